// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): the default settings of a consent request.
package app.dispatch;

public final class DefaultConfig {
}
