// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a future's
// callback (n = succeeded with the result, K = failed with the cause).
package com.google.android.gms.internal.ads;

public interface et {
    void K(Throwable th);

    void n(Object obj);
}
