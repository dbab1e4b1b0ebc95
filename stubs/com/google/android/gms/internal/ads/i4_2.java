// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): turns one window of
// text into the bytes that go into a content hash.
package com.google.android.gms.internal.ads;

public interface i4_2 {
    byte[] e1(String text);
}
