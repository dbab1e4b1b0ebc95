// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the ad view state a
// view handler binds a view to.
package com.google.android.gms.internal.ads;

import android.view.View;

import java.lang.ref.WeakReference;

public final class jb {
    public WeakReference<View> a;
}
