/*
 * Keeps one general-purpose holder whose int kind sets how the untyped fields primary and
 * secondary and the boolean flag are read. Every method casts those fields with no check, so it
 * works only on an instance built by the matching constructor. In the loading-dialog role, primary
 * is an Activity and secondary is the current GaugeDialog. showLoadingDialog builds that dialog on
 * the first call and only restyles it on later calls, and dismissLoadingDialog clears it so the
 * next show builds it again. Other roles track requests in a weak set and a strong set, report
 * errors once, register activity lifecycle callbacks under a lock on primary, or forward task
 * results to an owner.
 */
package app.loading;

import app.config.LocaleDefaults;
import app.config.NetworkUtils;
import app.dialog.BaseDialog;
import app.gauge.GaugeAttachListener;
import app.gauge.GaugeDialog;
import app.gauge.GaugeLayoutListener;
import app.dialog.DismissCallback;
import app.gauge.GaugeWindowCleanup;
import app.gauge.Palette;
import app.gauge.PaletteUtils;
import app.fonts.FontLoader;
import app.ui.FontStyle;
import app.handlers.ViewHandler;
import app.observer.DialogObserver;
import app.session2.SessionHelper;
import app.startup.ClickHandler;
import app.startup.NetworkCallbackAdapter;
import app.text.TextStyler;
import app.util.VpnHelper;
import app.vpn.manager.V2RayServiceManager;
import app.view.ViewHelper;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Binder;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import app.state.ButtonState;
import app.state.ErrorInfo;
import com.google.android.gms.internal.ads.Gr;
import com.google.android.gms.internal.ads.K5_2;
import com.google.android.gms.internal.ads.Mr;
import com.google.android.gms.internal.ads.O5_2;
import com.google.android.gms.internal.ads.Sb;
import com.google.android.gms.internal.ads.Sk;
import com.google.android.gms.internal.ads.Tk;
import com.google.android.gms.internal.ads.cs;
import com.google.android.gms.internal.ads.d4_2;
import com.google.android.gms.internal.ads.dp;
import com.google.android.gms.internal.ads.e4_2;
import com.google.android.gms.internal.ads.et;
import com.google.android.gms.internal.ads.gc;
import com.google.android.gms.internal.ads.gp;
import com.google.android.gms.internal.ads.hg;
import com.google.android.gms.internal.ads.oC;
import com.google.android.gms.internal.ads.pC;
import com.google.android.gms.internal.ads.sC;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.ads.vC;
import com.google.android.gms.internal.ads.yC;
import com.google.android.gms.internal.ads.z4_2;
import com.google.android.gms.internal.ads.mv;
import com.google.gson.reflect.TypeToken;
import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapsuleView;
import com.elrara.ahura.utils.FileManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.Executor;

public final class AppController implements et, vC {
    public static volatile AppController instance;
    // Selects which role this instance plays.
    public final int kind;
    /**
     * Its type follows the role: an Activity for the loading dialog, a weak set of requests for
     * kind 11, a Map for kind 12, an Sk for kind 7, or a plain Object that serves as a lock.
     */
    public Object primary;
    /**
     * Also typed by role: the shown GaugeDialog (null when no dialog exists), a strong HashSet of
     * requests, a lazily created d4_2, a gc sink, or a dp task.
     */
    public Object secondary;
    /**
     * In the loading role this records that the lifecycle observer was already added. onError and
     * registerActivityCallbacks use it to run only once, toString for kind 11 reports it as
     * isPaused, and K and n call owner.g() only when it is set.
     */
    public boolean flag;

    /**
     * Shows a loading card that cannot be cancelled and carries the given message. If secondary
     * already holds a dialog, only the text is restyled and the progress bar and percentage are
     * reset to 0 and hidden. Otherwise a full-screen transparent dialog is built around the card.
     * In both cases the dialog is shown at the end only when primary is an activity that is still
     * alive.
     */
    public static void showLoadingDialog(AppController controller, String message) {
        Activity ctx = (Activity) controller.primary;
        // Returns before building or touching any view when the activity is finishing or
        // destroyed.
        if (ctx != null && (ctx.isFinishing() || ctx.isDestroyed())) return;
        GaugeDialog dlg = (GaugeDialog) controller.secondary;
        if (dlg == null) {
            // The stored "is_dark" preference, which defaults to false, selects the dark or light
            // dialog theme for inflating the card.
            final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ctx, FileManager.getBoolean("is_dark", Boolean.FALSE) ? R.style.DialogTheme : R.style.LightDialogTheme);
            View loadingView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.dialog_loading, null);
            int defaultStyle = GaugeDialog.defaultStyle;

            Palette presentCapsule;
            Palette loadingPal;
            float previewDp = ctx.getResources().getDisplayMetrics().density;
            var isDark = FileManager.getBoolean("is_dark", Boolean.FALSE);
            presentCapsule = Palette.LIGHT;
            // This palette colours the card and also supplies the scrim that the full-screen root
            // paints behind it.
            loadingPal = V2RayServiceManager.themeFor(isDark);
            var gaugeDialog = new GaugeDialog(ctx, R.style.LoadingDialog);
            gaugeDialog.canceledOutside = true;
            gaugeDialog.cancelable = true;

            PaletteUtils.applyPalette(loadingView, loadingPal);

            // Converts the card width and margin from dp to pixels. At a density of 2.75 the card
            // is 232 × 2.75 = 638 px wide, and the 16 dp margin becomes (int)(16 × 2.75) = 44 px.
            int cardWidth = 232;
            float cardPx2 = cardWidth * previewDp;
            int pad16 = 16;
            int marginPx2 = (int) (pad16 * previewDp);

            FrameLayout root = new FrameLayout(ctx);
            root.setBackgroundColor(loadingPal.scrim);
            root.setClipChildren(false);
            // A tap on the scrim goes to ClickHandler with the dialog. The card is made clickable
            // so that taps on it are consumed and never reach the root.
            root.setOnClickListener(new ClickHandler(gaugeDialog, 1));
            loadingView.setClickable(true);
            root.addView(loadingView, new FrameLayout.LayoutParams((int) cardPx2, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            gaugeDialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ));

            ViewHandler handler = new ViewHandler(23);
            ViewCompat.setOnApplyWindowInsetsListener(root, handler);

            // Walk the context chain to find the hosting activity
            Context searchContext = ctx;
            Activity actx;
            while (true) {
                // A non-wrapper context ends the search with null. Every Activity is a
                // ContextWrapper, so an activity still reaches the second check.
                if (!(searchContext instanceof ContextWrapper)) {
                    actx = null;
                    break;
                }
                if (searchContext instanceof Activity) {
                    actx = (Activity) searchContext;
                    break;
                }
                searchContext = ((ContextWrapper) searchContext).getBaseContext();
            }
            CapsuleView preview = null;
            Window capsuleWindow;
            if (actx != null) {
                capsuleWindow = actx.getWindow();
            } else {
                capsuleWindow = null;
            }
            // When the host activity's window contains a CapsuleView, the card follows it through
            // a layout listener that uses the 44 px-style margin, the capsule's shadows are turned
            // off, and the dialog's decor view is given an attach-state listener for the same
            // capsule.
            if (capsuleWindow != null) {
                View decorView = capsuleWindow.getDecorView();
                if (decorView != null) {
                    preview = VpnHelper.findCapsuleView(decorView);
                }
                if (preview != null) {
                    root.addOnLayoutChangeListener(new GaugeLayoutListener(preview, root, loadingView, marginPx2));
                    preview.setShadows(false);
                    Window previewWindow = gaugeDialog.getWindow();
                    if (previewWindow != null) {
                        View dv = previewWindow.getDecorView();
                        if (dv != null) {
                            dv.addOnAttachStateChangeListener(new GaugeAttachListener(preview, 0));
                        }
                    }
                }
            }

            // The window fills the screen with a transparent background and transparent status and
            // navigation bars, so only the root's scrim and the card show. The soft keyboard
            // resizes the window instead of covering it.
            Window win = gaugeDialog.getWindow();
            if (win != null) {
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                win.setBackgroundDrawable(new ColorDrawable(0));
                SessionHelper.setStatusBarLight(win, false);
                win.setStatusBarColor(0);
                win.setNavigationBarColor(0);
                win.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Sets the decor's layout direction from the locale returned by getEnglishLocale,
                // mapping an RTL result (1) to 1 and anything else to LTR (0). Any failure goes to
                // SessionHelper.toFailure and does not stop the dialog from being built.
                try {
                    View dv = win.getDecorView();
                    int localeMode = LocaleDefaults.mode;
                    int layoutDir = TextUtils.getLayoutDirectionFromLocale(NetworkUtils.getEnglishLocale()) == 1 ? 1 : 0;
                    dv.setLayoutDirection(layoutDir);
                } catch (Throwable e) {
                    SessionHelper.toFailure(e);
                }
            }

            // Repeats the activity search so that the dialog can be bound to the activity's
            // Lifecycle through DismissCallback. The cleanup listener on the dialog's decor
            // receives both the lifecycle and that observer.
            Context ownerContext = ctx;
            Activity aj;
            while (true) {
                if (!(ownerContext instanceof ContextWrapper)) {
                    aj = null;
                    break;
                }
                if (ownerContext instanceof Activity) {
                    aj = (Activity) ownerContext;
                    break;
                }
                ownerContext = ((ContextWrapper) ownerContext).getBaseContext();
            }
            if (aj != null && aj instanceof LifecycleOwner) {
                Lifecycle lifecycle = ((LifecycleOwner) aj).getLifecycle();
                DismissCallback obsv = new DismissCallback(gaugeDialog, 0);
                lifecycle.addObserver(obsv);
                Window gw = gaugeDialog.getWindow();
                if (gw != null) {
                    View dv2 = gw.getDecorView();
                    if (dv2 != null) {
                        dv2.addOnAttachStateChangeListener(new GaugeWindowCleanup(lifecycle, obsv, 0));
                    }
                }
            }

            // Stored before the steps below, because the cancelable change and the final show both
            // read the dialog back from secondary.
            controller.secondary = gaugeDialog;
            TextView textView = (TextView) loadingView.findViewById(R.id.loading_text);
            // The typeface is picked from the message text itself, in bold.
            textView.setTypeface(FontLoader.typefaceFor(ctx, message, FontStyle.BOLD));
            var pres = Palette.LIGHT;
            textView.setText(TextStyler.styledText(ctx, V2RayServiceManager.themeFor(FileManager.getBoolean("is_dark", Boolean.FALSE)), message));
            ((ProgressBar) loadingView.findViewById(R.id.loading_progress)).setVisibility(View.GONE);
            ((TextView) loadingView.findViewById(R.id.loading_percentage)).setVisibility(View.GONE);
            // Overrides the cancelable settings made at construction, so the back key cannot
            // cancel the loading dialog.
            GaugeDialog cancelDlg = (GaugeDialog) controller.secondary;
            if (cancelDlg != null) {
                cancelDlg.setCancelable(false);
            }

            // The flag makes sure DialogObserver is added only once per controller.
            // dismissLoadingDialog clears secondary but not the flag, so a rebuilt dialog does not
            // register a second observer.
            if (ctx instanceof LifecycleOwner && !controller.flag) {
                controller.flag = true;
                Lifecycle activityLc = ((LifecycleOwner) ctx).getLifecycle();
                activityLc.addObserver(new DialogObserver(controller, 2));
            }
        } else {
            // Reuse path: each view lookup on an existing dialog may return null, so every update
            // below is guarded.
            TextView textView = (TextView) dlg.findViewById(R.id.loading_text);
            if (textView != null) {
                var pres = Palette.LIGHT;
                boolean isDark = FileManager.getBoolean("is_dark", Boolean.FALSE);
                var pal = V2RayServiceManager.themeFor(isDark);
                textView.setText(TextStyler.styledText(ctx, pal, message));
            }
            // Resets any progress left from earlier use to 0 and "0%" and then hides both views,
            // so a reused dialog looks the same as a new one.
            BaseDialog progressDlg = (GaugeDialog) controller.secondary;
            ProgressBar progressBar;
            if (progressDlg != null) {
                progressBar = (ProgressBar) progressDlg.findViewById(R.id.loading_progress);
            } else {
                progressBar = null;
            }
            BaseDialog percentageDlg = (GaugeDialog) controller.secondary;
            TextView textView3;
            if (percentageDlg != null) {
                textView3 = (TextView) percentageDlg.findViewById(R.id.loading_percentage);
            } else {
                textView3 = null;
            }
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (textView3 != null) {
                textView3.setText("0%");
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (textView3 != null) {
                textView3.setVisibility(View.GONE);
            }
        }

        // The final show runs for both paths. A null or dying activity leaves the dialog built but
        // not shown.
        Activity ctxCheck = (Activity) controller.primary;
        if (ctxCheck == null) return;

        if (!ctxCheck.isFinishing() && !ctxCheck.isDestroyed()) {
            Dialog finalDlg = (GaugeDialog) controller.secondary;
            if (finalDlg != null) finalDlg.show();
        }
    }

    /**
     * Returns an explanation when rawType cannot be instantiated reflectively, and null otherwise.
     * Interfaces also carry the abstract modifier, so they are tested first. For example, List
     * gives the interface message, AbstractList gives the abstract-class message with a
     * troubleshooting pointer, and ArrayList gives null.
     */
    public static String instantiationErrorFor(Class<?> rawType) {
        int modifiers = rawType.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            return "Interfaces can't be instantiated! Register an InstanceCreator or a TypeAdapter for this type. Interface name: " + rawType.getName();
        }

        if (Modifier.isAbstract(modifiers)) {
            return "Abstract classes can't be instantiated! Adjust the R8 configuration or register an InstanceCreator or a TypeAdapter for this type. Class name: " + rawType.getName() + "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "r8-abstract-class";
        }

        return null;
    }


    /**
     * Loading-dialog role, kind 2. secondary starts null and flag starts false, so the first
     * showLoadingDialog builds the dialog and registers the observer.
     */
    public AppController(Activity activity) {
        this.kind = 2;
        this.primary = activity;
    }


    public AppController(int kind, Object primary, Object secondary, boolean flag) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.flag = flag;
    }


    /**
     * Sets the starting state for each kind. Case 6 leaves primary null. Case 11 pairs a weakly
     * held request set with a strong HashSet. Every kind not listed only gets a fresh Object as
     * primary, which the synchronized methods use as their lock.
     */
    public AppController(int i) {
        this.kind = i;
        switch (i) {
            case 4:
                this.primary = new Object();
                this.secondary = null;
                this.flag = false;
                break;
            case 6:
                this.secondary = Sb.b;
                break;
            case 9:
                this.primary = new ArrayList<>();
                this.secondary = mv.b;
                this.flag = false;
                break;
            case 11:
                this.primary = Collections.newSetFromMap(new WeakHashMap<>());
                this.secondary = new HashSet<>();
                break;
            default:
                this.primary = new Object();
                break;
        }
    }


    /**
     * Needs the kind 11 layout. A null request counts as success. Otherwise the request is removed
     * from both sets, and clear() is called only when it was in at least one of them. An untracked
     * request returns false and is left uncleared.
     */
    public boolean removeTarget(Request request) {
        if (request == null) {
            return true;
        }
        // Both removals must run, so neither may be short-circuited. A request can sit in either
        // set, and a leftover entry would be kept alive by the strong set.
        boolean zRemove = ((Set) this.primary).remove(request);
        boolean removed = ((HashSet) this.secondary).remove(request);
        boolean result = true;
        if (!removed && !zRemove) {
            result = false;
        }
        if (result) {
            request.clear();
        }
        return result;
    }


    /**
     * Under a lock on secondary, which must be non-null, this calls j() on primary once and then
     * nulls it. A second call finds null and does nothing. Pending Binder commands are flushed
     * right after the release.
     */
    public static void releaseSession(AppController ac) {
        synchronized (ac.secondary) {
            z4_2 s = (z4_2) ac.primary;
            if (s != null) {
                s.j();
                ac.primary = null;
                Binder.flushPendingCommands();
                return;
            }
        }
    }


    /**
     * Kind 7, used by onError and reportError: primary names the error source, and secondary
     * receives the reports.
     */
    public AppController(Sk sk, gc gcVar) {
        this.kind = 7;
        this.primary = sk;
        this.secondary = gcVar;
        this.flag = false;
    }

    /**
     * Kind 12 only wraps a map, and toString delegates to that map.
     */
    public AppController(Map map, boolean flag, List list) {
        this.kind = 12;
        this.primary = map;
        this.flag = flag;
        this.secondary = list;
    }


    /**
     * Failure callback. It acts only when task.j() returns true: it records the throwable, marks
     * the task with c(false), hands it to the owner, and calls owner.g() when flag is set.
     */
    @Override
    public void K(Throwable th) {
        dp task = (dp) this.secondary;
        if (task.j()) {
            task.d(th);
            task.c(false);
            gp owner = (gp) this.primary;
            owner.a(task);
            if (this.flag) {
                owner.g();
            }
        }
    }


    /**
     * The loop runs exactly once with index 0, so only values[0] is read and values must hold at
     * least one element. The result is built from a single pC entry.
     */
    @Override
    public cs h(int id, hg request, int[] values) {
        yC source = (yC) this.primary;
        oC callback = new oC(source);
        Object[] entries = new Object[4];
        int count = 0;
        for (int index = 0; index <= 0; index++) {
            int value = values[index];
            sC settings = (sC) this.secondary;
            boolean enabled = this.flag;
            pC entry = new pC(id, request, index, settings, value, enabled, callback);
            int next = count + 1;
            if (entries.length < next) {
                entries = Arrays.copyOf(entries, Gr.d(entries.length, next));
            }
            entries[count] = entry;
            count = next;
        }
        return Mr.t(count, entries);
    }


    /**
     * Locks on primary, the same lock that registerCallback and registerActivityCallbacks hold, so
     * it never sees a half-built tracker. It returns null until a tracker exists.
     */
    public Activity getActivity() {
        synchronized (this.primary) {
            d4_2 tracker = (d4_2) this.secondary;
            if (tracker == null) {
                return null;
            }
            return tracker.q;
        }
    }


    /**
     * Reports only the first error per instance. For a source named "x" and code 3 the message is
     * "Error from: x, code: 3". reportError also synchronizes on this, and the nested call is
     * allowed because Java monitors are reentrant.
     */
    public void onError(int code) {
        synchronized (this) {
            if (this.flag) {
                return;
            }
            this.flag = true;
            String str = "Error from: " + ((Sk) this.primary).a + ", code: " + code;
            reportError(new ErrorInfo(code, str, "undefined", null, null));
        }
    }


    /**
     * Creates the tracker lazily under the primary lock, then adds the callback under the
     * tracker's own lock on s, which guards its callback list.
     */
    public void registerCallback(e4_2 callback) {
        synchronized (this.primary) {
            if (((d4_2) this.secondary) == null) {
                this.secondary = new d4_2();
            }
            d4_2 tracker = (d4_2) this.secondary;
            synchronized (tracker.s) {
                tracker.v.add(callback);
            }
        }
    }


    /**
     * Success callback. Unlike K it does not check task.j(): it always marks the task with c(true)
     * before passing it to the owner.
     */
    @Override
    public void n(Object obj) {
        dp task = (dp) this.secondary;
        task.c(true);
        gp owner = (gp) this.primary;
        owner.a(task);
        if (this.flag) {
            owner.g();
        }
    }


    /**
     * Runs once per controller. If getApplicationContext returns null, the given context is used
     * instead. A context that is not an Application logs a message and returns without setting
     * flag, so a later call can try again.
     */
    public void registerActivityCallbacks(Context context) {
        synchronized (this.primary) {
            if (this.flag) {
                return;
            }
            Application application = null;
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = context;
            }
            if (applicationContext instanceof Application) {
                application = (Application) applicationContext;
            }
            if (application == null) {
                v9.o("Can not cast Context to Application");
                return;
            }
            if (((d4_2) this.secondary) == null) {
                this.secondary = new d4_2();
            }
            d4_2 tracker = (d4_2) this.secondary;
            // tracker.y guards against registering the same tracker with the Application twice.
            // When the context is an Activity, it is passed to the tracker as the current one.
            if (!tracker.y) {
                application.registerActivityLifecycleCallbacks(tracker);
                if (context instanceof Activity) {
                    tracker.a((Activity) context);
                }
                tracker.r = application;
                K5_2 flagKey = O5_2.F0;
                tracker.z = (Long) ButtonState.instance.flags.a(flagKey);
                tracker.y = true;
            }
            this.flag = true;
        }
    }


    /**
     * Wraps the error in a Tk whose first argument is 3 when the w4 flag value is true and 1
     * otherwise, and sends it to the gc held in secondary.
     */
    public synchronized void reportError(ErrorInfo error) {
        K5_2 flagKey = O5_2.w4;
        ((gc) this.secondary).d(new Tk(true == ((Boolean) ButtonState.instance.flags.a(flagKey)).booleanValue() ? 3 : 1, error));
    }


    /**
     * Dismisses the dialog only if it is showing, then clears secondary so that the next show
     * builds a new one. When the activity is finishing or destroyed it returns at once and
     * secondary stays set. An exception from dismiss is printed and swallowed, and it also leaves
     * secondary set.
     */
    public void dismissLoadingDialog() {
        Activity activity = (Activity) this.primary;
        try {
            if (activity != null) {
                if (activity.isFinishing()) {
                    return;
                }
                if (activity.isDestroyed()) {
                    return;
                }
            }
            Dialog dialog = (GaugeDialog) this.secondary;
            if (dialog != null && dialog.isShowing()) {
                GaugeDialog dialog2 = (GaugeDialog) this.secondary;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
            }
            this.secondary = null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Kind 11 reports the size of the weak set and the flag, kind 12 prints its map, and every
     * other kind uses Object's default.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 11:
                return super.toString() + "{numRequests=" + ((Set) this.primary).size() + ", isPaused=" + this.flag + "}";
            case 12:
                return ((Map) this.primary).toString();
            default:
                return super.toString();
        }
    }
}
