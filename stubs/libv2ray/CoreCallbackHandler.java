/*
 * Stand-in for libv2ray's CoreCallbackHandler (see Libv2ray): the callbacks the core makes into the
 * app when its loop starts, stops, or reports a status line.
 */
package libv2ray;

public interface CoreCallbackHandler {
    long onEmitStatus(long code, String message);

    long shutdown();

    long startup();
}
