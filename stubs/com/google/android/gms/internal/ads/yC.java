// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the source a slot
// callback (oC) reports to; the app's merged code reads none of it.
package com.google.android.gms.internal.ads;

public class yC {
}
