// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): where the service's components find the context.
package app.measurement;

public final class ServiceRegistry {
    public ServiceContext context;
}
