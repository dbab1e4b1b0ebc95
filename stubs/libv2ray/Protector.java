/*
 * Stand-in for libv2ray's socket protector (see Libv2ray): asks the VPN service to keep a socket
 * of the core out of the tunnel.
 */
package libv2ray;

public interface Protector {
    boolean protect(long fd);
}
