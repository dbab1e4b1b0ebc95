/*
 * Relays callbacks to two targets installed later: a Pl for most events, and an AppController for
 * error reports and the y signal. Every method is synchronized on this object. Each forward is
 * skipped while its target is null, so calls that arrive before L3 or W2 are dropped, not queued.
 * f1 and p1 share the controller's flag, so only the first error reaches reportError.
 */
package com.google.android.gms.internal.ads;

import app.state.ErrorInfo;
import app.loading.AppController;

public final class ll extends U8 implements Rf {

    /**
     * Set by L3 and read under this object's lock on every forward.
     */
    public Pl q;

    /**
     * Set by W2 and used only by y, f1, w and p1.
     */
    public AppController r;

    @Override
    public final synchronized void C2(Na na) {
        // The field is read into a local of type V8, which compiles only because Pl is a subtype
        // of V8.
        V8 v8 = this.q;
        if (v8 != null) {
            v8.C2(na);
        }
    }

    @Override
    public final synchronized void F() {
        V8 v8 = this.q;
        if (v8 != null) {
            v8.F();
        }
    }

    @Override
    public final synchronized void G() {
        Pl pl = this.q;
        if (pl != null) {
            pl.G();
        }
    }

    @Override
    public final synchronized void H1(int i) {
        Pl pl = this.q;
        if (pl != null) {
            pl.H1(i);
        }
    }

    @Override
    public final synchronized void L() {
        Pl pl = this.q;
        if (pl != null) {
            pl.L();
        }
    }

    /**
     * Passing null detaches the target, and later forwards then do nothing.
     */
    public final synchronized void L3(Pl pl) {
        this.q = pl;
    }

    @Override
    public final synchronized void P() {
        V8 v8 = this.q;
        if (v8 != null) {
            v8.P();
        }
    }

    @Override
    public final synchronized void P1(String str, String str2) {
        Pl pl = this.q;
        if (pl != null) {
            pl.P1(str, str2);
        }
    }

    @Override
    public final synchronized void R() {
        V8 v8 = this.q;
        if (v8 != null) {
            v8.R();
        }
    }

    @Override
    public final synchronized void S(String str) {
        Pl pl = this.q;
        if (pl != null) {
            pl.S(str);
        }
    }

    @Override
    public final synchronized void S0() {
        V8 v8 = this.q;
        if (v8 != null) {
            v8.S0();
        }
    }

    @Override
    public final synchronized void V() {
        Pl pl = this.q;
        if (pl != null) {
            pl.V();
        }
    }

    @Override
    public final synchronized void b() {
        Pl pl = this.q;
        if (pl != null) {
            pl.b();
        }
    }

    @Override
    public final synchronized void c() {
        Pl pl = this.q;
        if (pl != null) {
            pl.c();
        }
    }

    @Override
    public final synchronized void m0(ErrorInfo error) {
        Pl pl = this.q;
        if (pl != null) {
            pl.m0(error);
        }
    }

    @Override
    public final synchronized void s2(La la) {
        V8 v8 = this.q;
        if (v8 != null) {
            v8.s2(la);
        }
    }

    @Override
    public final synchronized void v() {
        Pl pl = this.q;
        if (pl != null) {
            pl.v();
        }
    }

    @Override
    public final synchronized void y() {
        Pl pl = this.q;
        if (pl != null) {
            pl.y();
        }
        AppController appController = this.r;
        if (appController != null) {
            // This takes the controller's lock while this object's lock is held. Any code that
            // takes both locks must use the same order.
            synchronized (appController) {
                ((gc) appController.secondary).c(null);
            }
        }
    }

    @Override
    public final synchronized void f1(int errorCode, String str) {
        AppController appController = this.r;
        if (appController != null) {
            synchronized (appController) {
                // The flag is tested and set under the controller's lock, so only the first f1 or
                // p1 call reports. For example, f1(7, null) followed by p1(e) reports one
                // ErrorInfo with code 7, and e is dropped.
                if (!appController.flag) {
                    appController.flag = true;
                    if (str == null) {
                        // A null message is replaced with text that names the primary's a field
                        // and the code.
                        str = "Error from: " + ((Sk) appController.primary).a + ", code: " + errorCode;
                    }
                    appController.reportError(new ErrorInfo(errorCode, str, "undefined", null, null));
                }
            }
        }
    }

    @Override
    public final synchronized void w(int i) {
        AppController appController = this.r;
        if (appController != null) {
            // No flag is checked here, so each repeated code reaches onError.
            appController.onError(i);
            return;
        }
    }

    @Override
    public final synchronized void p1(ErrorInfo error) {
        AppController appController = this.r;
        if (appController != null) {
            synchronized (appController) {
                if (!appController.flag) {
                    appController.flag = true;
                    appController.reportError(error);
                }
            }
        }
    }

    @Override
    public final synchronized void w3(Z6 data, String str) {
    }

    @Override
    public final synchronized void W2(AppController appController) {
        this.r = appController;
    }
}
