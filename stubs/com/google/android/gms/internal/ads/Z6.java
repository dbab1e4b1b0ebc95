// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the data of a
// custom-template ad, handed to U8.w3 (the merged code reads none of it).
package com.google.android.gms.internal.ads;

public class Z6 {
}
