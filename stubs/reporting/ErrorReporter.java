// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the
// shrinker moved it into the package reporting): the owner a consent callback holder belongs to.
package reporting;

public class ErrorReporter {
}
