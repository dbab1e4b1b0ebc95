// Stand-in for an internal interface of the Google Mobile Ads SDK (not served): the remote side
// a mediation listener forwards ad events to (c = closed, V = opened; S0 shown, s2 failed to show,
// F and P closed, C2 failed with an event's error, m0 failed with an ad error, P1 app event).
package com.google.android.gms.internal.ads;

import android.os.RemoteException;
import app.state.ErrorInfo;

public interface V8 {
    void c() throws RemoteException;

    void V() throws RemoteException;

    void C2(Na error);

    void F();

    void G();

    void H1(int code);

    void L();

    void P();

    void P1(String name, String data);

    void R();

    void S(String message);

    void S0();

    void b();

    void m0(ErrorInfo error);

    void s2(La error);

    void v();

    void y();
}
