// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad's video
// component. i hands a player event (a map of string fields) to it; the events are kept in order.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Pc {
    private final List<Map<String, String>> events = new ArrayList<>();

    public static void i(Pc component, Map<String, String> event) {
        synchronized (component.events) {
            component.events.add(new HashMap<>(event));
        }
    }

    public List<Map<String, String>> a() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
