// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad component an
// overlay is opened for.
package com.google.android.gms.internal.ads;

public class Sg {
}
