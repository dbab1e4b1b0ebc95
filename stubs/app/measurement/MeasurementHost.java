// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the host object its components are built on.
package app.measurement;

public class MeasurementHost {
}
