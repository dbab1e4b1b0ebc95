// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a listener told
// (c) just before an ad overlay is launched.
package com.google.android.gms.internal.ads;

public interface Jf {
    void c();
}
