// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the app's audio
// settings as ads see them: whether ads may use the app's own (a, which here has none set, so the
// caller's default stands), whether the app is muted (b) and its volume (c).
package com.google.android.gms.internal.ads;

public class B7 {
    public boolean b;
    public float c = 1.0F;

    public synchronized boolean a(boolean defaultValue) {
        return defaultValue;
    }
}
