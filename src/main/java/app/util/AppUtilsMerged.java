/*
 * Static helpers with no shared state between them: waiting on a NodePool queue for a node whose
 * deadline has passed, finishing a set builder, lazily creating one shared service component,
 * deciding a notification delegation flag from manifest metadata and running a task with it, and
 * parsing JSON text into a tree. awaitTimedOutNode calls NodePool.class.wait, so its caller must
 * already hold that class's monitor. parseString depends on parseReader, which lowers the reader's
 * strictness for the parse and always restores it afterwards.
 */
package app.util;

// Library code the shrinker merged into AppUtils that cannot compile, moved here verbatim and kept
// out of the build. AppUtils keeps the app's methods and the library ones that compile (core-ktx
// bundleOf, emoji2 DefaultEmojiCompatConfig.create, hostOf, Room's TableInfo readers). Left here:
// - awaitTimedOutNode: okio AsyncTimeout.awaitTimeout, over AsyncTimeout's private queue fields.
// - buildSet: kotlin SetBuilder.build, which reads SetBuilder's private backing map.
// - getService: a Play Core component holder (package-private, obfuscated zz* classes).
// - initProxyNotification: Firebase Messaging's ProxyNotificationInitializer (package-private) and
//   its private lambda.
// - isReady: reads AppState.ready, a class neither the tree nor a served library holds.
// - parseReader, parseString: Gson 2.11's JsonParser over JsonReader strictness, absent from the
//   served Gson 2.10.1 (AppUtils.parseString does the job on Gson 2.10.1).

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
        // NodePool.pool is the head of the queue and its next field is the earliest node, so an
        // empty queue shows up as next == null.
        NodePool nodePool = NodePool.pool;
        Intrinsics.checkNotNull(nodePool);
        NodePool nodePool2 = nodePool.next;
        if (nodePool2 == null) {
            long nanoTime = System.nanoTime();
            // An empty queue waits up to waitMillis; an add or a notify on NodePool.class can wake
            // it sooner.
            NodePool.class.wait(NodePool.waitMillis);
            NodePool nodePool3 = NodePool.pool;
            Intrinsics.checkNotNull(nodePool3);
            // After the wait, null means a node arrived or less than idleNanos has passed; if the
            // queue stayed empty for at least idleNanos, the head itself is returned, which lets
            // the caller tell an idle queue apart from an expired node.
            if (nodePool3.next != null || System.nanoTime() - nanoTime < NodePool.idleNanos) {
                return null;
            }
            return NodePool.pool;
        }
        // This is the time left until the first node's deadline; zero or less means it has already
        // expired.
        long nanoTime2 = nodePool2.expiresAt - System.nanoTime();
        if (nanoTime2 <= 0) {
            NodePool nodePool4 = NodePool.pool;
            Intrinsics.checkNotNull(nodePool4);
            // The expired node is removed from the front by linking the head to its successor and
            // clearing its own next link.
            nodePool4.next = nodePool2.next;
            nodePool2.next = null;
            return nodePool2;
        }
        // wait takes milliseconds plus extra nanoseconds, so the remaining time is split: for
        // example 2,500,000 ns becomes wait(2, 500000); null then tells the caller to check again.
        NodePool.class.wait(nanoTime2 / 1000000, (int) (nanoTime2 - ((nanoTime2 / 1000000) * 1000000)));
        return null;
    }

    // Returns the set itself, or the shared empty set when nothing was added.
    public static SetBuilder buildSet(SetBuilder set) {
        MapBuilder backing = set.backing;
        // build is called on the backing map even when the result is the shared EMPTY set.
        backing.build();
        return backing.size <= 0 ? SetBuilder.EMPTY : set;
    }

    public static ServiceClient getService(Context context) {
        ServiceComponent component;
        // Locking ServiceHolder.class means that when calls race, only one ServiceComponent is
        // created and every caller gets that same one.
        synchronized (ServiceHolder.class) {
            if (ServiceHolder.component == null) {
                Context applicationContext = context.getApplicationContext();
                // The application context is used when there is one, and the given context only as
                // a fallback.
                ContextHolder contextHolder = new ContextHolder(applicationContext != null ? applicationContext : context, 6);
                ServiceHolder.component = new ServiceComponent(contextHolder);
            }
            component = ServiceHolder.component;
        }
        // The provider lookup happens outside the lock on every call.
        return (ServiceClient) ((Supplier) component.provider).get();
    }

    public static void initProxyNotification(Context context) {
        // Once the preference flag is true, the method returns before reading the manifest or
        // running any task.
        if (AppPreferences.get(context).getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        boolean delegationEnabled;
        try {
            Context applicationContext = context.getApplicationContext();
            PackageManager packageManager = applicationContext.getPackageManager();
            if (packageManager != null) {
                // Flag 128 is PackageManager.GET_META_DATA; without it the returned
                // ApplicationInfo carries no metaData.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationContext.getPackageName(),
                        128);
                if (applicationInfo != null) {
                    BaseBundle metaData = applicationInfo.metaData;
                    if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                        delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                    } else {
                        // Delegation defaults to true when the metadata key is absent, and
                        // likewise when the package manager, the application info or the package
                        // name lookup is unavailable.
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
        // On API 29 and above the delegation task runs at once on the calling thread; below that,
        // no task runs and completeWith(null) is called instead.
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
        int strictness = reader.strictness;
        // A strictness of 2 is lowered to 1 for this parse only; any other value is left as it is.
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
            // The finally block puts back the caller's original strictness whether the parse
            // succeeds or throws.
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

}
