/*
 * Coroutine step that, when its gate still allows it, picks a replacement for the active server
 * from the core manager's latency pool and starts a switch to it. The pool is narrowed in stages:
 * other servers with a measured latency, then the ordinary or "$-" group depending on premium
 * status, then servers whose remarks lack "_hidden". The premium and "_hidden" stages fall back to
 * the wider set when they would leave nothing. The stored connect type chooses between a random
 * pick under the preferred latency and the single fastest server. The result is TRUE when the gate
 * blocks or a switch was started, and FALSE when no usable server was found.
 */
package app.autoswitch;

import com.elrara.ahura.dto.ServerConfig;
import com.elrara.ahura.utils.FileManager;
import com.tencent.mmkv.MMKV;

import android.app.Service;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import app.common.RemarkUtils;
import app.session2.SessionHelper;
import app.config.FailoverManager;
import app.config.ServerConfigStore;

public final class AutoSwitchAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Service service;
    public final ServerSwitchGate gate;
    public final CoreManager owner;

    public AutoSwitchAction(ServerSwitchGate serverSwitchGate, CoreManager coreManager, Service service, Continuation continuation) {
        super(2, continuation);
        this.gate = serverSwitchGate;
        this.owner = coreManager;
        this.service = service;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh copy bound to the given continuation and runs its body at once with Unit,
        // so each invocation starts again from the gate check.
        return ((AutoSwitchAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        Service service = this.service;
        return new AutoSwitchAction(this.gate, this.owner, service, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SessionHelper.throwOnFailure(obj);
        // A failing gate returns TRUE without reading the pool, so callers see the same result as
        // for a started switch.
        if (!((Boolean) this.gate.invoke()).booleanValue()) {
            return Boolean.TRUE;
        }
        CoreManager coreManager = this.owner;
        Service service = this.service;
        Map<String, Long> map = CoreManager.getServerPool();
        String activeServerGuid = CoreManager.activeServerGuid;
        boolean premium = CoreManager.isPremium;
        // Only the value "random" selects the random pick, and it is also the default when nothing
        // is stored; any other value picks the lowest latency.
        boolean randomByFastest = Intrinsics.areEqual(
                FileManager.getString("connectType", "random"), "random");
        MMKV serverMMKV = FileManager.getStorage("preferredPing");
        // When the storage instance is unavailable, the limit falls back to the same 4000 used as
        // the decode default.
        long preferredMaxLatency = serverMMKV != null ? serverMMKV.decodeInt("preferredPing", 4000) : 4000L;
        Random random = Random.Default;

        Intrinsics.checkNotNullParameter(map, "pool");
        Intrinsics.checkNotNullParameter(random, "rng");

        // candidates: every other server with a measured latency
        Iterable $this$filter$iv = map.entrySet();
        Collection destination$iv$iv = new ArrayList();
        for (Object element$iv$iv : $this$filter$iv) {
            Map.Entry entry = (Map.Entry) element$iv$iv;
            // The active server and any latency of zero or below are left out, so a server is a
            // candidate only after a positive measurement.
            if (!Intrinsics.areEqual(entry.getKey(), activeServerGuid)
                    && ((Number) entry.getValue()).longValue() >= 1L)
                destination$iv$iv.add(element$iv$iv);
        }
        int capacity$iv$iv = CollectionsKt.collectionSizeOrDefault((Iterable) destination$iv$iv, 10);
        Collection collection = new ArrayList(capacity$iv$iv);
        for (Map.Entry entry2 : (Iterable<Map.Entry>) destination$iv$iv) {
            String key = (String) entry2.getKey();
            long longValue = ((Number) entry2.getValue()).longValue();
            String key2 = (String) entry2.getKey();
            Intrinsics.checkNotNullParameter(key2, "it");
            // A guid without a stored config still becomes a candidate with null remarks, which
            // keeps it in the ordinary group and past the "_hidden" filter.
            ServerConfig config = ServerConfigStore.getConfig(key2);
            String remarks = config != null ? config.getRemarks() : null;
            ConfigItem configItem = new ConfigItem(longValue, key, remarks);
            collection.add(configItem);
        }
        // servers whose remarks start with "$-" stay out of the ordinary pool
        Collection destination$iv$iv$iv = new ArrayList();
        for (Object element$iv$iv$iv : collection) {
            ConfigItem it = (ConfigItem) element$iv$iv$iv;
            if (it.remarks != null) {
                String trimmed = StringsKt.trim((CharSequence) it.remarks).toString();
                // The prefix is checked on trimmed remarks, so leading spaces do not hide it.
                if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false))
                    continue;
            }
            destination$iv$iv$iv.add(element$iv$iv$iv);
        }
        Collection iterable = destination$iv$iv$iv;
        if (premium) {
            // premium users get only the "$-" servers when there are any
            Collection destination$iv$iv$iv2 = new ArrayList();
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                Object element$iv$iv$iv2 = iterator.next();
                ConfigItem it2 = (ConfigItem) element$iv$iv$iv2;
                if (it2.remarks != null) {
                    String trimmed = StringsKt.trim((CharSequence) it2.remarks).toString();
                    if (trimmed != null && StringsKt.startsWith(trimmed, "$-", false))
                        destination$iv$iv$iv2.add(element$iv$iv$iv2);
                }
            }
            // With no "$-" candidate at all, premium users fall back to the ordinary pool built
            // above.
            if (!destination$iv$iv$iv2.isEmpty()) iterable = destination$iv$iv$iv2;
        }
        Collection destination$iv$iv2 = new ArrayList();
        for (Object element$iv$iv : iterable) {
            ConfigItem it3 = (ConfigItem) element$iv$iv;
            List knownProtocols = FailoverManager.knownProtocols;
            String str = it3.remarks;
            if (str == null) str = "";

            // The match ignores case, so "_HIDDEN" also excludes a server; null remarks are
            // treated as empty and kept.
            if (!StringsKt.contains(str, "_hidden", true))
                destination$iv$iv2.add(element$iv$iv);
        }
        // If every candidate is hidden, the unfiltered set is used rather than giving up.
        Collection iterable2 = destination$iv$iv2.isEmpty() ? iterable : destination$iv$iv2;
        String str2 = null;
        if (!iterable2.isEmpty()) {
            if (randomByFastest) {
                Collection destination$iv$iv$iv3 = new ArrayList();
                for (Object element$iv$iv$iv3 : iterable2) {
                    ConfigItem it4 = (ConfigItem) element$iv$iv$iv3;
                    if (it4.latency < preferredMaxLatency)
                        destination$iv$iv$iv3.add(element$iv$iv$iv3);
                }
                // Example: latencies 300, 3900 and 5000 with a limit of 4000 give a random choice
                // between the first two; if all were 4000 or more, any candidate could be chosen.
                Collection iterable3 = destination$iv$iv$iv3.isEmpty() ? iterable2 : destination$iv$iv$iv3;
                str2 = ((ConfigItem) CollectionsKt.random(iterable3, random)).guid;
            } else {
                Iterator iterator3 = iterable2.iterator();
                Object next2 = null;
                if (iterator3.hasNext()) {
                    next2 = iterator3.next();
                    if (iterator3.hasNext()) {
                        long latency = ((ConfigItem) next2).latency;
                        do {
                            Object element = iterator3.next();
                            long elementLatency = ((ConfigItem) element).latency;
                            // The strict comparison keeps the earlier server on a tie, so with
                            // 200, 150, 150 the first 150 wins.
                            if (latency > elementLatency) {
                                next2 = element;
                                latency = elementLatency;
                            }
                        } while (iterator3.hasNext());
                    }
                }
                ConfigItem configItem2 = (ConfigItem) next2;
                if (configItem2 != null)
                    str2 = configItem2.guid;
            }
        }
        String str3 = str2;
        // Both an empty candidate set and a config that disappeared since the pool was read end as
        // FALSE, with no switch started.
        if (str3 == null) return Boolean.FALSE;
        ServerConfig serverConfig = ServerConfigStore.getConfig(str3);
        if (serverConfig == null) return Boolean.FALSE;
        String remarks = RemarkUtils.cleanRemarks(serverConfig.getRemarks());
        Log.i("AutoSwitch", "current server failed its probes; switching to " + remarks);

        // The handler is given the chosen guid, its cleaned remarks, the service and the config;
        // the switch itself is carried out by the core manager.
        CoreManager.switchServerWithHandler(coreManager, str3,
                new SwitchResultHandler(coreManager, str3, remarks, service, serverConfig), 12);

        return Boolean.TRUE;
    }
}
