// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad handed to an I1 callback once it is ready.
package com.google.android.gms.internal.ads;

public class H1 {
}
