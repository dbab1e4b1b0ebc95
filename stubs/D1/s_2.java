// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// D1.s_2: the settings controller background initialisation reads its settings from.
package D1;

public class s_2 {
}
