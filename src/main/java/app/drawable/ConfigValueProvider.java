/*
 * Bundles several unrelated callbacks into one class, and the caller picks one by the interface it
 * uses. These are a measurement flag reader keyed by kind, a Firebase component factory, a Task
 * continuation that logs failed Crashlytics settings fetches, and an SQLite open-helper factory.
 * Only getFlagValue depends on kind; the other three methods behave the same for every instance.
 */
package app.drawable;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import app.dispatch.AdRequestTask;
import app.dispatch.NetworkCallbackHandler;


import app.measurement.FlagReader;
import app.measurement.FlagSource;


import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.measurement.O2_2;
import com.google.android.gms.internal.measurement.P3;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.U2_2;
import com.google.android.gms.internal.measurement.W2_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.s3;
import com.google.android.gms.internal.measurement.u3_2;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ConfigValueProvider implements SupportSQLiteOpenHelper.Factory, ComponentFactory, Continuation, FlagReader, FlagSource {
    /**
     * Picks which flag getFlagValue reads. It is set once in the constructor and never changes.
     */
    public final int kind;

    public ConfigValueProvider(int kind) {this.kind = kind;}

    /**
     * Reads the measurement flag selected by kind.
     */
    @Override
    public Object getFlagValue() {
        // Kinds 7 to 28 each map to one flag. Any other value, including kinds below 7, falls
        // through to the default branch.
        switch (kind) {
            case 7:
                // Every branch calls get() on a holder before reading a flag, and each holder is
                // paired with one flag group: O2_2 with Q2_2, P3 with R3_2, s3 with u3_2, U2_2
                // with W2_2, and l3_2 with n3_2.
                O2_2.r.get();
                // The Long is narrowed to int by a cast, so only the low 32 bits survive; for
                // example, 4294967297L becomes 1. A null flag fails with NullPointerException when
                // it is unboxed.
                return (int) ((Long) Q2_2.T.a()).longValue();
            case 8:
                O2_2.r.get();
                return (int) ((Long) Q2_2.P.a()).longValue();
            case 9:
                O2_2.r.get();
                return (int) ((Long) Q2_2.n.a()).longValue();
            case 10:
                O2_2.r.get();
                Long l1 = (Long) Q2_2.b.a();
                // getClass() works as a null check. A null flag throws NullPointerException here
                // rather than being returned as null.
                l1.getClass();
                return l1;
            case 11:
                O2_2.r.get();
                Long l2 = (Long) Q2_2.K.a();
                l2.getClass();
                return l2;
            case 12:
                O2_2.r.get();
                Long l3 = (Long) Q2_2.s.a();
                l3.getClass();
                return l3;
            case 13:
                O2_2.r.get();
                Long l4 = (Long) Q2_2.A.a();
                l4.getClass();
                return l4;
            case 14:
                O2_2.r.get();
                Long l5 = (Long) Q2_2.u.a();
                l5.getClass();
                return l5;
            case 15:
                O2_2.r.get();
                Long l6 = (Long) Q2_2.S.a();
                l6.getClass();
                return l6;
            case 16:
                P3.r.get();
                Boolean b2 = (Boolean) R3_2.a.a();
                b2.getClass();
                return b2;
            case 17:
                P3.r.get();
                // String flags are returned without the getClass() check, so a null value passes
                // through to the caller.
                return (String) R3_2.f.a();
            case 18:
                O2_2.r.get();
                Long l7 = (Long) Q2_2.d.a();
                l7.getClass();
                return l7;
            case 19:
                O2_2.r.get();
                return (int) ((Long) Q2_2.o.a()).longValue();
            case 20:
                O2_2.r.get();
                Long l8 = (Long) Q2_2.G.a();
                l8.getClass();
                return l8;
            case 21:
                O2_2.r.get();
                Long l9 = (Long) Q2_2.H.a();
                l9.getClass();
                return l9;
            case 22:
                O2_2.r.get();
                return (String) Q2_2.f.a();
            case 23:
                s3.r.get();
                Boolean b3 = (Boolean) u3_2.a.a();
                b3.getClass();
                return b3;
            case 24:
                O2_2.r.get();
                return (String) Q2_2.i.a();
            case 25:
                O2_2.r.get();
                return (String) Q2_2.E.a();
            case 26:
                O2_2.r.get();
                return (int) ((Long) Q2_2.Q.a()).longValue();
            case 27:
                O2_2.r.get();
                return (String) Q2_2.e.a();
            case 28:
                U2_2.r.get();
                return (int) ((Long) W2_2.a.a()).longValue();
            // This branch serves every kind not listed above and returns a Boolean that is checked
            // for null.
            default:
                l3_2.r.get();
                Boolean b4 = (Boolean) n3_2.a.a();
                b4.getClass();
                return b4;
        }
    
}




    @Override
    public Object create(ComponentContainer request) {
        // Builds the component by handing the container to the analytics connector registrar's
        // factory lambda.
        return AnalyticsConnectorRegistrar._lambda$getComponents$0(request);
    
}


    @Override
    public Object then(Task environment) {
        // The continuation only logs a failed fetch and never rethrows. It returns null whether or
        // not the task succeeded, so anything chained after it receives null.
        if (!environment.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", environment.getException());
        }
        return null;

}

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration argument) {
        // Copies the five configuration fields into a new FrameworkSQLiteOpenHelper, so each call
        // returns a separate helper.
        return new FrameworkSQLiteOpenHelper(argument.context, argument.name, argument.callback, argument.useNoBackupDirectory, argument.allowDataLossOnRecovery);
    }
}
