package app.util;

// Library code the shrinker merged into AppUtils (okio AsyncTimeout, androidx core bundleOf, emoji2,
// Gson JsonParser, Room schema readers, Firebase Messaging, Play services). Kept out of the build;
// AppUtils uses the served libraries instead.

import app.bundle.BundleSizes;
import app.collections.ArrayUtils;
import app.collections.CollectionUtils;
import app.collections.ListBuilder;
import app.collections.MapBuilder;
import app.collections.SetBuilder;
import app.component.ServiceComponent;
import app.db.ForeignKeyRow;
import app.db.IndexInfo;
import app.db.SqlDatabase;
import app.emoji.EmojiConfig;
import app.emoji.EmojiConfigSource;
import app.emoji.SignatureReaderApi28;
import app.error.JsonException;
import app.font.FontRequest;
import app.json.JsonElement;
import app.json.JsonIOException;
import app.json.JsonNull;
import app.json.JsonParsers;
import app.json.JsonStreamReader;
import app.json.JsonSyntaxException;
import app.json.MalformedJsonError;
import app.kotlin.Pair;
import app.measurement.SignatureReader;
import app.notify.DelegationTask;
import app.pool.NodePool;
import app.resource.ContextHolder;
import app.resource.Supplier;
import app.result.ResultCallback;
import app.service.ServiceClient;
import app.service.ServiceHolder;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import com.bumptech.glide.CloseHelpers;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public abstract class AppUtilsMerged {
    public static Field reflectedField;
    public static boolean reflectionFailed;
    public static Class reflectedClass;
    public static boolean classLookupFailed;
    public static Field mirroredField;
    public static boolean mirrorLookupFailed;
    public static Field altField;
    public static boolean altLookupFailed;

    // Waits on the pool's monitor until the head node times out; returns the expired node or null.
    public static NodePool awaitTimedOutNode() throws InterruptedException {
        NodePool nodePool = NodePool.pool;
        Intrinsics.checkNotNull(nodePool);
        NodePool nodePool2 = nodePool.next;
        if (nodePool2 == null) {
            long nanoTime = System.nanoTime();
            NodePool.class.wait(NodePool.waitMillis);
            NodePool nodePool3 = NodePool.pool;
            Intrinsics.checkNotNull(nodePool3);
            // Returns null if a node was queued during the wait, or if less than idleNanos passed,
            // so the caller re-checks. Only an empty queue that stayed idle that long reaches the
            // next line.
            if (nodePool3.next != null || System.nanoTime() - nanoTime < NodePool.idleNanos) {
                return null;
            }
            // Returning the head itself, not a queued node, tells the caller that the queue stayed
            // empty for the whole idle period.
            return NodePool.pool;
        }
        long nanoTime2 = nodePool2.expiresAt - System.nanoTime();
        // The first queued node has the earliest deadline. Once it has passed, the node is
        // unlinked and its next reference is cleared before it is returned.
        if (nanoTime2 <= 0) {
            NodePool nodePool4 = NodePool.pool;
            Intrinsics.checkNotNull(nodePool4);
            nodePool4.next = nodePool2.next;
            nodePool2.next = null;
            return nodePool2;
        }
        // Splits the remaining nanoseconds into the millisecond and nanosecond arguments of
        // wait(). For example, 2500000 ns becomes wait(2, 500000). The method returns null
        // afterwards because the wake may be early or spurious.
        NodePool.class.wait(nanoTime2 / 1000000, (int) (nanoTime2 - ((nanoTime2 / 1000000) * 1000000)));
        return null;
    }

    // Returns the set itself, or the shared empty set when nothing was added.
    public static SetBuilder buildSet(SetBuilder set) {
        MapBuilder backing = set.backing;
        backing.build();
        return backing.size <= 0 ? SetBuilder.EMPTY : set;
    }

    /**
     * The order of the instanceof checks matters. Bundle comes before Parcelable and CharSequence,
     * and array types come before Serializable, because arrays are Serializable. Otherwise those
     * values would go through the wider put method.
     */
    public static final Bundle bundleOf(Pair... pairs) {
        // Capacity is the pair count. A repeated key overwrites the earlier value, as Bundle puts
        // replace.
        Bundle bundle = new Bundle(pairs.length);
        for (Pair pair : pairs) {
            String key = (String) pair.first;
            Object value = pair.second;
            // A null value is stored as a null String under its key, so the key is still present.
            if (value == null) {
                bundle.putString(key, null);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, ((Number) value).byteValue());
            } else if (value instanceof Character) {
                bundle.putChar(key, (Character) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                bundle.putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Integer) {
                bundle.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Short) {
                bundle.putShort(key, ((Number) value).shortValue());
            } else if (value instanceof Bundle) {
                bundle.putBundle(key, (Bundle) value);
            } else if (value instanceof CharSequence) {
                bundle.putCharSequence(key, (CharSequence) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                bundle.putBooleanArray(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                bundle.putByteArray(key, (byte[]) value);
            } else if (value instanceof char[]) {
                bundle.putCharArray(key, (char[]) value);
            } else if (value instanceof double[]) {
                bundle.putDoubleArray(key, (double[]) value);
            } else if (value instanceof float[]) {
                bundle.putFloatArray(key, (float[]) value);
            } else if (value instanceof int[]) {
                bundle.putIntArray(key, (int[]) value);
            } else if (value instanceof long[]) {
                bundle.putLongArray(key, (long[]) value);
            } else if (value instanceof short[]) {
                bundle.putShortArray(key, (short[]) value);
            } else if (value instanceof Object[]) {
                Class componentType = value.getClass().getComponentType();
                Intrinsics.checkNotNull(componentType);
                // String is tested before CharSequence, so a String[] is stored as a string array.
                // Arrays of any other non-Serializable element type are rejected.
                if (Parcelable.class.isAssignableFrom(componentType)) {
                    bundle.putParcelableArray(key, (Parcelable[]) value);
                } else if (String.class.isAssignableFrom(componentType)) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (CharSequence.class.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, (CharSequence[]) value);
                } else {
                    if (!Serializable.class.isAssignableFrom(componentType)) {
                        String canonicalName = componentType.getCanonicalName();
                        throw new IllegalArgumentException("Illegal value array type " + canonicalName + " for key \""
                                + key + "\"");
                    }
                    bundle.putSerializable(key, (Serializable) value);
                }
            } else if (value instanceof Serializable) {
                bundle.putSerializable(key, (Serializable) value);
            } else if (value instanceof IBinder) {
                bundle.putBinder(key, (IBinder) value);
            } else if (value instanceof Size) {
                BundleSizes.putSize(bundle, key, (Size) value);
            } else {
                // Any type not matched above throws IllegalArgumentException naming the class and
                // key.
                if (!(value instanceof SizeF)) {
                    String canonicalName = value.getClass().getCanonicalName();
                    throw new IllegalArgumentException("Illegal value type " + canonicalName + " for key \"" + key + "\"");
                }
                BundleSizes.putSizeF(bundle, key, (SizeF) value);
            }
        }
        return bundle;
    }

    // Builds an emoji font config from the first system-installed provider, or null if none is found.
    public static EmojiConfig createEmojiConfig(Context context) {
        // The API 28+ reader is chosen by SDK level. Both are built with the same argument.
        SignatureReader signatureReader = Build.VERSION.SDK_INT >= 28 ? new SignatureReaderApi28(23) : new SignatureReader(23);
        PackageManager packageManager = context.getPackageManager();
        ServiceHolder.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ProviderInfo providerInfo = null;
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
            ProviderInfo info = resolveInfo.providerInfo;
            if (info == null) {
                continue;
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM. Providers from non-system apps are
            // skipped, and the first system one wins.
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
                providerInfo = info;
                break;
            }
        }
        FontRequest fontRequest;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                Signature[] signatures = signatureReader.getSignatures(packageManager, packageName);
                ArrayList<byte[]> list = new ArrayList<>();
                for (Signature signature : signatures) {
                    list.add(signature.toByteArray());
                }
                // All signatures of the provider package go into one certificate set.
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(list));
            } catch (PackageManager.NameNotFoundException e) {
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                fontRequest = null;
            }
        } else {
            fontRequest = null;
        }
        return fontRequest != null ? new EmojiConfig(new EmojiConfigSource(context, fontRequest)) : null;
    }

    public static ServiceClient getService(Context context) {
        ServiceComponent component;
        // The component is created once under the ServiceHolder class lock. Later calls reuse it,
        // and the provider is queried outside the lock.
        synchronized (ServiceHolder.class) {
            if (ServiceHolder.component == null) {
                Context applicationContext = context.getApplicationContext();
                // Holds the application context when there is one, falling back to the given
                // context only when it is null.
                ContextHolder contextHolder = new ContextHolder(applicationContext != null ? applicationContext : context, 6);
                ServiceHolder.component = new ServiceComponent(contextHolder);
            }
            component = ServiceHolder.component;
        }
        return (ServiceClient) ((Supplier) component.provider).get();
    }

    // Host of the URI without IPv6 brackets.
    public static final String hostOf(URI uri) {
        String host = uri.getHost();
        // A null host gives "". For example, "[::1]" becomes "::1".
        return host != null ? StringOps.replace(StringOps.replace(host, "[", "", false), "]", "", false) : "";
    }

    public static void initProxyNotification(Context context) {
        // Nothing is done once the "proxy_notification_initialized" preference is true.
        if (AppPreferences.get(context).getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        boolean delegationEnabled;
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                        128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    // Delegation defaults to enabled whenever the manifest value is absent or the
                    // package lookup fails.
                    if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                        delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                    } else {
                        delegationEnabled = true;
                    }
                } else {
                    delegationEnabled = true;
                }
            } else {
                delegationEnabled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            delegationEnabled = true;
        }
        // The delegation task runs only on API 29 and above. Older versions complete with null
        // instead.
        if (Build.VERSION.SDK_INT >= 29) {
            ResultCallback resultCallback = new ResultCallback();
            new DelegationTask(context, delegationEnabled, resultCallback).run();
        } else {
            SharedHelpers.completeWith(null);
        }
    }

    public static boolean isReady() {
        return AppState.ready;
    }

    public static JsonElement parseReader(JsonStreamReader reader) {
        // Strictness value 2 is lowered to 1 only for this parse. The finally block always
        // restores the caller's value, even when parsing throws.
        int strictness = reader.strictness;
        if (strictness == 2) {
            reader.strictness = 1;
        }
        try {
            return JsonParsers.parse(reader);
        } catch (StackOverflowError e) {
            throw new JsonException("Failed parsing JSON source: " + reader + " to Json", e);
        } catch (OutOfMemoryError e) {
            throw new JsonException("Failed parsing JSON source: " + reader + " to Json", e);
        } finally {
            reader.setStrictness(strictness);
        }
    }

    public static JsonElement parseString(String json) {
        StringReader stringReader = new StringReader(json);
        try {
            JsonStreamReader reader = new JsonStreamReader(stringReader);
            JsonElement element = parseReader(reader);
            // 10: end of document
            if (!(element instanceof JsonNull) && reader.peekToken() != 10) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return element;
        } catch (MalformedJsonError e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    // Reads the rows of a foreign key list query, sorted when there is more than one.
    public static final List readForeignKeys(Cursor cursor) {
        int idColumnIndex = cursor.getColumnIndex("id");
        int seqColumnIndex = cursor.getColumnIndex("seq");
        int fromColumnIndex = cursor.getColumnIndex("from");
        int toColumnIndex = cursor.getColumnIndex("to");
        ListBuilder rows = new ListBuilder(10);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(idColumnIndex);
            int seq = cursor.getInt(seqColumnIndex);
            String from = cursor.getString(fromColumnIndex);
            // Null from or to columns make this check throw, so every row has both names.
            Intrinsics.checkNotNullExpressionValue(from, "cursor.getString(fromColumnIndex)");
            String to = cursor.getString(toColumnIndex);
            Intrinsics.checkNotNullExpressionValue(to, "cursor.getString(toColumnIndex)");
            rows.add(new ForeignKeyRow(from, id, seq, to));
        }
        ListBuilder built = SupportUtils.buildList(rows);
        Intrinsics.checkNotNullParameter(built, "<this>");
        List list;
        // Zero or one row needs no sorting and is copied straight to a list.
        if (built.getSize() <= 1) {
            list = CollectionUtils.toList(built);
        } else {
            // Copying into Comparable[] needs ForeignKeyRow to be Comparable, or the copy fails
            // with ArrayStoreException. The result is sorted by that natural order, not by cursor
            // order.
            Object[] array = built.toArray(new Comparable[0]);
            Comparable[] comparables = (Comparable[]) array;
            if (comparables.length > 1) {
                Arrays.sort(comparables);
            }
            list = ArrayUtils.asList(array);
        }
        return list;
    }

    public static final IndexInfo readIndex(SqlDatabase database, String name, boolean unique) {
        Cursor cursor = database.query("PRAGMA index_xinfo(`" + name + "`)");
        IndexInfo indexInfo;
        try {
            int seqnoColumnIndex = cursor.getColumnIndex("seqno");
            int cidColumnIndex = cursor.getColumnIndex("cid");
            int nameColumnIndex = cursor.getColumnIndex("name");
            int descColumnIndex = cursor.getColumnIndex("desc");
            if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
                indexInfo = null;
            } else {
                // Both TreeMaps are keyed by seqno, so the column and order lists come out in
                // index position order and line up entry for entry, whatever order the cursor
                // returned.
                TreeMap columnsMap = new TreeMap<>();
                TreeMap ordersMap = new TreeMap<>();
                while (cursor.moveToNext()) {
                    // In SQLite index_xinfo, a negative cid marks the rowid or an expression, not
                    // a table column. Such rows are skipped.
                    if (cursor.getInt(cidColumnIndex) < 0) {
                        continue;
                    }
                    int seqno = cursor.getInt(seqnoColumnIndex);
                    String columnName = cursor.getString(nameColumnIndex);
                    // Any positive desc value means DESC. Zero means ASC.
                    String order = cursor.getInt(descColumnIndex) > 0 ? "DESC" : "ASC";
                    Integer key = seqno;
                    Intrinsics.checkNotNullExpressionValue(columnName, "columnName");
                    columnsMap.put(key, columnName);
                    ordersMap.put(seqno, order);
                }
                Collection columns = columnsMap.values();
                Intrinsics.checkNotNullExpressionValue(columns, "columnsMap.values");
                List columnList = CollectionUtils.toList((Iterable) columns);
                Collection orders = ordersMap.values();
                Intrinsics.checkNotNullExpressionValue(orders, "ordersMap.values");
                List orderList = CollectionUtils.toList((Iterable) orders);
                indexInfo = new IndexInfo(name, unique, columnList, orderList);
            }
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseHelpers.closeFinally(cursor, e);
            }
        }
        CloseHelpers.closeFinally(cursor, null);
        return indexInfo;
    }

}
