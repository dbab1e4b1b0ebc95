// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the view an ad is
// rendered in.
package com.google.android.gms.internal.ads;

public class ac {
}
