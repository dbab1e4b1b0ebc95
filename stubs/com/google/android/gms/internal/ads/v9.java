// Stand-in for an internal class of the Google Mobile Ads SDK (not served): its log helper
// (j = info, o = debug, q = warning with the cause, m and p = error with the cause).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class v9 {
    private v9() {
    }

    public static void j(String message) {
        Log.i("Ads", message);
    }

    public static void q(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }

    public static void p(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }

    public static void o(String message) {
        Log.d("Ads", message);
    }

    public static void m(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
