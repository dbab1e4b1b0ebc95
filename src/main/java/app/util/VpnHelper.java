/*
 * Static helpers for a server-selection screen, plus some small host-address, theme and dialog
 * utilities. checkPingProgress runs repeatedly while a test sweep is active. It rebuilds
 * MainActivity.pingList from stored test delays and, once every server has a result, filters the
 * (index, ping) pairs. It then sorts them with groupByServerType and pickServerGroup, picks a
 * server with pickServer and backups with pickBackupServers, and hands off to connectSelected.
 * connectSelected reads the choice back from CoreManager.lastStats, so that field must be set
 * first. It also records ad-gate and lease state and schedules the core action.
 * updateConnectionState and onConnectFailed keep the status capsule, status text and change-server
 * button in step. Indexes in pingList and in the pairs match positions in the view model's servers
 * list, so both lists must be read in the same order.
 */
package app.util;

import app.dispatch.DelayedRenderRunnable;

import app.autoswitch.CoreManager;

import app.startup.MenuActionHandler;
import app.startup.ConnectMessageAction;
import app.startup.AdsProbe;
import app.startup.SplashFlowKt;
import app.startup.DismissClickListener;
import app.startup.ServerActionHandler;
import app.startup.DialogCallbacks;
import app.startup.AcStage;
import app.startup.AcState;
import app.startup.AdGate;
import app.startup.AdsGateResult;
import app.startup.StringHolder;
import app.startup.AdFlowController;

import app.gauge.CapsuleState;


import app.view.TextUpdater;

import app.config.ServerConfigStore;
import app.config.OperatorResolver;
import app.config.PingLimits;
import app.config.AnalyticsEvents;
import app.config.ServiceCommands;
import app.config.ConfigSource;
import app.config.SelectionStore;














import app.loading.AppController;

import app.binding.ServerSelectionBinding;

import app.state.ConnectionStateSetter;


import app.ui.actions.PermissionGrantedAction;

import app.ui.BottomSheetDialog;
import app.ui.AnimationState;
import app.ui.CapsuleUpdater;
import app.ui.ImagePreloader;
import app.ui.RenderTask;
import app.ui.RenderRetryTask;

import app.dialog.DialogHelper;
import app.dialog.DismissCallback;

import app.ping.ServerSelectionFragment;
import app.ping.DismissObserver;
import app.ping.DismissDialogLambda;
import app.ping.CheckInvalidConfigsTask;
import app.ping.UpdateAdapterLambda;
import app.ping.ServerSelectedLambda;
import app.ping.ServerAdapter;
import app.ping.ServerUiModel;
import app.ping.ScreenTask;
import app.ping.DialogActionHandler;
import app.ping.DialogDismissListener;
import app.ping.ServerComparator;

import app.vpn.PingSweepCoroutine;
import app.vpn.MainViewModel;



import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrara.ahura.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elrara.ahura.AngApplication;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapsuleView;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import app.gauge.GaugeDialog;
import app.views.ViewFinder;
import app.session2.SessionHelper;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import androidx.core.graphics.drawable.DrawableCompat;
import java.net.IDN;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;
import kotlin.text.Charsets;
import okhttp3.internal.Util;
import okio.Buffer;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import java.util.Comparator;

/**
 * Every member is static and none reads instance state, so the class serves only as a namespace
 * for these helpers.
 */
public abstract class VpnHelper {

    // Quiet time before a ping sweep is retried: the highest ping limit (at least 1000 ms) plus 10 s.
    public static final long computeSweepTimeout(int maxPing, List configs) {
        Iterable configList = (Iterable) configs;
        // Configs whose PingLimits lookup returns null add nothing here, so only explicit
        // per-config limits can raise the timeout above maxPing.
        ArrayList limits = new ArrayList<>();
        for (ServerConfig config : (Iterable<ServerConfig>) configList) {
            Integer limit = PingLimits.maxPingFor(config);
            if (limit != null) {
                limits.add(limit);
            }
        }
        // maxOrNull gives null for an empty list, which counts as 0 below, leaving maxPing alone
        // to decide.
        Integer highest = CollectionsKt.maxOrNull((Iterable<Integer>) limits);
        int max = Math.max(maxPing, highest != null ? highest.intValue() : 0);
        // Worked example: maxPing 3000 with one config limit of 5000 gives 5000 + 10000 = 15000
        // ms. maxPing 500 with no limits is raised to the floor of 1000, giving 11000 ms.
        return (long) (max < 1000 ? 1000 : max) + 10000;
    }

    /**
     * Starts a new platform thread named threadName that runs block, and returns at once. Nothing
     * joins the thread, and exceptions thrown by block stay on that thread.
     */
    public static void startNamedThread(String threadName, Function0 block) {
        Thread thread = new Thread(block::invoke);
        thread.setName(threadName);
        thread.start();
    }

    /**
     * Reads one attribute from the fixed style android.R.style.Animation_Activity rather than from
     * the context's theme. Returns -1 when the style does not set the attribute to a resource.
     */
    public static int resolveStyleResourceId(Context context, int attribute) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attribute});
        int resourceId = array.getResourceId(0, -1);
        // A TypedArray must be recycled once read so the platform can reuse it. The id is read
        // into a local first because the array can't be used afterwards.
        array.recycle();
        return resourceId;
    }

    /**
     * Re-renders the contents of an already visible loading sheet and shows it again. It first
     * clears isButtonPresent and dismisses the loader's loading dialog. Nothing else happens if
     * the activity is finishing or destroyed, or if the dialog's window has no attached decor
     * view.
     */
    public static final void showRenderDialog(Ref.BooleanRef isButtonPresent, AppController loader, Activity activity,
            Ref.ObjectRef render, BottomSheetDialog dialog) {
        int attached = 0;
        isButtonPresent.element = false;
        loader.dismissLoadingDialog();
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Window window = dialog.getWindow();
            if (window != null) {
                // peekDecorView does not create a decor view, so a dialog that was never shown
                // returns null here and no render runs.
                View decorView = window.peekDecorView();
                if (decorView != null && decorView.isAttachedToWindow()) {
                    attached = 1;
                }
            }
            if (attached != 0) {
                Object renderBlock = render.element;
                if (renderBlock == null) {
                    // The render cell must be filled before this is called. An empty cell raises
                    // Kotlin's uninitialized-property exception instead of running.
                    Intrinsics.throwUninitializedPropertyAccessException("render");
                    throw null;
                }
                ((Function0) renderBlock).invoke();
                dialog.show();
            }
        }
    }

    /**
     * Turns a host string into canonical form. An IPv6 literal, with or without brackets, becomes
     * compressed lowercase hex. Other hosts go through IDN to ASCII and are lowercased, with null
     * returned for empty or disallowed names.
     */
    public static final String toCanonicalHost(String host) {
        Intrinsics.checkNotNullParameter(host, "$this$toCanonicalHost");
        int pos = 0;
        boolean hasColon = StringsKt.contains(host, ":", false);
        String result = null;
        int longestRunOffset = -1;
        // Any colon sends the host down the IP-literal path; a hostname can never contain one,
        // because the name path below rejects ':'.
        if (hasColon) {
            InetAddress address;
            if (StringsKt.startsWith(host, "[", false) && StringsKt.endsWith(host, "]", false)) {
                // Brackets as in "[::1]" are dropped by passing the inner range to decodeIpv6
                // rather than by copying the string.
                address = decodeIpv6(host, 1, host.length() - 1);
            } else {
                address = decodeIpv6(host, 0, host.length());
            }
            if (address != null) {
                byte[] bytes = address.getAddress();
                if (bytes.length == 16) {
                    int longestRunLength = 0;
                    int runEnd;
                    // Find the longest run of zero groups, which is written as "::".
                    for (int runStart = 0; runStart < bytes.length; runStart = runEnd + 2) {
                        // Advances runEnd two bytes (one 16-bit group) at a time while both bytes
                        // are zero. The outer loop then resumes two bytes past runEnd, which skips
                        // the non-zero group that ended the run.
                        for (runEnd = runStart; runEnd < 16 && bytes[runEnd] == 0 && bytes[runEnd + 1] == 0; runEnd += 2) {}
                        int runLength = runEnd - runStart;
                        // Only runs of two or more zero groups (4 bytes) are compressed, and a
                        // later run must be strictly longer to win, so ties keep the first run.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = runStart;
                            longestRunLength = runLength;
                        }
                    }
                    Buffer buffer = new Buffer();
                    while (pos < bytes.length) {
                        if (pos == longestRunOffset) {
                            // Writes the ':' that opens "::". Trace 2001:db8:0:0:0:0:0:1: the run
                            // starts at byte 4 and is 10 bytes long. After "2001:db8" this colon
                            // is written and pos jumps to 14. The ordinary separator colon plus
                            // "1" then gives "2001:db8::1".
                            buffer.writeByte(58);
                            pos += longestRunLength;
                            if (pos == 16) {
                                // When the zero run reaches the end of the address, no group
                                // follows to supply the second colon, so it is written here; for
                                // example, 2001:db8:: ends with "::".
                                buffer.writeByte(58);
                            }
                            continue;
                        }
                        if (pos > 0) {
                            buffer.writeByte(58);
                        }
                        byte high = bytes[pos];
                        byte[] empty = Util.EMPTY_BYTE_ARRAY;
                        // Joins the two bytes of a group into one unsigned 16-bit value. It is
                        // written in hex without leading zeros, so bytes 0x0d 0xb8 become "db8".
                        buffer.writeHexadecimalUnsignedLong((high & 0xff) << 8 | bytes[pos + 1] & 0xff);
                        pos += 2;
                    }
                    return buffer.readString(Charsets.UTF_8);
                }
                // A 16-byte IPv4-mapped address comes back from InetAddress.getByAddress as a
                // 4-byte Inet4Address. It is returned in its dotted form instead.
                if (bytes.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                }
                return address.getHostAddress();
            }
            // decodeIpv6 returned null, meaning the text is not a valid IPv6 literal.
            return null;
        }
        try {
            // IDN.toASCII converts non-ASCII labels to their ASCII form. It throws
            // IllegalArgumentException for labels it can't convert, which the catch below turns
            // into a null result.
            String ascii = IDN.toASCII(host);
            Intrinsics.checkNotNullExpressionValue(ascii, "IDN.toASCII(host)");
            Locale locale = Locale.US;
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.US");
            String lowerCase = ascii.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.String).toLowerCase(locale)");
            if (lowerCase.length() == 0) {
                return null;
            }
            int length = lowerCase.length();
            for (int index = 0; index < length; index++) {
                char charAt = lowerCase.charAt(index);
                // Rejects control characters up to 31, characters from 127 up, and URL delimiters
                // such as space, '#', '/', ':', '@' and brackets. result is still null at this
                // point, so any such character yields null.
                if (Intrinsics.compare(charAt, 31) <= 0 || Intrinsics.compare(charAt, 127) >= 0
                        || StringsKt.indexOf(" #%/:?@[\\]", charAt, 0, false) != -1) {
                    return result;
                }
            }
            result = lowerCase;
        } catch (IllegalArgumentException ignored) {}
        return result;
    }

    // Splits the (index, ping) pairs into server groups by the remarks prefix of each server.
    public static final Map groupByServerType(ServerSelectionFragment fragment, List pings) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Iterable pingPairs = (Iterable) pings;
        ArrayList normal = new ArrayList<>();
        Iterator iterator = pingPairs.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            // Reset on each pass so a server whose activity, cache, config or remarks is missing
            // falls back to "" and lands in the normal group.
            String remarks = "";
            if (!hasNext) {
                break;
            }
            Object next;
            Object candidate = next = iterator.next();
            // The first element of each pair is a position in the view model's servers list.
            // ArrayList.get is used here, so every index must be in range or the call throws.
            int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
            MainActivity activity = fragment.getMainActivity();
            if (activity != null) {
                ArrayList servers = activity.getAppViewModel().servers;
                if (servers != null) {
                    ServersCache cache = (ServersCache) servers.get(serverIndex);
                    if (cache != null) {
                        ServerConfig config = cache.getConfig();
                        if (config != null) {
                            String configRemarks = config.getRemarks();
                            if (configRemarks != null) {
                                remarks = configRemarks;
                            }
                        }
                    }
                }
            }
            // Matching ignores case and finds the marker anywhere in the remarks, not only at the
            // start. For example, "Berlin p-2" counts as plus, and a server marked with no token
            // counts as normal.
            if (!StringsKt.contains(remarks, "P-", true) && !StringsKt.contains(remarks, "V-", true)
                    && !StringsKt.contains(remarks, "@-", true) && !StringsKt.contains(remarks, "T-", true)) {
                normal.add(candidate);
            }
        }
        Pair normalGroup = new Pair("normal", normal);
        ArrayList plus = new ArrayList<>();
        // Each later group makes its own full pass over the pairs. A remarks string with several
        // markers, such as "P-V-x", puts the same pair in both plus and vip.
        for (Object element : pingPairs) {
            Object next;
            Object candidate = next = element;
            int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
            MainActivity activity = fragment.getMainActivity();
            ArrayList servers;
            ServersCache cache;
            ServerConfig config;
            String remarks;
            if (activity == null || (servers = activity.getAppViewModel().servers) == null
                    || (cache = (ServersCache) servers.get(serverIndex)) == null
                    || (config = cache.getConfig()) == null || (remarks = config.getRemarks()) == null) {
                remarks = "";
            }
            if (StringsKt.contains(remarks, "P-", true)) {
                plus.add(candidate);
            }
        }
        Pair plusGroup = new Pair("plus", plus);
        ArrayList vip = new ArrayList<>();
        for (Object element : pingPairs) {
            Object next;
            Object candidate = next = element;
            int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
            MainActivity activity = fragment.getMainActivity();
            ArrayList servers;
            ServersCache cache;
            ServerConfig config;
            String remarks;
            if (activity == null || (servers = activity.getAppViewModel().servers) == null
                    || (cache = (ServersCache) servers.get(serverIndex)) == null
                    || (config = cache.getConfig()) == null || (remarks = config.getRemarks()) == null) {
                remarks = "";
            }
            if (StringsKt.contains(remarks, "V-", true)) {
                vip.add(candidate);
            }
        }
        Pair vipGroup = new Pair("vip", vip);
        ArrayList publicServers = new ArrayList<>();
        for (Object element : pingPairs) {
            Object next;
            Object candidate = next = element;
            int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
            MainActivity activity = fragment.getMainActivity();
            ArrayList servers;
            ServersCache cache;
            ServerConfig config;
            String remarks;
            if (activity == null || (servers = activity.getAppViewModel().servers) == null
                    || (cache = (ServersCache) servers.get(serverIndex)) == null
                    || (config = cache.getConfig()) == null || (remarks = config.getRemarks()) == null) {
                remarks = "";
            }
            if (StringsKt.contains(remarks, "@-", true)) {
                publicServers.add(candidate);
            }
        }
        Pair publicGroup = new Pair("public", publicServers);
        ArrayList tunnel = new ArrayList<>();
        for (Object element : pingPairs) {
            Object next;
            Object candidate = next = element;
            int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
            MainActivity activity = fragment.getMainActivity();
            ArrayList servers;
            ServersCache cache;
            ServerConfig config;
            String remarks;
            if (activity == null || (servers = activity.getAppViewModel().servers) == null
                    || (cache = (ServersCache) servers.get(serverIndex)) == null
                    || (config = cache.getConfig()) == null || (remarks = config.getRemarks()) == null) {
                remarks = "";
            }
            if (StringsKt.contains(remarks, "T-", true)) {
                tunnel.add(candidate);
            }
        }
        // mapOf keeps the insertion order normal, plus, vip, public, tunnel. checkPingProgress
        // depends on that order when it takes the first non-empty entry to name the group of a
        // server.
        return MapsKt.mapOf(normalGroup, plusGroup, vipGroup, publicGroup, new Pair("tunnel", tunnel));
    }

    /**
     * Finalises a pick already stored in CoreManager.lastStats. It persists the server, settles
     * the ad gate and lease, schedules the core action, and updates the title, analytics and
     * server item. If the activity is missing, not resumed, or no pick is stored, it aborts the ad
     * flow and shows the disconnected state instead.
     */
    public static final void connectSelected(ServerSelectionFragment fragment, String configType, List backupGuids) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(configType, "configType");
        MainActivity activity = fragment.getMainActivity();
        if (activity != null) {
            boolean resumed = activity.isResumed;
            // Starts true and drops to false only when no lease id could be made, so that
            // state.hasLease says whether an ad lease was stored for this run.
            boolean hasLease = true;
            if (resumed) {
                CoreManager coreManager = CoreManager.INSTANCE;
                // Pair of (server index, ping) set by checkPingProgress right before it calls this
                // method; the index is the position in the servers list.
                Pair lastStats = CoreManager.lastStats;
                if (lastStats != null) {
                    int serverIndex = ((Number) lastStats.getFirst()).intValue();
                    MMKV mmkv = (MMKV) fragment.mmkvStore.getValue();
                    MainActivity activity1 = fragment.getMainActivity();
                    Intrinsics.checkNotNull(activity1);
                    // The chosen guid goes under SELECTED_SERVER in the fragment's store before
                    // any ad or analytics work, so it is saved even if a later step returns early.
                    mmkv.encode("SELECTED_SERVER", ((ServersCache) activity1.getAppViewModel().servers.get(serverIndex)).getGuid());
                    fragment.pendingSwitch = true;
                    FileManager.putLong(0L, "acAbortedAt");
                    AdGate gate = AdFlowController.adGateStatus();
                    AdsProbe probe = AdsProbe.INSTANCE;
                    boolean probeActive;
                    int poolSize;
                    StringHolder bestAd;
                    int hasAd;
                    // Reads the probe's fields and resets it inside one block on AdsProbe.lock.
                    // Any other code holding that lock sees either the whole snapshot or the
                    // cleared probe, and each probe result is used for only one connect.
                    synchronized (AdsProbe.lock) {
                        probeActive = AdsProbe.active;
                        poolSize = AdsProbe.serverCount;
                        bestAd = (StringHolder) SplashFlowKt.bestResult(AdsProbe.results);
                        AdsProbe.reset();
                        hasAd = bestAd != null ? 1 : 0;
                    }
                    AdsGateResult gateResult;
                    // Checks run in fixed order: a non-OK gate wins and is mapped by constant
                    // name, so AdsGateResult needs a constant with the same name. After that come
                    // NO_PROBE, NO_ADS_POOL and ADS_DEAD. For example, gate OK, probe active, pool
                    // size 3 and no best result gives ADS_DEAD.
                    if (gate != AdGate.OK) {
                        gateResult = AdsGateResult.valueOf(gate.name());
                    } else if (!probeActive) {
                        gateResult = AdsGateResult.NO_PROBE;
                    } else if (poolSize == 0) {
                        gateResult = AdsGateResult.NO_ADS_POOL;
                    } else if (hasAd == 0) {
                        gateResult = AdsGateResult.ADS_DEAD;
                    } else {
                        gateResult = AdsGateResult.OK;
                    }
                    Pair[] params = new Pair[1];
                    String reason = gateResult.name();
                    params[0] = new Pair("reason", reason);
                    AnalyticsEvents.log("ac_gate", params);
                    // A missing store counts as a timeout of 0, which the clamp below turns into
                    // the 10000 ms default.
                    MMKV timeoutStore = FileManager.getMmkv("thirdAdTimeout");
                    int adTimeout;
                    if (timeoutStore == null) {
                        adTimeout = 0;
                    } else {
                        adTimeout = timeoutStore.decodeInt("thirdAdTimeout", 0);
                    }
                    // A probe result is only used when the gate outcome is OK; any other reason
                    // drops it, so no lease is written.
                    if (bestAd == null || gateResult != AdsGateResult.OK) {
                        bestAd = null;
                    }
                    MMKV leaseStore = (MMKV) AdFlowController.mmkvProvider.getValue();
                    String leaseId;
                    // A lease id is made only when there is both a usable ad result and a lease
                    // store to write it to.
                    if (bestAd != null && leaseStore != null) {
                        leaseId = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(leaseId, "toString(...)");
                    } else {
                        leaseId = null;
                    }
                    AcState state = AdFlowController.state;
                    if (leaseId == null) {
                        hasLease = false;
                    }
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    AcStage stage = state.stage;
                    // A new run starts only from IDLE or SWEEPING. In any other stage the state is
                    // left as it is and the scheduled handler gets a null lease id.
                    if (stage == AcStage.IDLE || stage == AcStage.SWEEPING) {
                        state.stage = AcStage.STARTING;
                        state.hasLease = hasLease;
                        state.startedAt = elapsedRealtime;
                        // A stored timeout of 0 or less means 10000 ms. Other values pass through
                        // coerceIn with the bounds 3000 and 30000.
                        state.adTimeoutMs = adTimeout <= 0 ? 10000L : RangesKt.coerceIn((long) adTimeout, 3000L, 30000L);
                        // The lease id is kept in the state only when it is non-empty and a lease
                        // exists; otherwise the state holds null.
                        state.leaseId = leaseId != null && hasLease && leaseId.length() > 0 ? leaseId : null;
                        state.settledAt = 0L;
                        if (bestAd != null && leaseStore != null && leaseId != null) {
                            String content = bestAd.content;
                            // The lease cap is the clamped ad timeout plus 11000 ms. A stored 0
                            // gives 10000 + 11000 = 21000, and a stored 45000 is clamped to 30000,
                            // giving 41000.
                            long leaseCap = (adTimeout <= 0 ? 10000L : RangesKt.coerceIn((long) adTimeout, 3000L, 30000L)) + 11000L;
                            long leaseAt = SystemClock.elapsedRealtime();
                            leaseStore.encode("AC_ADS_LEASE_CONTENT", content);
                            leaseStore.encode("AC_ADS_LEASE_AT", leaseAt);
                            leaseStore.encode("AC_ADS_LEASE_CAP", leaseCap);
                            // Backup guids are joined with commas, with no prefix, suffix or
                            // length limit; for example, [a, b] becomes "a,b". An empty list
                            // stores "".
                            leaseStore.encode("AC_ADS_LEASE_BACKUPS", CollectionsKt.joinToString((Iterable) backupGuids, ",", "", "", -1, "...", null));
                            leaseStore.encode("AC_ADS_LEASE_ID", leaseId);
                        } else {
                            leaseId = null;
                        }
                    } else {
                        leaseId = null;
                    }
                    // The lease id, or null when no lease was written, is passed into the
                    // scheduled ServerActionHandler together with the fragment.
                    CoreManager.scheduleWithDefaults(coreManager, null, new ServerActionHandler(fragment, 5, leaseId), 15);
                    MainActivity activity2 = fragment.getMainActivity();
                    Intrinsics.checkNotNull(activity2);
                    String remarks = ((ServersCache) activity2.getAppViewModel().servers.get(serverIndex)).getConfig().getRemarks();
                    MainActivity activity3 = fragment.getMainActivity();
                    Intrinsics.checkNotNull(activity3);
                    // postValue hands the title to LiveData observers on the main thread later, so
                    // it is safe from any thread but is not seen immediately.
                    activity3.serverTitle.postValue(remarks);
                    // activeConfig is what updateConnectionState and showServerPicker later read
                    // to rebind and highlight the connected server, matching on the full remarks
                    // text.
                    FileManager.putString("activeConfig", remarks);
                    Bundle bundle = new Bundle();
                    bundle.putString("server", remarks);
                    bundle.putString("type", configType);
                    // The analytics event name depends on whether the stored banner value equals a
                    // fixed marker; the bundle sent is the same either way.
                    if (Intrinsics.areEqual(FileManager.getString("banner", ""), "mddd")) {
                        AngApplication.Companion.getAnalytics().logEvent("vpn_connected_modded", bundle);
                    } else {
                        AngApplication.Companion.getAnalytics().logEvent("vpn_connected", bundle);
                    }
                    Intrinsics.checkNotNullParameter(remarks, "configName");
                    // If the view is gone, the stored selection, lease and scheduled action all
                    // stay in place and only the UI binding is skipped.
                    if (!fragment.isViewAlive()) {
                        return;
                    }
                    SessionHelper.bindServerItem(fragment, remarks);
                    return;
                }
            }
        }
        // Reached only when there is no MainActivity, the activity is not resumed, or no pick was
        // stored in lastStats.
        AdFlowController.abort();
        updateConnectionState(fragment, "disconnect");
    }

    /**
     * Asks the host activity for VPN permission, passing one handler for the granted case and
     * another action. Without a MainActivity nothing is requested.
     */
    public static final void requestConnect(ServerSelectionFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        MainActivity activity = fragment.getMainActivity();
        if (activity == null) {
            return;
        }
        activity.requestVpnPermission(new PermissionGrantedAction(fragment, 9, activity), new MenuActionHandler(fragment, 7));
    }

    /**
     * Any missing link (no activity, no store, no stored pref_mode) counts as "VPN". The
     * comparison is exact and case-sensitive, so "vpn" returns false.
     */
    public static final boolean isVpnMode(ServerSelectionFragment fragment) {
        MainActivity activity = fragment.getMainActivity();
        MMKV mmkv;
        String mode;
        if (activity == null || (mmkv = (MMKV) activity.lazyStateB.getValue()) == null
                || (mode = mmkv.decodeString("pref_mode")) == null) {
            mode = "VPN";
        }
        return mode.equals("VPN");
    }

    /**
     * Parses the IPv6 text between pos and limit into 16 bytes. Returns null for anything
     * malformed: more than eight groups, a second "::", a group of more than four hex digits, or a
     * bad embedded IPv4 part.
     */
    public static final InetAddress decodeIpv6(String input, int pos, int limit) {
        try {
            byte[] address = new byte[16];
            int byteCount = 0;
            // compress holds the byte offset where "::" sits (-1 if none). groupOffset holds where
            // the text of the current group starts.
            int compress = -1;
            int groupOffset = -1;
            while (pos < limit) {
                // Sixteen bytes already filled but text remains, which means more than eight
                // groups, so the input is rejected.
                if (byteCount == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                // "::" counts as one zero group (byteCount grows by 2), and compress records where
                // the expansion will go. For example, "::1" sets compress to 2, then the "1" group
                // fills bytes 2 and 3.
                if (afterColons <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                    if (compress != -1) {
                        return null;
                    }
                    byteCount += 2;
                    // A trailing "::", as in "2001:db8::", ends parsing here; the expansion step
                    // below fills the rest with zeros.
                    if (afterColons == limit) {
                        compress = byteCount;
                        break;
                    }
                    compress = byteCount;
                    groupOffset = afterColons;
                } else {
                    // After the first group each further group must start with ':'. A '.' instead
                    // means the digits just read as hex were really the first IPv4 octet, so
                    // parsing rewinds to them.
                    if (byteCount != 0) {
                        if (!StringsKt.startsWith(input, ":", pos, false)) {
                            if (StringsKt.startsWith(input, ".", pos, false)) {
                                // An embedded IPv4 address fills the last four bytes.
                                int addressOffset;
                                // The IPv4 octets overwrite the two bytes of the group just parsed
                                // and the two after it, so addressOffset starts two bytes back.
                                int startOffset = addressOffset = byteCount - 2;
                                int partEnd;
                                for (; groupOffset < limit; groupOffset = partEnd) {
                                    if (addressOffset == 16) {
                                        return null;
                                    }
                                    if (addressOffset != startOffset) {
                                        if (input.charAt(groupOffset) != '.') {
                                            return null;
                                        }
                                        groupOffset++;
                                    }
                                    int octet = 0;
                                    for (partEnd = groupOffset; partEnd < limit; partEnd++) {
                                        char charAt = input.charAt(partEnd);
                                        if (Intrinsics.compare(charAt, 48) < 0 || Intrinsics.compare(charAt, 57) > 0) {
                                            break;
                                        }
                                        // Leading zeros are refused: a digit that follows an octet
                                        // value of 0 returns null, so "01" is rejected while a
                                        // lone "0" is accepted.
                                        if (octet == 0 && groupOffset != partEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + charAt - 48;
                                        // Octet values above 255, such as "256", are rejected as
                                        // soon as the running value passes the limit.
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    if (partEnd - groupOffset == 0) {
                                        return null;
                                    }
                                    address[addressOffset] = (byte) octet;
                                    addressOffset++;
                                }
                                if (addressOffset == byteCount + 2) {
                                    byteCount += 2;
                                    break;
                                }
                            }
                            // Any other character after a group (neither ':' nor '.'), or an IPv4
                            // part with the wrong number of octets, rejects the input.
                            return null;
                        }
                        pos++;
                    }
                    // For the first group there is no leading colon to skip, so the group text
                    // starts right at pos.
                    groupOffset = pos;
                }
                pos = groupOffset;
                int groupValue = 0;
                for (; pos < limit; pos++) {
                    int digit = Util.parseHexDigit(input.charAt(pos));
                    if (digit == -1) {
                        break;
                    }
                    groupValue = (groupValue << 4) + digit;
                }
                int groupLength = pos - groupOffset;
                // A group must have one to four hex digits: "" after a single colon or "12345"
                // both return null.
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowIndex = byteCount + 1;
                // Each group is stored big-endian: the high byte first, then the low byte.
                address[byteCount] = (byte) (groupValue >>> 8 & 0xff);
                byteCount += 2;
                address[lowIndex] = (byte) (groupValue & 0xff);
            }
            // Fewer than 16 bytes is valid only when "::" was seen. The bytes after the "::" are
            // moved to the end and the gap is zeroed. For "2001:db8::1", bytes 6-7 move to 14-15
            // and bytes 6 up to 14 become zero.
            if (byteCount != 16) {
                if (compress == -1) {
                    return null;
                }
                int tailLength = byteCount - compress;
                System.arraycopy(address, compress, address, 16 - tailLength, tailLength);
                Arrays.fill(address, compress, 16 - byteCount + compress, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable error) {
            // Any throwable, including the checked UnknownHostException that getByAddress
            // declares, is rethrown unchanged through sneakyThrow without a throws clause.
            throw sneakyThrow(error);
        }
    }

    /**
     * Depth-first, pre-order search for the first CapsuleView that is shown and at scale exactly
     * 1.0. If a CapsuleView fails that check, its own children are still searched when it is a
     * ViewGroup.
     */
    public static CapsuleView findCapsuleView(View view) {
        if (view instanceof CapsuleView) {
            CapsuleView capsuleView = (CapsuleView) view;
            if (capsuleView.isShown() && capsuleView.getScale() == 1.0F) {
                return capsuleView;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = group.getChildAt(index);
                Intrinsics.checkNotNullExpressionValue(childAt, "getChildAt(...)");
                CapsuleView capsuleView = findCapsuleView(childAt);
                if (capsuleView != null) {
                    return capsuleView;
                }
            }
        }
        return null;
    }

    /**
     * Dismisses the connect loader, then shows the stored connect message once per server switch.
     * The dialog appears only while the view is alive and the host activity is not finishing or
     * destroyed.
     */
    public static final void showConnectMessage(ServerSelectionFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        if (!fragment.isViewAlive()) {
            return;
        }
        MainActivity activity = fragment.getMainActivity();
        if (activity != null) {
            AppController loader = activity.connectLoader;
            if (loader != null) {
                loader.dismissLoadingDialog();
            }
        }
        if (fragment.serverSwitched) {
            // The flag is cleared before the dialog is built, so a later call shows nothing even
            // if building the dialog failed and was only logged.
            fragment.serverSwitched = false;
            MainActivity host = fragment.getMainActivity();
            if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                try {
                    String message = FileManager.getString("connectMessage", "");
                    Intrinsics.checkNotNull(message);
                    // An empty stored message means no dialog at all; the loader dismissal above
                    // still happened.
                    if (message.length() > 0) {
                        String channel = FileManager.getString("channel", "");
                        String positiveText = host.getString(R.string.dialog_close);
                        Intrinsics.checkNotNullExpressionValue(positiveText, "getString(...)");
                        Ref.BooleanRef hasChannel = new Ref.BooleanRef();
                        // A non-empty channel switches the positive button to the open label. It
                        // also sets hasChannel, which is passed both to ConnectMessageAction and
                        // as the flag argument of showDialog.
                        if (!Intrinsics.areEqual(channel, "")) {
                            hasChannel.element = true;
                            positiveText = host.getString(R.string.dialog_open);
                            Intrinsics.checkNotNullExpressionValue(positiveText, "getString(...)");
                        }
                        ArrayList activeDialogs = DialogHelper.activeDialogs;
                        String title = host.getString(R.string.connect_message_title);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        String negativeText = host.getString(R.string.dialog_later);
                        Intrinsics.checkNotNullExpressionValue(negativeText, "getString(...)");
                        DialogHelper.showDialog(title, message, positiveText, negativeText,
                                new ConnectMessageAction(hasChannel, host, channel), DialogCallbacks.dismissWithTrack, host,
                                hasChannel.element, false);
                    }
                } catch (Exception e) {
                    // Exceptions from reading the stored strings or building the dialog are logged
                    // under the tag MainActivity and are not rethrown.
                    Log.e("MainActivity", "Error showing connect message", e);
                }
            }
        }
    }

    /**
     * Opens the private preferences file named com.google.firebase.messaging. The application
     * context is used when one exists, so every caller reaches the same file whatever context it
     * passes.
     */
    public static SharedPreferences getMessagingPreferences(Context context) {
        Context applicationContext = context.getApplicationContext();
        return (applicationContext != null ? applicationContext : context)
                .getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    // Returns the first non-empty group in the priority order of the given server type, else all pings.
    public static final Pair pickServerGroup(ServerSelectionFragment fragment, Map groups, String serverType) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Log.d("myapp", serverType.toString());
        Pair[] priorities = new Pair[5];
        List plusOrder = CollectionsKt.listOf(new String[]{"plus", "normal", "vip", "public", "tunnel"});
        priorities[0] = new Pair("plus", plusOrder);
        List vipOrder = CollectionsKt.listOf(new String[]{"vip", "plus", "normal", "public", "tunnel"});
        priorities[1] = new Pair("vip", vipOrder);
        List normalOrder = CollectionsKt.listOf(new String[]{"normal", "plus", "vip", "public", "tunnel"});
        priorities[2] = new Pair("normal", normalOrder);
        List publicOrder = CollectionsKt.listOf(new String[]{"public", "normal", "plus", "vip", "tunnel"});
        priorities[3] = new Pair("public", publicOrder);
        List tunnelOrder = CollectionsKt.listOf(new String[]{"tunnel", "normal", "plus", "vip", "public"});
        priorities[4] = new Pair("tunnel", tunnelOrder);
        // An unknown or missing serverType has no entry here and gets the default order, which
        // starts with normal.
        List order = (List) MapsKt.mapOf(priorities).get(serverType);
        for (Iterator iterator = (order == null ? CollectionsKt.listOf(new String[]{"normal", "plus", "vip", "public", "tunnel"})
                : order).iterator(); iterator.hasNext();) {
            String type = (String) iterator.next();
            List servers;
            List group = servers = (List) groups.get(type);
            Collection collection = (Collection) servers;
            // A group absent from the map or empty is skipped. The result pairs the first
            // populated group's list with its name, so serverType "vip" with an empty vip group
            // and some plus servers returns (plus list, "plus").
            if (collection != null && !collection.isEmpty()) {
                return new Pair(group, type);
            }
        }
        // The fallback joins the groups in the map's iteration order under the name "fallback". A
        // pair that belongs to several groups appears once for each group.
        Iterable values = (Iterable) groups.values();
        Intrinsics.checkNotNullParameter(values, "<this>");
        ArrayList all = new ArrayList<>();
        for (Iterable group : (Iterable<Iterable>) values) {
            CollectionsKt.addAll(all, group);
        }
        return new Pair(all, "fallback");
    }

    public static final void updateConnectionState(ServerSelectionFragment fragment, String event) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // Switches on the hash of the event and then confirms with equals, so only "connect",
        // "disconnect" and "connecting" have any effect. Each branch also requires a live view.
        int hashCode = event.hashCode();
        AnimationState animationState = null;
        if (hashCode != -775651656) {
            if (hashCode != 530405532) {
                if (hashCode == 951351530 && event.equals("connect") && fragment.isViewAlive()) {
                    Boolean no = Boolean.FALSE;
                    // When isSecondAdLoaded is stored true, the connect event shows the capsule
                    // OFF and hides the connection bar instead of the connected state.
                    if (!FileManager.getBoolean("isSecondAdLoaded", no)) {
                        ConnectionStateSetter.apply(fragment, CapsuleState.CONNECTED);
                        MainActivity activity = fragment.getMainActivity();
                        MainViewModel viewModel;
                        if (activity != null) {
                            viewModel = activity.getAppViewModel();
                        } else {
                            viewModel = null;
                        }
                        int showAd;
                        // No ad is planned when the view model asks to skip the next ad or when
                        // AnalyticsEvents says the context is not ad-eligible.
                        if (viewModel != null && viewModel.skipNextAd || !AnalyticsEvents.isAdEligible(fragment.requireContext())) {
                            showAd = 0;
                        } else {
                            showAd = 1;
                        }
                        if (viewModel != null) {
                            // skipNextAd is cleared after being read, so one request to skip
                            // covers just one connect.
                            viewModel.skipNextAd = false;
                        }
                        if (FileManager.getBoolean("isSplashAd", no) && showAd == 0) {
                            // With a splash ad set and no ad planned for this connect, the stored
                            // integer under "lang" goes up by one.
                            FileManager.putInt(FileManager.getInt("lang") + 1, "lang");
                        }
                        ServerSelectionBinding binding = fragment.binding;
                        Intrinsics.checkNotNull(binding);
                        View root = binding.root;
                        // The root view's tag holds an AnimationState beside the view, with the
                        // current status text resource and error flag. On first use it is created
                        // with the capsule state OFF.
                        Object tag = root.getTag(R.id.capsule_state_tag);
                        if (tag instanceof AnimationState) {
                            animationState = (AnimationState) tag;
                        }
                        if (animationState == null) {
                            animationState = new AnimationState();
                            animationState.capsuleState = CapsuleState.OFF;
                            root.setTag(R.id.capsule_state_tag, animationState);
                        }
                        animationState.textRes = R.string.connected;
                        animationState.isError = false;
                        String text = root.getContext().getString(R.string.connected);
                        TextUpdater.setText(binding.statusText, text);
                        // Rebinds the server item from the activeConfig that connectSelected
                        // stored, rather than from the current selection.
                        SessionHelper.bindServerItem(fragment, FileManager.getString("activeConfig", ""));
                        if (showAd != 0 && FileManager.getBoolean("isUnlimited", no)) {
                            // The service command is sent only when an ad is planned and
                            // isUnlimited is stored true.
                            ServiceCommands.send(fragment.requireContext(), 86, "");
                        }
                        // While the ad flow is in progress, the connect message is not shown on
                        // this event.
                        if (!AdFlowController.state.isInProgress()) {
                            showConnectMessage(fragment);
                        }
                        // The change-server button is enabled on connect only when isChangeServer
                        // is stored true. The disconnect and connecting events always disable it.
                        if (FileManager.getBoolean("isChangeServer", no)) {
                            ServerSelectionBinding binding1 = fragment.binding;
                            Intrinsics.checkNotNull(binding1);
                            binding1.changeServerButton.setEnabled(true);
                        }
                    } else {
                        ConnectionStateSetter.apply(fragment, CapsuleState.OFF);
                        ServerSelectionBinding binding = fragment.binding;
                        Intrinsics.checkNotNull(binding);
                        binding.connectionBar.setVisibility(View.GONE);
                    }
                }
            } else if (event.equals("disconnect") && fragment.isViewAlive()) {
                CapsuleState off = CapsuleState.OFF;
                ConnectionStateSetter.apply(fragment, off);
                ServerSelectionBinding binding = fragment.binding;
                Intrinsics.checkNotNull(binding);
                View root = binding.root;
                Object tag = root.getTag(R.id.capsule_state_tag);
                if (tag instanceof AnimationState) {
                    animationState = (AnimationState) tag;
                }
                if (animationState == null) {
                    animationState = new AnimationState();
                    animationState.capsuleState = off;
                    root.setTag(R.id.capsule_state_tag, animationState);
                }
                animationState.textRes = R.string.status_off;
                animationState.isError = false;
                String text = root.getContext().getString(R.string.status_off);
                TextUpdater.setText(binding.statusText, text);
                MainActivity activity = fragment.getMainActivity();
                // The disconnect branch requires a MainActivity once the view is alive;
                // checkNotNull throws if the fragment has none.
                Intrinsics.checkNotNull(activity);
                AppController loader = activity.connectLoader;
                if (loader != null) {
                    loader.dismissLoadingDialog();
                }
                ServerSelectionBinding binding1 = fragment.binding;
                Intrinsics.checkNotNull(binding1);
                binding1.changeServerButton.setEnabled(false);
            }
        } else if (event.equals("connecting") && fragment.isViewAlive()) {
            MainActivity activity = fragment.getMainActivity();
            if (activity != null) {
                MainViewModel viewModel = activity.getAppViewModel();
                // The connecting event resets the run id and clears stored delay results for every
                // server, so the next checkPingProgress counts up from zero. The progress value -1
                // is then posted to observers.
                viewModel.testRun.lastId = 0L;
                ArrayList servers = viewModel.servers;
                ArrayList guids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(servers, 10));
                for (ServersCache cache : (ArrayList<ServersCache>) servers) {
                    guids.add(cache.getGuid());
                }
                ServerConfigStore.clearAllTestDelayResults(guids);
                viewModel.pingProgress.postValue(-1);
            }
            ConnectionStateSetter.apply(fragment, CapsuleState.CONNECTING);
            // ScreenTask runs on the main looper 300 ms after the capsule switches to CONNECTING.
            new Handler(Looper.getMainLooper()).postDelayed(new ScreenTask(fragment, 1), 300L);
            ServerSelectionBinding binding = fragment.binding;
            Intrinsics.checkNotNull(binding);
            Object tag = binding.root.getTag(R.id.capsule_state_tag);
            if (tag instanceof AnimationState) {
                animationState = (AnimationState) tag;
            }
            if (animationState == null) {
                animationState = new AnimationState();
                animationState.capsuleState = CapsuleState.OFF;
                binding.root.setTag(R.id.capsule_state_tag, animationState);
            }
            animationState.textRes = R.string.connecting;
            animationState.isError = false;
            String text = binding.root.getContext().getString(R.string.connecting);
            TextUpdater.setText(binding.statusText, text);
            ServerSelectionBinding binding1 = fragment.binding;
            Intrinsics.checkNotNull(binding1);
            binding1.changeServerButton.setEnabled(false);
        }
    }

    // Polled every second while servers are tested: connects once all pings are in, or retests stalled servers.
    public static final void checkPingProgress(ServerSelectionFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        if (!fragment.isViewAlive()) {
            return;
        }
        MainActivity activity = fragment.getMainActivity();
        Intrinsics.checkNotNull(activity);
        // Returning here, before the repost at the end, stops the polling loop once isTesting is
        // false.
        if (!activity.isTesting) {
            return;
        }
        boolean viewAlive = fragment.isViewAlive();
        // pending starts empty. It later holds the failed (index, ping) pairs on the completion
        // path, or the untested servers on the stall path.
        List pending = EmptyList.INSTANCE;
        // Breaking out of this block means the sweep is incomplete and control drops to the stall
        // check. Finishing the block means all servers are tested, and every route through it
        // returns without reposting.
        sweep: {
            if (viewAlive) {
                MainActivity activity1 = fragment.getMainActivity();
                if (activity1 != null) {
                    ArrayList pingList = activity1.pingList;
                    if (pingList != null) {
                        // pingList is cleared and rebuilt on each poll. Inserting at index on the
                        // emptied list appends in server order, keeping pingList aligned with
                        // servers.
                        pingList.clear();
                    }
                }
                MainActivity activity2 = fragment.getMainActivity();
                if (activity2 != null) {
                    ArrayList servers = activity2.getAppViewModel().servers;
                    if (servers != null) {
                        int size = servers.size();
                        int serverCount = servers.size();
                        int tested = 0;
                        for (int index = 0; index < serverCount; index++) {
                            String guid = ((ServersCache) servers.get(index)).getGuid();
                            ServerAffiliationInfo info = ServerConfigStore.decodeServerAffiliationInfo(guid);
                            String testDelayString;
                            if (info != null) {
                                testDelayString = info.getTestDelayString();
                            } else {
                                testDelayString = null;
                            }
                            MainActivity activity3 = fragment.getMainActivity();
                            if (activity3 != null) {
                                ArrayList pingList = activity3.pingList;
                                if (pingList != null) {
                                    // A server with no stored info gets 0 ms. Otherwise the stored
                                    // delay is used as it is, so a -1 failure marker stays -1.
                                    pingList.add(index, Integer.valueOf(info != null ? (int) info.getTestDelayMillis() : 0));
                                }
                            }
                            // A server counts as tested once its delay string is non-empty and not
                            // the literal text "null", whether it succeeded or failed.
                            if (testDelayString != null && testDelayString.length() != 0
                                    && !testDelayString.equals("null")) {
                                tested++;
                            }
                        }
                        fragment.testedCount = tested;
                        // Worked example: 7 of 20 servers tested gives (7 / 20) * 100 = 35
                        // percent. An empty list shows 0 instead of dividing by zero.
                        int percent = size > 0 ? (int) ((float) tested / size * 100) : 0;
                        ServerSelectionBinding binding = fragment.binding;
                        Intrinsics.checkNotNull(binding);
                        CapsuleUpdater.showProgress(binding, percent);
                        // When activity or servers is unavailable this check is skipped, so the
                        // code goes on as if the sweep were complete.
                        if (tested != size) {
                            break sweep;
                        }
                    }
                }
                MainActivity activity3 = fragment.getMainActivity();
                Intrinsics.checkNotNull(activity3);
                // Clearing isTesting here also means the next poll would return at once, though
                // every path below returns before reposting anyway.
                activity3.isTesting = false;
                String serverType = FileManager.getString("server_type", "normal");
                StringBuilder builder = new StringBuilder("Ping list: ");
                MainActivity activity4 = fragment.getMainActivity();
                String message = builder.append(activity4 != null ? activity4.pingList : null).toString();
                Log.d(fragment.logTag, message);
                MainActivity activity5 = fragment.getMainActivity();
                hasResult: {
                    if (activity5 != null) {
                        ArrayList pingList = activity5.pingList;
                        if (pingList != null) {
                            // The connect fails only when pingList is empty or every entry is -1.
                            // For example, [-1, -1] fails, while [-1, 250] goes on. A null
                            // pingList skips this check.
                            if (!pingList.isEmpty()) {
                                for (Number ping : (ArrayList<Number>) pingList) {
                                    if (ping.intValue() == -1) {
                                        continue;
                                    }
                                    break hasResult;
                                }
                            }
                            onConnectFailed(fragment);
                            return;
                        }
                    }
                }
                int maxPing = FileManager.getInt("maxPing");
                String connectType = FileManager.getString("connectType", "random");
                MainActivity activity6 = fragment.getMainActivity();
                ArrayList pings;
                Object candidates;
                if (activity6 != null && (pings = activity6.pingList) != null) {
                    // Pairs each ping with its position, giving (serverIndex, ping) entries. The
                    // rest of the selection code works on these pairs.
                    ArrayList indexed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pings, 10));
                    int index = 0;
                    for (Object element : pings) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        int ping = ((Number) element).intValue();
                        Integer boxedIndex = index;
                        Integer boxedPing = ping;
                        indexed.add(new Pair(boxedIndex, boxedPing));
                        index = nextIndex;
                    }
                    ArrayList withinLimit = new ArrayList<>();
                    for (Object element : indexed) {
                        Object item;
                        Object candidate = item = element;
                        Pair pair = (Pair) item;
                        int serverIndex = ((Number) pair.getFirst()).intValue();
                        int ping = ((Number) pair.getSecond()).intValue();
                        MainActivity activity7 = fragment.getMainActivity();
                        ArrayList servers;
                        ServersCache cache;
                        ServerConfig config;
                        if (activity7 != null && (servers = activity7.getAppViewModel().servers) != null
                                && (cache = (ServersCache) CollectionsKt.getOrNull(servers, serverIndex)) != null) {
                            config = cache.getConfig();
                        } else {
                            config = null;
                        }
                        // A per-config limit overrides the global maxPing for that server;
                        // PingLimits.isWithin decides whether the ping passes.
                        Integer limit = PingLimits.maxPingFor(config);
                        if (PingLimits.isWithin(ping, limit != null ? limit.intValue() : maxPing)) {
                            withinLimit.add(candidate);
                        }
                    }
                    ArrayList visible = new ArrayList<>();
                    for (Object element : withinLimit) {
                        Object item;
                        Object candidate = item = element;
                        int serverIndex = ((Number) ((Pair) item).getFirst()).intValue();
                        MainActivity activity7 = fragment.getMainActivity();
                        ArrayList servers;
                        ServersCache cache;
                        ServerConfig config;
                        String remarks;
                        if (activity7 != null && (servers = activity7.getAppViewModel().servers) != null
                                && (cache = (ServersCache) CollectionsKt.getOrNull(servers, serverIndex)) != null
                                && (config = cache.getConfig()) != null) {
                            remarks = config.getRemarks();
                        } else {
                            remarks = null;
                        }
                        if (remarks != null) {
                            String trimmed = StringsKt.trim(remarks).toString();
                            // Remarks that start with "$-" after trimming are never chosen
                            // automatically here. showServerPicker puts the same servers in its
                            // premium list.
                            if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false)) {
                                continue;
                            }
                        }
                        visible.add(candidate);
                    }
                    candidates = visible;
                } else {
                    // Without a pingList there are no candidates, so the empty-list path below
                    // reports a failed connect.
                    candidates = pending;
                }
                MainActivity activity7 = fragment.getMainActivity();
                if (activity7 != null) {
                    ArrayList allPings = activity7.pingList;
                    if (allPings != null) {
                        ArrayList indexed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(allPings, 10));
                        int index = 0;
                        for (Object element : allPings) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            int ping = ((Number) element).intValue();
                            Integer boxedIndex = index;
                            Integer boxedPing = ping;
                            indexed.add(new Pair(boxedIndex, boxedPing));
                            index = nextIndex;
                        }
                        ArrayList failed = new ArrayList<>();
                        for (Object element : indexed) {
                            Object item;
                            Object candidate = item = element;
                            // Servers whose ping is -1 are collected as failed. They go to
                            // CheckInvalidConfigsTask only when isCheckConfigs is stored true.
                            if (((Number) ((Pair) item).getSecond()).intValue() == -1) {
                                failed.add(candidate);
                            }
                        }
                        pending = failed;
                    }
                }
                if (FileManager.getBoolean("isCheckConfigs", Boolean.FALSE)) {
                    ArrayList configs = ConfigSource.loadConfigs(fragment.requireContext());
                    Context context = fragment.getContext();
                    Context appContext = context != null ? context.getApplicationContext() : null;
                    // The check runs in the view lifecycle scope, so it is cancelled if the
                    // fragment's view is destroyed. It receives the failed pairs and the loaded
                    // configs.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            new CheckInvalidConfigsTask(fragment, null, appContext, configs, pending));
                }
                Iterable candidateList = (Iterable) candidates;
                ArrayList shown = new ArrayList<>();
                Iterator iterator = candidateList.iterator();
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    String remarks = "";
                    if (!hasNext) {
                        break;
                    }
                    Object next;
                    Object candidate = next = iterator.next();
                    int serverIndex = ((Number) ((Pair) next).getFirst()).intValue();
                    MainActivity activity8 = fragment.getMainActivity();
                    if (activity8 != null) {
                        ArrayList servers = activity8.getAppViewModel().servers;
                        if (servers != null) {
                            ServersCache cache = (ServersCache) CollectionsKt.getOrNull(servers, serverIndex);
                            if (cache != null) {
                                ServerConfig config = cache.getConfig();
                                if (config != null) {
                                    String configRemarks = config.getRemarks();
                                    if (configRemarks != null) {
                                        remarks = configRemarks;
                                    }
                                }
                            }
                        }
                    }
                    // Remarks containing "_hidden" in any case are held back and only used when no
                    // other candidate passed the filters.
                    if (!StringsKt.contains(remarks, "_hidden", true)) {
                        shown.add(candidate);
                    }
                }
                ArrayList hidden = new ArrayList<>();
                for (Object element : candidateList) {
                    Object item;
                    Object candidate = item = element;
                    int serverIndex = ((Number) ((Pair) item).getFirst()).intValue();
                    MainActivity activity8 = fragment.getMainActivity();
                    ArrayList servers;
                    ServersCache cache;
                    ServerConfig config;
                    String remarks;
                    if (activity8 == null || (servers = activity8.getAppViewModel().servers) == null
                            || (cache = (ServersCache) CollectionsKt.getOrNull(servers, serverIndex)) == null
                            || (config = cache.getConfig()) == null || (remarks = config.getRemarks()) == null) {
                        remarks = "";
                    }
                    if (StringsKt.contains(remarks, "_hidden", true)) {
                        hidden.add(candidate);
                    }
                }
                if (shown.isEmpty()) {
                    shown = hidden;
                }
                if (!shown.isEmpty()) {
                    Intrinsics.checkNotNull(serverType);
                    Intrinsics.checkNotNull(connectType);
                    MainActivity activity8 = fragment.getMainActivity();
                    Intrinsics.checkNotNull(activity8);
                    ArrayList servers = activity8.getAppViewModel().servers;
                    MainActivity activity9 = fragment.getMainActivity();
                    Intrinsics.checkNotNull(activity9);
                    // The country preference applies only in "external" config mode with a
                    // non-blank preferredCountry. Servers must then match by
                    // OperatorResolver.countryOf on their remarks.
                    boolean external = ConfigSource.getMode(activity9).equals("external");
                    Intrinsics.checkNotNullParameter(servers, "servers");
                    ArrayList preferred;
                    if (external) {
                        String country = FileManager.getString("preferredCountry", "");
                        Intrinsics.checkNotNullExpressionValue(country, "getString(...)");
                        if (StringsKt.isBlank(country)) {
                            country = null;
                        }
                        if (country != null) {
                            preferred = new ArrayList<>();
                            Iterator shownIterator = shown.iterator();
                            while (shownIterator.hasNext()) {
                                Object next;
                                Object candidate = next = shownIterator.next();
                                ServersCache cache = (ServersCache) CollectionsKt.getOrNull(servers, ((Number) ((Pair) next).getFirst()).intValue());
                                ServerConfig config;
                                String remarks;
                                if (cache != null && (config = cache.getConfig()) != null) {
                                    remarks = config.getRemarks();
                                } else {
                                    remarks = null;
                                }
                                if (Intrinsics.areEqual(OperatorResolver.countryOf(remarks), country)) {
                                    if (remarks != null) {
                                        String trimmed = StringsKt.trim(remarks).toString();
                                        if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false)) {
                                            continue;
                                        }
                                    }
                                    preferred.add(candidate);
                                }
                            }
                            // No server in the preferred country leaves preferred null, and
                            // selection falls through to the ordinary path.
                            if (preferred.isEmpty()) {
                                preferred = null;
                            }
                        } else {
                            preferred = null;
                        }
                    } else {
                        preferred = null;
                    }
                    if (preferred != null) {
                        Pair group = pickServerGroup(fragment, groupByServerType(fragment, preferred), serverType);
                        List groupPings = (List) group.getFirst();
                        String groupType = (String) group.getSecond();
                        // On the country path the pick is always random, whatever connectType
                        // says, and the choice is stored with saveSelected instead of saveRanked.
                        Pair selected = pickServer(fragment, "random", groupPings);
                        // isTunnelSession is true only when the chosen group is named "tunnel"; a
                        // fallback pick stores false.
                        FileManager.putBoolean("isTunnelSession", Intrinsics.areEqual(groupType, "tunnel"));
                        // lastStats must be written before connectSelected runs, because that
                        // method reads the pick back from this field.
                        CoreManager.lastStats = selected;
                        ServersCache cache = (ServersCache) CollectionsKt.getOrNull(servers, ((Number) selected.getFirst()).intValue());
                        if (cache != null) {
                            SelectionStore.saveSelected((MMKV) fragment.mmkvStore.getValue(), cache.getGuid(), servers);
                        }
                        connectSelected(fragment, groupType, pickBackupServers(fragment, groupPings, selected, "random"));
                        return;
                    }
                    Pair group = pickServerGroup(fragment, groupByServerType(fragment, shown), serverType);
                    List groupPings = (List) group.getFirst();
                    String groupType = (String) group.getSecond();
                    Pair selected = pickServer(fragment, connectType, groupPings);
                    // If the chosen pair is not in the group list, its group name is taken from
                    // the first non-empty group groupByServerType gives for that single pair, or
                    // "fallback".
                    if (!groupPings.contains(selected)) {
                        Iterator entries = ((Iterable) groupByServerType(fragment, CollectionsKt.listOf(selected)).entrySet()).iterator();
                        Object entryObject;
                        do {
                            if (!entries.hasNext()) {
                                entryObject = null;
                                break;
                            }
                            entryObject = entries.next();
                        } while (((Collection) ((Map.Entry) entryObject).getValue()).isEmpty());
                        Map.Entry entry = (Map.Entry) entryObject;
                        if (entry == null || (groupType = (String) entry.getKey()) == null) {
                            groupType = "fallback";
                        }
                    }
                    FileManager.putBoolean("isTunnelSession", Intrinsics.areEqual(groupType, "tunnel"));
                    CoreManager.lastStats = selected;
                    SelectionStore.saveRanked((MMKV) fragment.mmkvStore.getValue(), groupPings, selected, servers);
                    connectSelected(fragment, groupType, pickBackupServers(fragment, groupPings, selected, connectType));
                    return;
                }
                // No candidate survived the filters, so the test loader is dismissed before the
                // connect is reported as failed.
                MainActivity activity8 = fragment.getMainActivity();
                if (activity8 != null) {
                    AppController loader = activity8.testLoader;
                    if (loader != null) {
                        loader.dismissLoadingDialog();
                    }
                }
                onConnectFailed(fragment);
                return;
            }
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int testedCount = fragment.testedCount;
        // Progress is measured by changes in testedCount. Each change moves lastProgressAt
        // forward, restarting the quiet-time clock.
        if (testedCount != fragment.lastTestedCount) {
            fragment.lastTestedCount = testedCount;
            fragment.lastProgressAt = elapsedRealtime;
        } else {
            MMKV mmkv = FileManager.getMmkv("maxPing");
            int maxPing = 3000;
            if (mmkv != null) {
                maxPing = mmkv.decodeInt("maxPing", 3000);
            }
            // On this path pending is still empty, so the timeout comes from maxPing alone.
            // maxPing 3000 gives 3000 + 10000 = 13000 ms with no new results before a retry.
            if (elapsedRealtime - fragment.lastProgressAt >= computeSweepTimeout(maxPing, pending)) {
                MainActivity activity1 = fragment.getMainActivity();
                ArrayList servers;
                List untested;
                // Servers whose stored delay string is missing, empty or "null" still have no
                // result and are the ones tested again.
                if (activity1 != null && (servers = activity1.getAppViewModel().servers) != null) {
                    ArrayList filtered = new ArrayList<>();
                    for (Object element : servers) {
                        Object item;
                        Object candidate = item = element;
                        ServersCache cache = (ServersCache) item;
                        ServerAffiliationInfo info = ServerConfigStore.decodeServerAffiliationInfo(cache.getGuid());
                        String testDelayString;
                        if (info != null) {
                            testDelayString = info.getTestDelayString();
                        } else {
                            testDelayString = null;
                        }
                        if (testDelayString != null && testDelayString.length() != 0 && !testDelayString.equals("null")) {
                            continue;
                        }
                        filtered.add(candidate);
                    }
                    untested = filtered;
                } else {
                    untested = null;
                }
                if (untested != null) {
                    pending = untested;
                }
                long quietFor = elapsedRealtime - fragment.lastProgressAt;
                Iterable pendingServers = (Iterable) pending;
                ArrayList configs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingServers, 10));
                for (ServersCache cache : (Iterable<ServersCache>) pendingServers) {
                    configs.add(cache.getConfig());
                }
                // The second check uses the configs of the untested servers, so a per-config limit
                // can stretch the wait. One untested config with a limit of 8000 raises it to
                // 18000 ms.
                if (quietFor >= computeSweepTimeout(maxPing, configs)) {
                    if (!((Collection) pending).isEmpty()) {
                        Log.w(fragment.logTag,
                                "Sweep quiet for " + (elapsedRealtime - fragment.lastProgressAt) + " ms, testing " + pending.size()
                                + " servers again");
                        MainActivity activity2 = fragment.getMainActivity();
                        if (activity2 != null) {
                            MainViewModel viewModel = activity2.getAppViewModel();
                            ArrayList guids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pendingServers, 10));
                            for (ServersCache cache : (Iterable<ServersCache>) pendingServers) {
                                guids.add(cache.getGuid());
                            }
                            if (!guids.isEmpty()) {
                                long token = viewModel.testRun.lastId;
                                // The guids are first sent to the service with the current run
                                // token. Only if sendServers returns false is a local
                                // PingSweepCoroutine started on the IO dispatcher, and it is kept
                                // in sweepJob.
                                if (!ServiceCommands.sendServers(viewModel.getAppContext(), 89, new ArrayList<>(guids), token)) {
                                    CoroutineScope scope = ViewModelKt.getViewModelScope(viewModel);
                                    viewModel.sweepJob = BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                                            new PingSweepCoroutine(viewModel, guids, token, null));
                                }
                            }
                        }
                    }
                    // The clock restarts after every timeout, even when nothing was resent, so the
                    // next retry waits a full timeout again.
                    fragment.lastProgressAt = elapsedRealtime;
                }
            }
        }
        Handler handler = fragment.handler;
        if (handler != null) {
            // Posts a ScreenTask to run in 1000 ms. Without a handler no further task is queued.
            handler.postDelayed(new ScreenTask(fragment, 2), 1000L);
        }
    }

    // Up to three guids of other servers to fall back on after the selected one.
    public static final List pickBackupServers(ServerSelectionFragment fragment, List pings, Pair selected, String connectType) {
        MainActivity activity = fragment.getMainActivity();
        EmptyList empty = EmptyList.INSTANCE;
        if (activity != null) {
            ArrayList servers = activity.getAppViewModel().servers;
            if (servers != null) {
                ServersCache cache = (ServersCache) CollectionsKt.getOrNull(servers, ((Number) selected.getFirst()).intValue());
                if (cache != null) {
                    String guid = cache.getGuid();
                    // If the selected index has no server or no guid, the result is the empty
                    // list.
                    if (guid != null) {
                        Iterable pingPairs = (Iterable) pings;
                        ArrayList guidPings = new ArrayList<>();
                        // Turns (index, ping) into (guid, ping) and drops indexes that are out of
                        // range for the servers list.
                        for (Pair pair : (Iterable<Pair>) pingPairs) {
                            int serverIndex = ((Number) pair.getFirst()).intValue();
                            int ping = ((Number) pair.getSecond()).intValue();
                            ServersCache server = (ServersCache) CollectionsKt.getOrNull(servers, serverIndex);
                            Pair guidPing;
                            if (server != null) {
                                String serverGuid = server.getGuid();
                                Integer boxedPing = ping;
                                guidPing = new Pair(serverGuid, boxedPing);
                            } else {
                                guidPing = null;
                            }
                            if (guidPing != null) {
                                guidPings.add(guidPing);
                            }
                        }
                        MMKV mmkv = FileManager.getMmkv("preferredPing");
                        int preferredPing = 4000;
                        if (mmkv != null) {
                            preferredPing = mmkv.decodeInt("preferredPing", 4000);
                        }
                        Random random = new Random();
                        ArrayList others = new ArrayList<>();
                        for (Object element : guidPings) {
                            Object item;
                            Object candidate = item = element;
                            Pair pair = (Pair) item;
                            // Leaves out the selected server and any ping of 0 or less, so
                            // untested (0) and failed (-1) servers are never backups.
                            if (!Intrinsics.areEqual(pair.getFirst(), guid) && ((Number) pair.getSecond()).intValue() > 0) {
                                others.add(candidate);
                            }
                        }
                        HashSet seen = new HashSet<>();
                        ArrayList distinct = new ArrayList<>();
                        for (Object element : others) {
                            Object item;
                            Object candidate = item = element;
                            // HashSet.add returns false for a guid already seen, so only the first
                            // pair for each guid is kept.
                            if (seen.add((String) ((Pair) item).getFirst())) {
                                distinct.add(candidate);
                            }
                        }
                        List ordered;
                        // Example with preferredPing 4000 and A 300, C 1200, B 5000. "random"
                        // gives A and C in shuffled order and then B. Any other connectType sorts
                        // by ping: A, C, B, with ties kept in input order.
                        if (connectType.equals("random")) {
                            ArrayList fast = new ArrayList<>();
                            ArrayList slow = new ArrayList<>();
                            for (Object element : distinct) {
                                if (((Number) ((Pair) element).getSecond()).intValue() < preferredPing) {
                                    fast.add(element);
                                    continue;
                                }
                                slow.add(element);
                            }
                            List shuffledFast = CollectionsKt.toMutableList((Collection) fast);
                            Collections.shuffle(shuffledFast, random);
                            List shuffledSlow = CollectionsKt.toMutableList((Collection) slow);
                            Collections.shuffle(shuffledSlow, random);
                            ordered = CollectionsKt.plus((Collection) shuffledFast, (Iterable) shuffledSlow);
                        } else {
                            ordered = CollectionsKt.sortedWith(distinct, Comparator.comparingInt(pair -> ((Number) ((Pair) pair).getSecond()).intValue()));
                        }
                        Iterable orderedPairs = (Iterable) ordered;
                        ArrayList guids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orderedPairs, 10));
                        for (Pair pair : (Iterable<Pair>) orderedPairs) {
                            guids.add((String) pair.getFirst());
                        }
                        // take returns at most three guids and fewer when fewer qualify.
                        return CollectionsKt.take(guids, 3);
                    }
                }
            }
        }
        return empty;
    }

    public static final void showServerMenu(ServerSelectionFragment fragment) {
        showServerPicker(fragment);
    }

    public static final void handleState(ServerSelectionFragment fragment, String event) {
        updateConnectionState(fragment, event);
    }

    public static final void pingServers(ServerSelectionFragment fragment) {
        checkPingProgress(fragment);
    }

    /**
     * True only when the error has a cause and its own message contains "getsockname failed",
     * matched with case. A null message or a missing cause gives false.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        Logger logger = Logger.getLogger("okio.Okio");
        Throwable cause = error.getCause();
        boolean result = false;
        if (cause != null) {
            String message = error.getMessage();
            if (message != null ? StringsKt.contains(message, "getsockname failed", false) : false) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Shows a bottom sheet of servers with a positive ping, with duplicate names numbered, sorted
     * and split into regular and premium lists. It does nothing if the fragment is not added, is
     * being removed, or lacks a context, activity, servers or ping list.
     */
    public static final void showServerPicker(ServerSelectionFragment fragment) {
        if (fragment.isAdded() && !fragment.isRemoving()) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            MainActivity activity = fragment.getMainActivity();
            if (activity != null) {
                ArrayList servers = activity.getAppViewModel().servers;
                if (servers != null) {
                    MainActivity activity1 = fragment.getMainActivity();
                    if (activity1 != null) {
                        ArrayList pings = activity1.pingList;
                        if (pings != null) {
                            // When the sizes differ, pingList is rebuilt from stored delays, with
                            // 0 for missing info, so list positions line up with servers again.
                            if (servers.size() != pings.size()) {
                                pings.clear();
                                for (ServersCache cache : (ArrayList<ServersCache>) servers) {
                                    ServerAffiliationInfo info = ServerConfigStore.decodeServerAffiliationInfo(cache.getGuid());
                                    pings.add(Integer.valueOf(info != null ? (int) info.getTestDelayMillis() : 0));
                                }
                            }
                            ArrayList models = new ArrayList<>();
                            Ref.BooleanRef hasFlags = new Ref.BooleanRef();
                            if (servers.size() == pings.size()) {
                                int size = servers.size();
                                for (int index = 0; index < size; index++) {
                                    int ping = ((Number) pings.get(index)).intValue();
                                    // Only positive pings are listed: 0 (untested) and -1 (failed)
                                    // servers are left out of the picker.
                                    if (ping > 0) {
                                        String remarks = ((ServersCache) servers.get(index)).getConfig().getRemarks();
                                        if (remarks == null) {
                                            remarks = "Unknown";
                                        }
                                        // splitRemarks gives a (flag, name) pair. A non-null flag
                                        // on any server turns on the flag column for the whole
                                        // adapter.
                                        Pair parts = OperatorResolver.splitRemarks(remarks);
                                        String flag = (String) parts.getFirst();
                                        String name = (String) parts.getSecond();
                                        if (flag != null) {
                                            hasFlags.element = true;
                                        }
                                        models.add(new ServerUiModel(index, name, ping, flag, remarks));
                                    }
                                }
                            }
                            Iterable selectedModels;
                            Iterable modelList = selectedModels = CollectionsKt.filter(models, ServerComparator.LIST_RULE);
                            // If nothing passes LIST_RULE, a short toast is shown and no dialog is
                            // created.
                            if (((ArrayList) selectedModels).isEmpty()) {
                                Toast.makeText(context, "No servers with valid ping available", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ArrayList entries = new ArrayList<>();
                            // LinkedHashMap keeps names in first-seen order, so numbering follows
                            // the order of the filtered list.
                            LinkedHashMap byName = new LinkedHashMap<>();
                            for (Object element : modelList) {
                                Object item;
                                Object candidate = item = element;
                                String name = ((ServerUiModel) item).name;
                                Object group = byName.get(name);
                                if (group == null) {
                                    group = new ArrayList<>();
                                    byName.put(name, group);
                                }
                                ((List) group).add(candidate);
                            }
                            // Servers sharing a name get a running number.
                            for (Map.Entry entry : (Set<Map.Entry>) byName.entrySet()) {
                                String key = (String) entry.getKey();
                                List value = (List) entry.getValue();
                                // Example: two servers named "Germany" become "Germany 1" and
                                // "Germany 2" in list order. A name used once is kept as it is.
                                if (value.size() > 1) {
                                    int position = 0;
                                    for (Object element : value) {
                                        int number = position + 1;
                                        if (position < 0) {
                                            CollectionsKt.throwIndexOverflow();
                                            throw null;
                                        }
                                        ServerUiModel model = (ServerUiModel) element;
                                        String numberedName = key + " " + number;
                                        int index = model.index;
                                        String remarks = model.remarks;
                                        Intrinsics.checkNotNullParameter(numberedName, "name");
                                        entries.add(new ServerUiModel(index, numberedName, model.ping, model.flag, remarks));
                                        position = number;
                                    }
                                    continue;
                                }
                                entries.add(CollectionsKt.first(value));
                            }
                            Function1[] sortKeys = {ServerComparator.PRIMARY_KEY, ServerComparator.SECONDARY_KEY};
                            // Entries sort by PRIMARY_KEY, and by SECONDARY_KEY where the first
                            // keys are equal.
                            CollectionsKt.sortWith(entries, ComparisonsKt.compareBy(sortKeys));
                            FragmentActivity host = fragment.getActivity();
                            if (host != null && !host.isFinishing() && !host.isDestroyed()) {
                                View view = LayoutInflater.from(context).inflate(R.layout.server_picker, null);
                                Intrinsics.checkNotNull(view);
                                BottomSheetDialog dialog = ViewFinder.createDialog(context, view, false);
                                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.picker_list);
                                Context viewContext = recyclerView.getContext();
                                Intrinsics.checkNotNullExpressionValue(viewContext, "getContext(...)");
                                ArrayList flags = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                                for (ServerUiModel model : (ArrayList<ServerUiModel>) entries) {
                                    flags.add(model.flag);
                                }
                                // Flag images for every entry are preloaded before the adapter is
                                // attached.
                                ImagePreloader.preload(viewContext, flags);
                                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                String activeConfig = FileManager.getString("activeConfig", "");
                                Iterator iterator = entries.iterator();
                                Object found;
                                do {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                } while (!((ServerUiModel) found).remarks.equals(activeConfig));
                                ServerUiModel activeModel = (ServerUiModel) found;
                                int activeIndex = activeModel != null ? activeModel.index : -1;
                                ArrayList premium = new ArrayList<>();
                                for (Object element : entries) {
                                    Object item;
                                    Object candidate = item = element;
                                    String trimmed = StringsKt.trim(((ServerUiModel) item).remarks).toString();
                                    // Premium entries are those whose trimmed remarks start with
                                    // "$-". The regular list takes every other entry, so the two
                                    // lists split the entries with no overlap.
                                    if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false)) {
                                        premium.add(candidate);
                                    }
                                }
                                ArrayList regular = new ArrayList<>();
                                for (Object element : entries) {
                                    Object item;
                                    Object candidate = item = element;
                                    String trimmed = StringsKt.trim(((ServerUiModel) item).remarks).toString();
                                    if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false)) {
                                        continue;
                                    }
                                    regular.add(candidate);
                                }
                                // The premium toggle appears only with premium access and at least
                                // one premium entry; otherwise only the regular list is shown.
                                int showPremium = ServiceCommands.hasPremiumAccess(context) && !premium.isEmpty() ? 1 : 0;
                                ServerSelectedLambda onSelected = new ServerSelectedLambda(dialog, context, fragment, host);
                                if (showPremium != 0) {
                                    MainActivity activity2 = fragment.getMainActivity();
                                    MutableLiveData premiumEnabled;
                                    boolean enabled;
                                    if (activity2 != null && (premiumEnabled = activity2.getAppViewModel().premiumEnabled) != null) {
                                        enabled = Intrinsics.areEqual(premiumEnabled.getValue(), Boolean.TRUE);
                                    } else {
                                        enabled = false;
                                    }
                                    boolean premiumActive;
                                    // The sheet opens on the premium list only when premiumEnabled
                                    // is TRUE and the active config counts as premium. In every
                                    // other case it opens on the regular list.
                                    if (enabled && ServiceCommands.isPremiumConfig(activeConfig)) {
                                        premiumActive = true;
                                    } else {
                                        premiumActive = false;
                                    }
                                    ArrayList shownList = premiumActive ? premium : regular;
                                    recyclerView.setAdapter(new ServerAdapter(shownList, hasFlags.element, activeIndex, onSelected));
                                    // The toggle buttons swap lists through UpdateAdapterLambda,
                                    // which holds both lists, the flag setting and the active
                                    // index.
                                    SessionHelper.bindToggleButtons(view, premiumActive,
                                            new UpdateAdapterLambda(premium, regular, recyclerView, hasFlags, activeIndex, onSelected));
                                } else {
                                    recyclerView.setAdapter(new ServerAdapter(regular, hasFlags.element, activeIndex, onSelected));
                                }
                                view.findViewById(R.id.picker_close).setOnClickListener(new DismissClickListener(dialog, 1));
                                dialog.show();
                                DialogHelper.registerDialog(dialog);
                                MainActivity activity2 = fragment.getMainActivity();
                                MainViewModel viewModel;
                                if (activity2 != null) {
                                    viewModel = activity2.getAppViewModel();
                                } else {
                                    viewModel = null;
                                }
                                DismissObserver observer = new DismissObserver(fragment, dialog);
                                if (viewModel != null) {
                                    MutableLiveData premiumEnabled = viewModel.premiumEnabled;
                                    if (premiumEnabled != null) {
                                        // The observer is tied to the view lifecycle and is also
                                        // handed to the dismiss listener along with the view
                                        // model.
                                        premiumEnabled.observe(fragment.getViewLifecycleOwner(), observer);
                                    }
                                }
                                dialog.setOnDismissListener(new DialogDismissListener(viewModel, observer));
                                LifecycleOwner owner = fragment.getViewLifecycleOwner();
                                // A lifecycle observer built with the dialog is added to the view
                                // lifecycle owner as well.
                                owner.getLifecycle().addObserver(new DismissCallback(dialog, 4));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * resolveAttribute is called with resolveRefs true, so references in the theme are followed to
     * their final value. Null means the theme does not define the attribute.
     */
    public static TypedValue resolveThemeValue(Context context, int attribute) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attribute, value, true)) {
            return value;
        }
        return null;
    }

    public static boolean resolveThemeBoolean(Context context, int attribute, boolean defaultValue) {
        TypedValue value = resolveThemeValue(context, attribute);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN. Any other type, or a missing attribute, leaves
        // the default in place, and any non-zero data reads as true.
        if (value != null && value.type == 18) {
            if (value.data != 0) {
                defaultValue = true;
            } else {
                defaultValue = false;
            }
        }
        return defaultValue;
    }

    /**
     * Like resolveThemeValue, but a missing attribute throws IllegalArgumentException naming the
     * component and the attribute's resource name.
     */
    public static TypedValue requireThemeValue(int attribute, Context context, String componentName) {
        TypedValue value = resolveThemeValue(context, attribute);
        if (value == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(attribute)));
        }
        return value;
    }

    // "random" picks any server below the preferred ping (else any at all); other modes pick the lowest ping.
    public static final Pair pickServer(ServerSelectionFragment fragment, String connectType, List pings) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        Intrinsics.checkNotNullParameter(pings, "pings");
        Pair selected;
        if (connectType.equals("random")) {
            MMKV mmkv = FileManager.getMmkv("preferredPing");
            int preferredPing = 4000;
            if (mmkv != null) {
                // preferredPing defaults to 4000 ms when there is no store or no stored value.
                preferredPing = mmkv.decodeInt("preferredPing", 4000);
            }
            Iterable pingPairs = (Iterable) pings;
            ArrayList fast = new ArrayList<>();
            for (Object element : pingPairs) {
                Object item;
                Object candidate = item = element;
                // The comparison is strict, so with the default a ping of exactly 4000 is not
                // fast. If nothing is fast, the pick comes from the whole list.
                if (((Number) ((Pair) item).getSecond()).intValue() < preferredPing) {
                    fast.add(candidate);
                }
            }
            if (!fast.isEmpty()) {
                selected = (Pair) CollectionsKt.random(fast, kotlin.random.Random.Default);
            } else {
                Collection collection = (Collection) pings;
                kotlin.random.Random defaultRandom = kotlin.random.Random.Default;
                // Callers must pass a non-empty list, because Kotlin's random throws
                // NoSuchElementException on an empty collection.
                selected = (Pair) CollectionsKt.random((List) collection, defaultRandom);
            }
        } else {
            // Finds the lowest ping by hand. The strict comparison keeps the earlier pair on ties,
            // so [(3,400),(5,250),(8,250)] gives (5,250).
            Iterator iterator = ((Iterable) pings).iterator();
            Object best;
            if (!iterator.hasNext()) {
                best = null;
            } else {
                best = iterator.next();
                if (iterator.hasNext()) {
                    int bestPing = ((Number) ((Pair) best).getSecond()).intValue();
                    do {
                        Object next;
                        Object candidate = next = iterator.next();
                        int ping = ((Number) ((Pair) next).getSecond()).intValue();
                        if (bestPing > ping) {
                            best = candidate;
                            bestPing = ping;
                        }
                    } while (iterator.hasNext());
                }
            }
            selected = (Pair) best;
            // best is null only for an empty list, and the random fallback then throws as above.
            if (selected == null) {
                Collection collection = (Collection) pings;
                kotlin.random.Random defaultRandom = kotlin.random.Random.Default;
                selected = (Pair) CollectionsKt.random((List) collection, defaultRandom);
            }
        }
        return selected;
    }

    public static void applyDrawableTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Builds a bottom sheet around a scrolling FrameLayout, renders it once, shows it, and queues
     * a delayed render after 1000 ms. Returns null when the activity is finishing or destroyed.
     */
    public static BottomSheetDialog showLoadingDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            Context themedContext = ViewFinder.inflationContext(activity);
            FrameLayout layout = new FrameLayout(themedContext);
            NestedScrollView scrollView = new NestedScrollView(themedContext, null);
            scrollView.setVerticalScrollBarEnabled(false);
            scrollView.addView(layout, new FrameLayout.LayoutParams(-1, -2));
            BottomSheetDialog dialog = ViewFinder.createDialog(activity, scrollView, false);
            AppController loader = new AppController(activity);
            Handler handler = new Handler(Looper.getMainLooper());
            // These Ref cells are shared by reference between RenderTask, RenderRetryTask and
            // DelayedRenderRunnable. A value written by one is seen by the others.
            Ref.BooleanRef isButtonPresent = new Ref.BooleanRef();
            Ref.ObjectRef content = new Ref.ObjectRef();
            Ref.IntRef retryCount = new Ref.IntRef();
            Ref.ObjectRef label = new Ref.ObjectRef();
            label.element = "?";
            Ref.ObjectRef render = new Ref.ObjectRef();
            Ref.ObjectRef retry = new Ref.ObjectRef();
            // render is filled before the runnables are built because they take its cell. retry is
            // filled before render first runs, so the cell RenderTask holds is already set by
            // then.
            render.element = new RenderTask(label, layout, themedContext, activity, content, retry);
            DelayedRenderRunnable delayedRender = new DelayedRenderRunnable(dialog, isButtonPresent, label, render, handler, 3);
            Handler retryHandler;
            // The same main-looper handler serves the retry task and the delayed render below.
            retry.element = new RenderRetryTask(isButtonPresent, render, activity, content, dialog, loader, retryCount, retryHandler = handler);
            Object renderBlock = render.element;
            if (renderBlock == null) {
                Intrinsics.throwUninitializedPropertyAccessException("render");
                throw null;
            }
            ((Function0) renderBlock).invoke();
            dialog.show();
            retryHandler.postDelayed(delayedRender, 1000L);
            return dialog;
        }
        return null;
    }

    /**
     * Clears isConnecting and aborts the ad flow even when the view is gone. The failure UI and
     * dialog appear only when the view is alive, the fragment is attached and the host activity is
     * not finishing.
     */
    public static final void onConnectFailed(ServerSelectionFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        MainActivity activity = fragment.getMainActivity();
        if (activity != null) {
            activity.isConnecting = false;
        }
        AdFlowController.abort();
        if (!fragment.isViewAlive()) {
            return;
        }
        if (fragment.isAdded() && !fragment.isRemoving()) {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            Activity host = fragment.getActivity();
            if (host == null) {
                return;
            }
            if (!host.isFinishing() && !host.isDestroyed()) {
                MainActivity activity2 = fragment.getMainActivity();
                Intrinsics.checkNotNull(activity2);
                // Clearing isTesting makes any further checkPingProgress call return at once.
                // Clearing pendingSwitch undoes the flag set by connectSelected.
                activity2.isTesting = false;
                fragment.pendingSwitch = false;
                MainActivity activity3 = fragment.getMainActivity();
                if (activity3 != null) {
                    AppController loader = activity3.connectLoader;
                    if (loader != null) {
                        try {
                            // The loader's secondary dialog is treated as a GaugeDialog. Any
                            // exception here, such as a failed cast, is ignored so the failure UI
                            // still runs.
                            GaugeDialog loadingDialog = (GaugeDialog) loader.secondary;
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {}
                    }
                }
                FirebaseAnalytics analytics = AngApplication.Companion.getAnalytics();
                AnimationState animationState = null;
                analytics.logEvent("vpn_failed", null);
                // The disconnect update runs first and sets the off text. The failed text and
                // error flag written after it take its place, so this order must be kept.
                updateConnectionState(fragment, "disconnect");
                ServerSelectionBinding binding = fragment.binding;
                Intrinsics.checkNotNull(binding);
                View root = binding.root;
                Object tag = root.getTag(R.id.capsule_state_tag);
                if (tag instanceof AnimationState) {
                    animationState = (AnimationState) tag;
                }
                if (animationState == null) {
                    animationState = new AnimationState();
                    animationState.capsuleState = CapsuleState.OFF;
                    root.setTag(R.id.capsule_state_tag, animationState);
                }
                animationState.textRes = R.string.status_failed;
                animationState.isError = true;
                String text = root.getContext().getString(R.string.status_failed);
                TextUpdater.setText(binding.statusText, text);
                ArrayList activeDialogs = DialogHelper.activeDialogs;
                String title = fragment.getString(R.string.connect_failed_title);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                String message = fragment.getString(R.string.connect_failed_message);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                String positiveText = fragment.getString(R.string.dialog_close);
                Intrinsics.checkNotNullExpressionValue(positiveText, "getString(...)");
                String negativeText = fragment.getString(R.string.connect_failed_change);
                Intrinsics.checkNotNullExpressionValue(negativeText, "getString(...)");
                // The failure dialog uses close and change-server labels, with DialogActionHandler
                // for the buttons and DismissDialogLambda built with the fragment.
                DialogHelper.showDialog(title, message, positiveText, negativeText, DialogActionHandler.INSTANCE,
                        new DismissDialogLambda(fragment, 3), context, true, false);
            }
        }
    }


    /**
     * T is inferred as RuntimeException at the call site, and the erased cast is never checked, so
     * the original throwable is thrown as it is. The return type lets callers write "throw
     * sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
