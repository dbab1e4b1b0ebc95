/*
 * Stand-in for an internal class of the Google Mobile Ads SDK (not served): a small byte buffer
 * the SDK reads varints into; the app's merged MixedUtils allocates one of 8 bytes.
 */
package com.google.android.gms.internal.ads;

public class Ko {
    public final byte[] a;

    public Ko(int size) {
        this.a = new byte[size];
    }
}
