// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a listener that
// reports its load errors to the controller set through W2.
package com.google.android.gms.internal.ads;

import app.loading.AppController;

public interface Rf {
    void W2(AppController controller);
}
