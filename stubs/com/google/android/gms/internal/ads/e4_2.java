// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a listener kept by
// the activity tracker (d4_2.v); the app's merged code calls none of its members.
package com.google.android.gms.internal.ads;

public interface e4_2 {
}
