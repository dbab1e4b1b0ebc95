// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the rewarded-ad loader component an ad event listener (Pl) is built with.
package com.google.android.gms.internal.ads;

public class Hg {
}
