// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): makes the message receiver for each consent form web view.
package app.dispatch;

public interface LookupFactory {
    ServerLookup newLookup();
}
