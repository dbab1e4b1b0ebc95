// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad source an error
// is reported for (a = its name, used in "Error from: <a>, code: <n>").
package com.google.android.gms.internal.ads;

public class Sk {
    public final String a;

    public Sk(String a) {
        this.a = a;
    }
}
