// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the remote ad
// listener that the app's merged TaskDispatcher tells about a failed load.
package adsupport;

import android.os.RemoteException;

public interface AdListenerProxy {
    void onAdFailedToLoad(int errorCode) throws RemoteException;
}
