// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): a provider that makes a new object on each create().
package app.dispatch;

public interface ObjectFactory {
    Object create();
}
