// Stand-in for an internal interface of the Google Mobile Ads SDK (not served; the shrinker moved
// it into the package V1): a remote ad response whose b() answers its identifier.
package V1;

import android.os.RemoteException;

public interface Z {
    String b() throws RemoteException;
}
