/*
 * Runs one deferred action picked by taskId, using target as the receiver and arg as its input,
 * each cast to whatever that case expects; an id with no case does nothing. Cases 15 and 16 work
 * as a pair. Case 15 decodes and scales a flag image for a code, then posts case 16 to the image
 * preloader's handler. Case 16 clears the pending entries for that code, caches the bitmap and
 * applies it to the views waiting for it.
 */
package app.tasks;

import app.callbacks.ErrorReporter;
import app.util.VpnHelper;
import app.dispatch.AdRequestTask;
import app.dispatch.NetworkCallbackHandler;
import app.session2.SessionHelper;
import app.startup.ActivityOwnerCallback;
import app.startup.DeepLinkHandler;
import app.startup.LazyActivityWaiter;
import app.startup.MixedUtils;
import app.startup.NetworkCallbackAdapter;
import app.startup.SplashFlowKt;
import app.startup.StartupUtilsKt;
import app.ui.BitmapCache;
import app.ui.ImagePreloader;
import app.ping.ServerSelectionFragment;
import app.vpn.manager.WorkerResultHolder;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.core.content.res.ResourcesCompat;

import com.elrara.ahura.R;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Network;
import android.os.Handler;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;
import android.widget.ImageView;


import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.SplashActivity;
import com.elrara.ahura.ui.capsule.CapMapDrum;
import com.elrara.ahura.utils.FileManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object arg;

    public TaskRunnable(Object obj, int i, Object obj2) {
        this.taskId = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap2;
        Object iconCacheTryLoad;
        switch (this.taskId) {
            // Delivers the loaded typeface in arg to the font callback.
            case 0:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.arg);
                break;
            // Waits on the callback only while the activity has not yet resumed.
            case 5:
                LazyActivityWaiter lazyActivityWaiter = (LazyActivityWaiter) this.target;
                ActivityOwnerCallback activityOwnerCallback = (ActivityOwnerCallback) this.arg;
                if (!lazyActivityWaiter.resumed) {
                    lazyActivityWaiter.await(activityOwnerCallback);
                }
                break;
            // A pending deep link is consumed once, because pending is cleared first. With no
            // activity yet, the handler is parked in waiting; otherwise it runs only if the
            // continuation accepts the activity.
            case 6:
                LazyActivityWaiter lazyActivityWaiter2 = (LazyActivityWaiter) this.target;
                String deepLinkTag = (String) this.arg;
                Intrinsics.checkNotNullParameter(deepLinkTag, "$tag");
                DeepLinkHandler deepLinkHandler = new DeepLinkHandler(deepLinkTag, 0);
                if (lazyActivityWaiter2.pending) {
                    lazyActivityWaiter2.pending = false;
                    MainActivity mainActivity = lazyActivityWaiter2.activity;
                    if (mainActivity == null) {
                        lazyActivityWaiter2.waiting = deepLinkHandler;
                    } else if (((Boolean) ((Function1) lazyActivityWaiter2.continuation).invoke(mainActivity)).booleanValue()) {
                        deepLinkHandler.invoke(mainActivity);
                    }
                }
                break;
            // Clears isUpdatePending before calling startV2Ray with the string in arg.
            case 7:
                MainActivity mainActivity2 = (MainActivity) this.target;
                Intrinsics.checkNotNullParameter(mainActivity2, "$this_restartV2Ray");
                mainActivity2.isUpdatePending = false;
                SplashFlowKt.startV2Ray(mainActivity2, (String) this.arg);
                break;
            // The network is forwarded only while an active callback is set; otherwise the event
            // is dropped.
            case 8:
                NetworkCallbackHandler networkCallbackHandler = (NetworkCallbackHandler) this.target;
                Intrinsics.checkNotNullParameter(networkCallbackHandler, "this$0");
                Network network = (Network) this.arg;
                if ((NetworkCallbackAdapter) networkCallbackHandler.activeCallback != null) {
                    networkCallbackHandler.onNetworkAvailable(network);
                }
                break;
            // Skipped entirely once the splash is aborted. Progress is reported as 3, 10 and 20
            // around starting the ad load, and the current generation is captured and handed to
            // the config-loading task together with mixedUtils. Any exception is logged and
            // reported through mixedUtils.onAdSetupFailed.
            case 9:
                SplashActivity splashActivity = (SplashActivity) this.target;
                MixedUtils mixedUtils = (MixedUtils) this.arg;
                Intrinsics.checkNotNullParameter(splashActivity, "$this_setupAdServer");
                if (!splashActivity.isAborted()) {
                    try {
                        FileManager.putBoolean("isShown", false);
                        splashActivity.updateProgress(3);
                        splashActivity.updateProgress(10);
                        splashActivity.getViewModel().startAdLoad();
                        splashActivity.updateProgress(20);
                        int currentGeneration = splashActivity.generation;
                        StartupUtilsKt.loadServerConfigs(splashActivity, new AdRequestTask(splashActivity, currentGeneration, mixedUtils));
                        break;
                    } catch (Exception e2) {
                        Log.e("splash", "Error in setupAdServer", e2);
                        mixedUtils.onAdSetupFailed(e2.getMessage());
                        break;
                    }
                }
                break;
            // Both error cases pass on only the exception message, which is null when the
            // exception has none.
            case 10:
                Exception exc = (Exception) this.arg;
                ((WorkerResultHolder) this.target).setError(exc.getMessage());
                break;
            case 11:
                Exception exc2 = (Exception) this.arg;
                ((ErrorReporter) this.target).report(exc2.getMessage());
                break;
            // Reports the job as finished without asking for a reschedule.
            case 12:
                ((JobInfoSchedulerService) this.target).jobFinished((JobParameters) this.arg, false);
                break;
            // Looks up the drawable id for the code under the map's lock, using 0 when the code is
            // unknown. The target is a square of 44 dp rounded to pixels: density 2.75 gives
            // (int)(121 + 0.5) = 121.
            case 15:
                Context context = (Context) this.target;
                String str = (String) this.arg;
                bitmap2 = null;
                // Any failure inside the try leaves bitmap2 null, but the result is still posted
                // so that case 16 clears the pending entries for the code.
                try {
                    HashMap map = ImagePreloader.drawableIds;
                    Integer drawableIdValue;
                    synchronized (map) {
                        drawableIdValue = (Integer) map.get(str);
                    }
                    int drawableId = (drawableIdValue == null ? Integer.valueOf(0) : drawableIdValue).intValue();
                    int sizePx = (int) ((context.getResources().getDisplayMetrics().density * 44.0f) + 0.5f);
                    Bitmap decodedBitmap;
                    if (drawableId == 0) {
                        decodedBitmap = null;
                    } else {
                        decodedBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
                    }
                    if (decodedBitmap != null) {
                        // Only a bitmap of a different size is rescaled, and the original is
                        // recycled only when createScaledBitmap returned a new object.
                        if (decodedBitmap.getWidth() == sizePx && decodedBitmap.getHeight() == sizePx) {
                            bitmap2 = decodedBitmap;
                        } else {
                            Bitmap scaledBitmap2 = Bitmap.createScaledBitmap(decodedBitmap, sizePx, sizePx, true);
                            if (scaledBitmap2 != decodedBitmap) {
                                decodedBitmap.recycle();
                            }
                            bitmap2 = scaledBitmap2;
                        }
                    }
                } catch (Throwable ignored) {
                }
                ((Handler) ImagePreloader.lazyExecutor.getValue()).post(new TaskRunnable(str, 16, bitmap2));
                return;
            case 16:
                // Pending entries are removed whether or not decoding succeeded, and a missing
                // view list is treated as empty.
                String str2 = (String) this.target;
                ImagePreloader.pendingCodes.remove(str2);
                List list2 = (List) ImagePreloader.pendingViews.remove(str2);
                if (list2 == null) {
                    list2 = EmptyList.INSTANCE;
                }
                Bitmap bitmap3 = (Bitmap) this.arg;
                if (bitmap3 != null) {
                    ((BitmapCache) ImagePreloader.lazyCache.getValue()).put(str2, bitmap3);
                    for (ImageView imageView : (List<ImageView>) list2) {
                        // A view is updated only if its tag still holds this code, so a view
                        // rebound to another code during decoding keeps its current image.
                        if (Intrinsics.areEqual(imageView.getTag(R.id.flag_code_tag), str2)) {
                            imageView.setImageBitmap(bitmap3);
                        }
                    }
                    return;
                }
                return;
            case 17:
                // The loading dialog is shown only while the fragment is attached and its activity
                // is neither finishing nor destroyed.
                ServerSelectionFragment serverSelectionFragment = (ServerSelectionFragment) this.target;
                Intrinsics.checkNotNullParameter(serverSelectionFragment, "$this_openServerSelectionDialog");
                if (serverSelectionFragment.isAdded()) {
                    Activity activity = (ComponentActivity) this.arg;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        VpnHelper.showLoadingDialog(activity);
                    }
                }
                break;
        }
    }
}
