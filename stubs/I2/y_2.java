// Stand-in for an internal class of Firebase Crashlytics (not served) that the shrinker renamed
// I2.y_2: the analytics event logger used while Firebase Analytics is unavailable (kind 12); it
// drops every event.
package I2;

public final class y_2 {
    public final int kind;

    public y_2(int kind) {
        this.kind = kind;
    }
}
