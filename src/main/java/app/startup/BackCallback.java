/*
 * A back-press callback that acts only when its priority is 0. In that case it treats its owner as
 * the splash activity, logs a splash_back event that carries the activity's current step name, and
 * closes the whole task with finishAffinity. Any other priority does nothing when back is pressed.
 */
package app.startup;

import android.util.Log;

import androidx.activity.OnBackPressedCallback;

import com.elrara.ahura.ui.SplashActivity;

import app.config.PremiumUtils;
import kotlin.Pair;
import kotlin.jvm.internal.FunctionReferenceImpl;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackCallback extends OnBackPressedCallback {
    public FunctionReferenceImpl listener;
    public int priority;
    public Object owner;
    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;

    /**
     * Chains to the boolean constructor with true, so the callback starts enabled and has a fresh
     * list before priority and owner are set.
     */
    public BackCallback(Object owner, int priority) {
        this(true);
        this.priority = priority;
        this.owner = owner;
    }

    /**
     * A cancelled back gesture has no effect for any priority.
     */
    public void onBackCancelled() {
        switch (this.priority) {
            default:
                return;
        }
    }

    public final void onBackStarted() {
    }

    public BackCallback(boolean enabled) {
        super(enabled);
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList<>();
    }

    /** The splash's back press leaves the app and reports the step it was left at. */
    @Override
    public void handleOnBackPressed() {
        if (this.priority == 0) {
            // The cast requires a priority-0 callback to be built with a SplashActivity owner; any
            // other owner throws ClassCastException here.
            SplashActivity activity = (SplashActivity) this.owner;
            PremiumUtils.logEvent("splash_back", new Pair[]{new Pair("step", activity.stepName)});
            activity.finishAffinity();
        }
    }
}
