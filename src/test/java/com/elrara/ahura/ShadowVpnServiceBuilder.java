package com.elrara.ahura;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

/**
 * The host's tun builder: Robolectric has no VPN framework (no address parsing, no establish()), so the
 * builder's addresses, routes, DNS servers and disallowed apps are checked and recorded, and /dev/null
 * stands in for the tun device. Registered for every run in robolectric.properties.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {

    private static volatile List<String> established;

    @RealObject
    private VpnService.Builder builder;
    private final List<String> settings = new ArrayList<>();

    /** What the builder that was last established was given, e.g. "address 26.26.26.1/30". */
    public static List<String> lastEstablished() {
        return established;
    }

    @Resetter
    public static void reset() {
        established = null;
    }

    private VpnService.Builder keep(String kind, String address, int prefix) {
        if (!address.matches("[0-9a-fA-F:.]+") || prefix < 0 || prefix > (address.contains(":") ? 128 : 32)) {
            throw new IllegalArgumentException("Bad " + kind + ": " + address + "/" + prefix);
        }
        settings.add(kind + " " + address + "/" + prefix);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return keep("address", address, prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return keep("route", address, prefixLength);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        return keep("dns", address, address.contains(":") ? 128 : 32);
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        settings.add("disallowed " + packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        established = new ArrayList<>(settings);
        return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
