// Stand-in for an internal class of the Google Mobile Ads SDK (not served): an ad request, passed
// through unread to each slot entry (pC).
package com.google.android.gms.internal.ads;

public class hg {
}
