// Stand-in for an internal class of the Google Mobile Ads SDK (not served): the local side of the
// ad listener (V8) that also takes the load errors: f1 code and message, w code only, p1 an ad
// error, w3 a custom-template ad's data.
package com.google.android.gms.internal.ads;

import app.state.ErrorInfo;

public abstract class U8 implements V8 {
    public abstract void f1(int code, String message);

    public abstract void w(int code);

    public abstract void p1(ErrorInfo error);

    public abstract void w3(Z6 data, String name);
}
