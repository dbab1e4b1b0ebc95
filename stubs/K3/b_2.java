// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// K3.b_2: the breadcrumb source used while breadcrumbs are disabled; it registers no handler.
package K3;

public final class b_2 {
}
