// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): builds the slot
// entries for a request (h = id, request, values -> list of entries).
package com.google.android.gms.internal.ads;

public interface vC {
    cs h(int id, hg request, int[] values);
}
