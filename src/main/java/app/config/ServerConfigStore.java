/*
 * Reads and writes the stored servers through lazily opened MMKV stores. Each getter opens its
 * store on first use and yields null, with a warning logged, if that fails, so every method here
 * checks for null and falls back to an empty list, null, an empty guid or doing nothing. Configs,
 * test results and the guid list are kept as Gson JSON, and encodeServerConfig and removeServer
 * keep the guid list in step with the config store. MMKV needs initialize before a store is first
 * opened; init, load and loadAll are aliases of it, as the other one-line getters are of the
 * decode methods.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServerConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The stored servers. "MAIN" keeps the ordered guid list (and the selected server), "SERVER_CONFIG"
 * each ServerConfig as JSON by guid, "SERVER_RAW" the raw JSON of CUSTOM servers by guid,
 * "SERVER_AFF" each server's last delay test by guid and "SUB" the subscriptions.
 */
public final class ServerConfigStore {
    public static final ServerConfigStore INSTANCE = new ServerConfigStore();

    private static final String TAG = "ServerConfigStore";
    static final String KEY_SERVER_LIST = "ANG_CONFIGS";
    static final String KEY_SELECTED_SERVER = "SELECTED_SERVER";

    public static final Lazy<Object> mainStorage = LazyKt.lazy(StorageFactory.mainStoreB);
    /**
     * Despite its plain name this is the per-guid test-result store, opened through
     * getAffiliationStorage.
     */
    public static final Lazy<Object> storage = LazyKt.lazy(StorageFactory.serverAffStore);
    public static final Lazy<Object> rawConfigStorage = LazyKt.lazy(StorageFactory.serverRawStoreB);
    public static final Lazy<Object> configStorage = LazyKt.lazy(StorageFactory.serverConfigStore);
    public static final Lazy<Object> cacheStorage = LazyKt.lazy(StorageFactory.subStoreB);
    public static final Gson serializer = new Gson();

    private ServerConfigStore() {
    }

    /** Makes sure the key-value storage is open in this process. */
    public static void initialize(Context context) {
        // A set root dir means MMKV was already initialized in this process, so repeated calls do
        // nothing.
        if (MMKV.getRootDir() == null) {
            // Prefers the application context and falls back to the given context when that is
            // null.
            MMKV.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static void init(Context context) {
        initialize(context);
    }

    public static void load(Context context) {
        initialize(context);
    }

    public static void loadAll(Context context) {
        initialize(context);
    }

    public static MMKV getMainStorage() {
        return open(mainStorage);
    }

    public static MMKV getConfigStorage() {
        return open(configStorage);
    }

    public static MMKV getAffiliationStorage() {
        return open(storage);
    }

    public static MMKV getRawConfigStorage() {
        return open(rawConfigStorage);
    }

    /**
     * A failed open, including a value that is not an MMKV, is logged and gives null instead of
     * throwing; a Kotlin Lazy whose initializer threw holds no value, so the next call tries to
     * open it again.
     */
    private static MMKV open(Lazy<Object> store) {
        try {
            return (MMKV) store.getValue();
        } catch (RuntimeException e) {
            Log.w(TAG, "Storage unavailable", e);
            return null;
        }
    }

    /** The stored server guids, in list order. */
    public static List<String> getServerList() {
        MMKV main = getMainStorage();
        String json = main == null ? null : main.decodeString(KEY_SERVER_LIST);
        // A missing store and an absent or empty entry both mean no servers yet.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // The TypeToken keeps the element type so Gson builds an ArrayList of strings; a
            // stored JSON null gives null, turned into an empty list on the next line, so callers
            // always get a list they may change.
            List<String> list = serializer.fromJson(json, new TypeToken<ArrayList<String>>() {
            }.getType());
            return list == null ? new ArrayList<>() : list;
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable server list", e);
            return new ArrayList<>();
        }
    }

    public static List<String> getServerGuids() {
        return getServerList();
    }

    /**
     * Overwrites the whole list; with no main store the write is dropped without notice.
     */
    public static void saveServerList(List<String> guids) {
        MMKV main = getMainStorage();
        if (main != null) {
            main.encode(KEY_SERVER_LIST, serializer.toJson(guids));
        }
    }

    public static ServerConfig decodeServerConfig(String guid) {
        if (guid == null || guid.isEmpty()) {
            return null;
        }
        MMKV configs = getConfigStorage();
        String json = configs == null ? null : configs.decodeString(guid);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return serializer.fromJson(json, ServerConfig.class);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable config " + guid, e);
            return null;
        }
    }

    public static ServerConfig getServerConfig(String guid) {
        return decodeServerConfig(guid);
    }

    public static ServerConfig getConfig(String guid) {
        return decodeServerConfig(guid);
    }

    /**
     * Stores the config under guid (a new guid when blank), appends the guid to the server list if
     * missing, and returns the guid.
     */
    public static String encodeServerConfig(String guid, ServerConfig config) {
        // A blank guid gets a fresh id: a random UUID of 36 characters with its 4 dashes removed,
        // leaving 32 hex characters.
        String key = guid == null || guid.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : guid;
        MMKV configs = getConfigStorage();
        // Without a config store nothing is written and the empty string comes back in place of a
        // guid.
        if (configs == null) {
            return "";
        }
        configs.encode(key, serializer.toJson(config));
        List<String> list = getServerList();
        // An existing guid is overwritten in place and keeps its list position; only a new guid is
        // appended at the end.
        if (!list.contains(key)) {
            list.add(key);
            saveServerList(list);
        }
        return key;
    }

    /** Removes a server with its raw config and test result; a selected server is unselected. */
    public static void removeServer(String guid) {
        if (guid == null || guid.isEmpty()) {
            return;
        }
        MMKV main = getMainStorage();
        // Unselecting first keeps the selected key from naming a server that is about to be
        // deleted.
        if (main != null && guid.equals(main.decodeString(KEY_SELECTED_SERVER))) {
            main.removeValueForKey(KEY_SELECTED_SERVER);
        }
        List<String> list = getServerList();
        // The list is rewritten only when the guid was in it; remove drops the first match only.
        if (list.remove(guid)) {
            saveServerList(list);
        }
        // The config, raw JSON and test result are removed even when the guid was not in the list,
        // and any store that failed to open is skipped.
        MMKV configs = getConfigStorage();
        if (configs != null) {
            configs.removeValueForKey(guid);
        }
        MMKV raw = getRawConfigStorage();
        if (raw != null) {
            raw.removeValueForKey(guid);
        }
        MMKV aff = getAffiliationStorage();
        if (aff != null) {
            aff.removeValueForKey(guid);
        }
    }

    /** Removes every server imported with the given subscription id. */
    public static void removeServerViaSubid(String subId) {
        if (subId == null || subId.isEmpty()) {
            return;
        }
        // getServerList deserializes a fresh list on each call, so removeServer rewriting the
        // stored list does not disturb this loop; servers whose config cannot be read are kept.
        for (String guid : getServerList()) {
            ServerConfig config = decodeServerConfig(guid);
            if (config != null && subId.equals(config.getSubscriptionId())) {
                removeServer(guid);
            }
        }
    }

    public static ServerAffiliationInfo decodeServerAffiliationInfo(String guid) {
        if (guid == null || guid.isEmpty()) {
            return null;
        }
        MMKV aff = getAffiliationStorage();
        String json = aff == null ? null : aff.decodeString(guid);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return serializer.fromJson(json, ServerAffiliationInfo.class);
        } catch (RuntimeException e) {
            // Unreadable JSON counts as no result and, unlike the other readers, is not logged.
            return null;
        }
    }

    public static ServerAffiliationInfo getAffiliationInfo(String guid) {
        return decodeServerAffiliationInfo(guid);
    }

    public static ServerAffiliationInfo serverAffiliation(String guid) {
        return decodeServerAffiliationInfo(guid);
    }

    public static ServerAffiliationInfo findInfo(String guid) {
        return decodeServerAffiliationInfo(guid);
    }

    /** Marks the given servers untested (delay 0). */
    public static void clearAllTestDelayResults(List<String> guids) {
        MMKV aff = getAffiliationStorage();
        if (aff == null || guids == null) {
            return;
        }
        for (String guid : guids) {
            ServerAffiliationInfo info = decodeServerAffiliationInfo(guid);
            // Guids with no stored result are skipped rather than given a new record, so only
            // servers that already have one are reset.
            if (info != null) {
                info.setTestDelayMillis(0L);
                // The whole record is written back, so its other fields stay as they were read.
                aff.encode(guid, serializer.toJson(info));
            }
        }
    }
}
