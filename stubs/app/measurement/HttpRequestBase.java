// Stand-in for an internal class of Firebase measurement (not served; the shrinker moved it into
// app.measurement): the base of its network components, built on the measurement host; each says
// whether it compresses what it sends.
package app.measurement;

public abstract class HttpRequestBase {
    public final MeasurementHost host;

    public HttpRequestBase(MeasurementHost host) {
        this.host = host;
    }

    public abstract boolean isCompress();
}
