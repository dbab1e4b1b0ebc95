// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its copy of the
// device's API level (a).
package com.google.android.gms.internal.ads;

import android.os.Build;

public final class Eq {
    public static final int a = Build.VERSION.SDK_INT;

    private Eq() {
    }
}
