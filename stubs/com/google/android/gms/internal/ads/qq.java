// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the controller an I1 callback is told about when an ad is ready.
package com.google.android.gms.internal.ads;

public class qq {
}
