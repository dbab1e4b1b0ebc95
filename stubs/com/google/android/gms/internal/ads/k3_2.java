/*
 * Stand-in for an internal class of the Google Mobile Ads SDK (not served): the SDK's record of the
 * current network capabilities (r), written under the class lock by the merged
 * NetworkCallbackAdapter.
 */
package com.google.android.gms.internal.ads;

import android.net.NetworkCapabilities;

public class k3_2 {
    public NetworkCapabilities r;
}
