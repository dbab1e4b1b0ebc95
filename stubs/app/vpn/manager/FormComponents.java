// Stand-in for an internal class of Google's User Messaging Platform SDK (not served; the
// shrinker moved it into app.vpn.manager): the providers a consent form is built from, of its
// activity holder and of its page's message receiver.
package app.vpn.manager;

public final class FormComponents {
    public final Object stateProvider;
    public final Object lookupFactory;

    public FormComponents(Object stateProvider, Object lookupFactory) {
        this.stateProvider = stateProvider;
        this.lookupFactory = lookupFactory;
    }
}
