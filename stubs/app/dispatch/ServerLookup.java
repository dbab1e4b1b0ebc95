// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the shrinker
// moved it into app.dispatch): receives the messages a consent form's page sends.
package app.dispatch;

public class ServerLookup {
    public Object context;
    public Object infoStore;
    public Object dialogManager;
}
