/*
 * Gathers app-wide helpers: premium-time checks backed by MMKV stores, duration formatting,
 * messaging, and one-time setup per process. Messages go out as broadcasts restricted to the app's
 * own package, or as explicit starts of the test service; both carry a key, a Serializable content
 * and an optional sweep value. The shared instances differ only in mode. initialize on CORE (mode
 * 0) first runs GEO.initialize and then prepares the native core, while any other mode refreshes
 * the private geosite.dat copy. Two volatile flags record finished setup, so later calls return at
 * once. Each flag is checked and set under the lock of the instance being called.
 */
package app.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import com.elrara.ahura.service.V2RayTestService;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import kotlin.Result.Failure;

import go.Seq;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import libv2ray.Libv2ray;

import kotlin.io.TextStreamsKt;

import kotlin.ranges.RangesKt;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import android.app.Activity;

public final class V2RayHelper {
    public static final V2RayHelper CORE;

    public static final V2RayHelper GEO;
    public static final V2RayHelper SERVICE;

    /**
     * Set only once core setup reaches its end. A throw from GEO.initialize or initCoreEnv leaves
     * it false, so a later call tries again.
     */
    public static volatile boolean coreReady;

    /**
     * Set only after a geosite check finishes without an exception; a failed copy leaves it false
     * for a retry.
     */
    public static volatile boolean geoRefreshed;

    /**
     * 0 selects core setup in initialize; every other value selects the geosite refresh.
     */
    public final int mode;

    static {
        CORE = new V2RayHelper(0);
        GEO = new V2RayHelper(1);

        // SERVICE's mode 4 also takes the geosite branch of initialize.
        SERVICE = new V2RayHelper(4);
    }

    public V2RayHelper(int i) {
        this.mode = i;
    }

    /**
     * Applies the English locale's layout direction to the decor view, with 1 mapping to RTL and
     * anything else to LTR. A missing window is skipped, and any Throwable is caught.
     */
    public static void applyLayoutDirection(Activity activity) {
        Locale english = NetworkUtils.getEnglishLocale();
        try {
            Window window = activity.getWindow();
            View decorView = window != null ? window.getDecorView() : null;
            if (decorView != null) {
                decorView.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(english) == 1 ? 1 : 0);
            }
        } catch (Throwable th) {
            // createFailure only wraps the error and the result is dropped, so nothing is
            // reported.
            ResultKt.createFailure(th);
        }
    }

    /**
     * Turns a stored expiry into whole seconds left, dividing by 1000 on the assumption that the
     * stored value and TimeSource.now share millisecond units. For example, expiry 10_000_000 and
     * now 9_400_000 give 600 s. A missing store or negative expiry counts as 0, and a past expiry
     * clamps to 0.
     */
    public static long remainingPremiumSeconds(V2RayHelper v2RayHelper) {
        long now = TimeSource.now();

        // Throws NullPointerException when v2RayHelper is null.
        v2RayHelper.getClass();
        MMKV mmkv = FileManager.getStore("premiumExpiresAt");
        return RangesKt.coerceAtLeast((RangesKt.coerceAtLeast(mmkv == null ? 0L : mmkv.decodeLong("premiumExpiresAt", 0L), 0L) - now) / 1000L, 0L);
    }

    /**
     * Removes the two geo files and then the assets directory under external app storage.
     * File.delete returns false instead of throwing, so missing files are passed over, and the
     * directory goes only if it is empty by then.
     */
    public static void deleteGeoFiles(Context context) {
        try {
            File externalFilesDir = context.getExternalFilesDir("assets");
            if (externalFilesDir == null) {
                return;
            }
            new File(externalFilesDir, "geosite.dat").delete();
            new File(externalFilesDir, "geoip.dat").delete();
            externalFilesDir.delete();
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    /**
     * Clamps negative input to 0, then shows the largest units: 3725 gives "1h 02m", 125 gives
     * "2m" and 59 gives "59s". Leftover seconds are dropped whenever minutes or hours are shown.
     */
    public static String formatDuration(long seconds) {
        long secondsPerHour = 3600;
        long total = RangesKt.coerceAtLeast(seconds, 0L);
        long hours = total / secondsPerHour;
        long minutes = (total % secondsPerHour) / 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%dh %02dm", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes)}, 2));
        }
        return minutes > 0 ? minutes + "m" : total + "s";
    }

    /**
     * Builds a stamp that changes with each install or update by appending the package's last
     * update time to a fixed prefix.
     */
    public static String getInstallStamp(Context context) {
        Object result;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        // A caught lookup error is a Failure, so the time part falls back to 0.
        return "20261104:" + ((Number) (result instanceof Failure ? 0L : result)).longValue();
    }

    /**
     * Trims surrounding whitespace first, so "  $-x" matches; null returns false.
     */
    public static boolean hasMarkerPrefix(String str) {
        if (str == null) {
            return false;
        }
        String obj = StringsKt.trim((CharSequence) str).toString();
        if (obj == null) {
            return false;
        }
        return StringsKt.startsWith(obj, "$-", false);
    }

    /**
     * Returns true only for the "external" channel with isRewardedAd set and a positive stored
     * timer. A missing store or a negative timer counts as 0.
     */
    public static boolean hasRewardedPremium(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        boolean external = DistributionChannel.get(context).equals("external");
        boolean z = false;
        if (external && FileManager.getBoolean("isRewardedAd", Boolean.FALSE)) {
            MMKV mmkv = FileManager.getStore("premiumTimerSeconds");
            int timerSeconds = mmkv == null ? 0 : mmkv.decodeInt("premiumTimerSeconds", 0);
            if ((timerSeconds < 0 ? 0 : timerSeconds) > 0L) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Only when z is true is str run through TextExtractor, and only a non-null result reaches
     * MessageSink.accept.
     */
    public static void submitExtracted(String str, boolean z) {
        MessageSink sink = MessageSink.INSTANCE;
        if (z) {
            String extracted = TextExtractor.extract(str);
            if (extracted != null) {
                sink.accept(extracted);
            }
        }
    }

    /**
     * Sends an implicit broadcast with the given action, delivered only to the app's own package.
     * The sweep extra is added only for a non-null l, and any exception is printed instead of
     * thrown.
     */
    public static void broadcast(Context context, String str, int i, Serializable serializable, Long l) {
        try {
            Intent intent = new Intent();
            intent.setAction(str);
            intent.setPackage("com.elrara.ahura");
            intent.putExtra("key", i);
            intent.putExtra("content", serializable);
            if (l != null) {
                intent.putExtra("sweep", l.longValue());
            }
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to hasMarkerPrefix, so it is true for any trimmed string starting with "$-".
     */
    public static boolean isPremiumServer(String str) {
        return hasMarkerPrefix(str);
    }

    public static boolean hasDollarDashPrefix(String str) {
        return hasMarkerPrefix(str);
    }

    public static boolean isRewardedPremium(Context context) {
        return hasRewardedPremium(context);
    }

    public static long premiumRemainingSeconds(V2RayHelper v2RayHelper) {
        return remainingPremiumSeconds(v2RayHelper);
    }

    /** Stores the country code of the picked server's remarks as the preferred country when enabled. */
    public static void notifyIfEnabled(String remarks, boolean enabled) {
        submitExtracted(remarks, enabled);
    }

    public static void sendServiceMessage(Context ctx, int i, Serializable content) {
        sendServiceAction(ctx, i, content);
    }

    /**
     * Returns false instead of throwing when the service cannot be started.
     */
    public static boolean trySendServiceMessage(ContextWrapper wrapper, int i, Serializable content, Long l) {
        return startTestService(wrapper, i, content, l);
    }

    public static void sendMessage(Context ctx, int i, Serializable content, Long l) {
        sendActivityAction(ctx, i, content, l);
    }

    /**
     * Both arguments are checked before any broadcast, and this service action never carries a
     * sweep value.
     */
    public static void sendServiceAction(Context ctx, int i, Serializable content) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(content, "content");
        broadcast(ctx, "com.elrara.ahura.action.service", i, content, null);
    }

    /**
     * Targets V2RayTestService by explicit component with the same extras as broadcast. It returns
     * true once startService returns, which does not mean the service has run.
     */
    public static boolean startTestService(ContextWrapper wrapper, int i, Serializable serializable, Long l) {

        boolean z;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(wrapper, V2RayTestService.class));
            intent.putExtra("key", i);
            intent.putExtra("content", serializable);
            if (l != null) {
                intent.putExtra("sweep", l.longValue());
            }
            wrapper.startService(intent);
            z = true;
        } catch (IllegalStateException e) {
            Log.w("com.elrara.ahura", "Test service refused while backgrounded: " + e.getMessage());
            z = false;
        } catch (Exception e2) {

            Log.e("com.elrara.ahura", "Could not reach the test service", e2);
            z = false;
        }
        return z;
    }

    /**
     * Activity-side counterpart of sendServiceAction that also carries the optional sweep value.
     */
    public static void sendActivityAction(Context ctx, int i, Serializable content, Long l) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(content, "content");
        broadcast(ctx, "com.elrara.ahura.action.activity", i, content, l);
    }

    /**
     * Runs the setup for this mode once per process. The volatile flag is read under this
     * instance's lock, so concurrent callers wait and later calls return immediately.
     */
    public final void initialize(Context context) {
        switch (this.mode) {
            case 0:
                synchronized (this) {
                    if (!coreReady) {
                        Context applicationContext = context.getApplicationContext();
                        try {

                            // The geo refresh runs before core setup. A Throwable escaping it
                            // lands in the catch below and aborts core setup as well.
                            GEO.initialize(applicationContext);
                            Seq.setContext(applicationContext);
                            Object obj = NetworkUtils.preferences;
                            Libv2ray.initCoreEnv(NetworkUtils.getAssetsPath(applicationContext), NetworkUtils.getDeviceId(applicationContext));
                        } catch (Throwable th) {
                            Log.e("com.elrara.ahura", "could not initialise the core in this process", th);
                            // Leaves coreReady false, so the next call retries the whole setup.
                            break;
                        }
                        // Each later setting is best-effort: its own failure is swallowed and
                        // setup still completes.
                        try {
                            Libv2ray.setObfuscationEnabled(true);
                        } catch (Throwable th2) {
                            ResultKt.createFailure(th2);
                        }
                        try {
                            String str = applicationContext.getApplicationInfo().nativeLibraryDir;
                            // A null native library directory is passed on as an empty string.
                            if (str == null) {
                                str = "";
                            }
                            Libv2ray.setCoreBinaryDir(str);
                        } catch (Throwable th3) {
                            ResultKt.createFailure(th3);
                        }

                        try {
                            String absolutePath = applicationContext.getFilesDir().getAbsolutePath();
                            Libv2ray.setCoreConfigDir(absolutePath != null ? absolutePath : "");
                        } catch (Throwable th4) {
                            ResultKt.createFailure(th4);
                        }
                        coreReady = true;
                    }
                }
                break;
            default:
                synchronized (this) {
                    Intrinsics.checkNotNullParameter(context, "context");
                    // When reached from CORE, this runs under GEO's lock, not CORE's.
                    if (!geoRefreshed) {
                        Context applicationContext2 = context.getApplicationContext();
                        try {
                            if (applicationContext2 != null) {
                                context = applicationContext2;
                            }
                            // Uses the app-private "assets" directory, not the external one that
                            // deleteGeoFiles clears.
                            File dir = context.getDir("assets", 0);
                            Intrinsics.checkNotNullExpressionValue(dir, "getDir(...)");
                            File geositeFile = new File(dir, "geosite.dat");
                            File stampFile = new File(dir, "geosite.stamp");
                            String installStamp = getInstallStamp(context);
                            Object storedStamp;
                            // Read the stamp of the last copy; a read error counts as no stamp
                            try {
                                File file;
                                if (stampFile.exists()) {
                                    file = stampFile;
                                } else {
                                    file = null;
                                }

                                if (file == null) {
                                    storedStamp = null;
                                } else {
                                    Charset charset = Charsets.UTF_8;
                                    Intrinsics.checkNotNullParameter(charset, "charset");
                                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file), charset);
                                    try {
                                        storedStamp = TextStreamsKt.readText(inputStreamReader);
                                    } catch (Throwable th5) {
                                        kotlin.io.CloseableKt.closeFinally(inputStreamReader, th5);
                                        throw th5;
                                    }
                                    kotlin.io.CloseableKt.closeFinally(inputStreamReader, null);
                                }
                            } catch (Throwable th6) {

                                storedStamp = ResultKt.createFailure(th6);
                            }
                            // A missing stamp file gives null, and a read error becomes a Failure
                            // that also maps to null, so both force a fresh copy.
                            String stored = (String) (!(storedStamp instanceof Failure) ? storedStamp : null);
                            boolean exists = geositeFile.exists();
                            Intrinsics.checkNotNullParameter(installStamp, "installStamp");
                            // Copies when geosite.dat is absent or the stored stamp differs. After
                            // an update, lastUpdateTime changes, the stamps differ, and the
                            // bundled file is copied again.
                            if (!exists || !Intrinsics.areEqual(stored, installStamp)) {
                                copyGeositeAsset(context, dir, geositeFile);
                                // The stamp is written only after the copy succeeds, so an
                                // interrupted copy is retried next time.
                                kotlin.io.FilesKt.writeText(stampFile, installStamp, Charsets.UTF_8);
                                Log.i("GeoAssets", "geosite.dat copied for " + installStamp);
                                // After each fresh copy, the external geo files and their
                                // directory are removed as well.
                                deleteGeoFiles(context);
                            }
                            geoRefreshed = true;
                        } catch (Exception e) {
                            // Any Exception, including a failed copy, leaves geoRefreshed false so
                            // a later call retries.
                            Log.e("GeoAssets", "could not refresh geosite.dat", e);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Copies the bundled geosite.dat into a temp file in dir, syncs it, then renames it over dst,
     * so dst is replaced only by a complete copy.
     */
    public static void copyGeositeAsset(Context context, File dir, File dst) throws IOException {
        InputStream open = context.getAssets().open("geosite.dat");
        Intrinsics.checkNotNullExpressionValue(open, "open(...)");
        long currentTimeMillis = System.currentTimeMillis();
        // Remove temp files left behind by earlier copies
        File[] listFiles = dir.listFiles(new StaleTempFileFilter(currentTimeMillis));
        // listFiles returns null when dir cannot be listed, and the cleanup is then skipped.
        if (listFiles != null) {
            for (File file : listFiles) {
                file.delete();
            }
        }
        File createTempFile;
        try {
            createTempFile = File.createTempFile("geosite.dat", ".tmp", dir);
        } catch (Throwable th0) {
            // If the temp file cannot be created, the asset stream is closed and the error
            // propagates.
            kotlin.io.CloseableKt.closeFinally(open, th0);
            throw th0;
        }
        try {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                try {
                    kotlin.io.ByteStreamsKt.copyTo(open, fileOutputStream, 8192);
                    // sync pushes the bytes to storage before the rename, so the renamed file is
                    // complete.
                    fileOutputStream.getFD().sync();
                } catch (Throwable th) {
                    kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                    throw th;
                }
                kotlin.io.CloseableKt.closeFinally(fileOutputStream, null);
            } catch (Throwable th2) {
                kotlin.io.CloseableKt.closeFinally(open, th2);
                throw th2;
            }
            kotlin.io.CloseableKt.closeFinally(open, null);
            // renameTo reports failure by returning false; the IOException makes initialize skip
            // writing the stamp.
            if (!createTempFile.renameTo(dst)) {
                throw new IOException("could not move the new copy into place");
            }
        } finally {
            // Runs in every case. After a successful rename the temp path no longer exists, and
            // delete just returns false.
            createTempFile.delete();
        }
    }
}
