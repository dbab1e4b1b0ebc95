// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the settings each slot
// entry (pC) is built with; the app's merged code reads none of them.
package com.google.android.gms.internal.ads;

public class sC {
}
