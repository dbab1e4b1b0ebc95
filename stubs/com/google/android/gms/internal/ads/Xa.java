// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): a remote callback
// that takes an error code (B).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public interface Xa {
    void B(int errorCode) throws RemoteException;
}
