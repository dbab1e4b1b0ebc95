// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the remote side
// a mediation listener forwards ad events to (c = closed, V = opened).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface V8 {
    void c() throws RemoteException;

    void V() throws RemoteException;
}
