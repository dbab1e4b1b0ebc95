// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): makes a new activity holder for each form that is loaded.
package app.dispatch;

public interface ButtonStateProvider {
    Object create();
}
