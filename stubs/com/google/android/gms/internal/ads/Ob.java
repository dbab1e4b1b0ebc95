/*
 * Stand-in for an internal class of the Google Mobile Ads SDK (not served): the SDK's network
 * monitor, whose only state the app's merged NetworkCallbackAdapter touches is the "network
 * available" flag n.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.atomic.AtomicBoolean;

public class Ob {
    public final AtomicBoolean n = new AtomicBoolean(false);
}
