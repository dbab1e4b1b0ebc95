// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): something that
// shows a loaded full-screen ad (c), told whether the overlay flag is set and the listener to run
// first.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface Ug {
    void c(boolean overlayFlag, Context context, Jf listener);
}
