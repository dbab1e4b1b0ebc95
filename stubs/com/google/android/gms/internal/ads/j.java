// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad fetcher handed to an I1 callback with a ready ad.
package com.google.android.gms.internal.ads;

public class j {
}
