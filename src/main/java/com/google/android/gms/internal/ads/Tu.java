package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.Random;

/**
 * Picks one server address out of a comma-separated list, using the generator it was given, so
 * the servers made from one template spread over the listed hosts.
 */
public final class Tu {
    public final Random random;

    public Tu(Random random) {
        this.random = random;
    }

    /** One of the trimmed, non-empty entries of {@code csvHosts}, or null when there is none. */
    public String o(String csvHosts) {
        if (csvHosts == null) {
            return null;
        }
        ArrayList<String> hosts = new ArrayList<>();
        for (String part : csvHosts.split(",")) {
            String host = part.trim();
            if (host.length() > 0) {
                hosts.add(host);
            }
        }
        if (hosts.isEmpty()) {
            return null;
        }
        return hosts.get(this.random.nextInt(hosts.size()));
    }
}
