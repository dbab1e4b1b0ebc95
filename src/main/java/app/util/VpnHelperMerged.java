package app.util;

// Library code the shrinker merged into VpnHelper that cannot compile, moved here verbatim and kept
// out of the build. VpnHelper keeps the app's methods and the library ones that compile (okhttp
// host canonicalisation and IPv6 decoding, okio's getsockname check, Firebase Messaging
// preferences, Material theme attributes, DrawableCompat tint). Left here:
// - sink, source: okio's Socket.sink/source over the private SocketAsyncTimeout class.
// - releasePoolingContainerChildren: androidx pooling-container, over its private listener holder
//   and kotlin's internal sequence builder.
// - getWrappedDatabase: androidx.sqlite-framework's FrameworkSQLiteOpenHelper.getWrappedDb; its
//   DBRefHolder parameter is a package-private class.
// - onFailure, onEvent: abstract members typed with VpnEvent, a class neither the tree nor a served
//   library holds.

import app.view.ViewTreeIterator;
import app.vpn.manager.VpnEvent;
import app.io.IoLogger;
import app.io.RealSink;
import app.io.RealSource;
import app.io.Buffer;
import app.net.SocketTimeout;
import app.codec.HexCodec;
import app.sequence.SequenceIterator;
import app.ui.tags.TagHolder;
import app.db.DatabaseHelper;
import app.db.DatabaseRefHolder;
import app.text.TextCharsets;
import app.compat.DrawableCompat;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;
import app.gauge.LoadingDialog;
import app.lists.ListOps;
import app.collections.EmptyList;
import app.collections.MapUtils;
import app.collections.CollectionUtils;
import app.collections.ListUtils;
import app.collections.SortUtils;
import app.collections.IterableUtils;
import app.collections.MutableCollectionUtils;
import app.compare.PairComparator;
import app.sorting.SelectorComparator;
import app.random.RandomSource;
import app.random.DefaultRandom;
import app.thread.FunctionThread;
import app.coroutines.CoroutineDispatchers;
import app.coroutines.CoroutineBuilders;
import app.coroutines.CloseableScope;
import app.coroutines.Dispatchers;
import app.coroutines.DefaultScheduler;
import app.text.StringSearch;
import app.text.StringMatch;
import app.text.TextPattern;
import app.dialog.AppDialog;
import app.kit.KitUtils;
import app.kit.ThemedContext;
import app.toggle.SwitchBinder;
import androidx.lifecycle.I_2;
import androidx.lifecycle.c0_2;

public abstract class VpnHelperMerged {
    /**
     * One SocketTimeout drives both layers. The inner sink writes to the socket stream, and the
     * outer one wraps it with that timeout.
     */
    public static final RealSink sink(Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        SocketTimeout timeout = new SocketTimeout(socket, 2);
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
        RealSink streamSink = new RealSink(outputStream, timeout);
        return new RealSink(timeout, streamSink);
    }

    /**
     * As with sink, the same SocketTimeout is shared by the stream source and its wrapper.
     */
    public static final RealSource source(Socket socket) throws IOException {
        Logger logger = IoLogger.logger;
        SocketTimeout timeout = new SocketTimeout(socket, 2);
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
        RealSource streamSource = new RealSource(inputStream, 1, timeout);
        return new RealSource(timeout, 0, streamSource);
    }

    // Walks the view tree and releases the listeners held by every pooling container tag.
    public static final void releasePoolingContainerChildren(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        ViewTreeIterator walker = new ViewTreeIterator(view, null);
        SequenceIterator iterator = new SequenceIterator();
        iterator.nextStep = com.bumptech.glide.d_2.l(iterator, iterator, walker);
        while (iterator.hasNext()) {
            View child = (View) iterator.next();
            // Views without a holder get an empty one attached, so every view walked ends up
            // tagged.
            TagHolder holder = (TagHolder) child.getTag(2131296705);
            if (holder == null) {
                holder = new TagHolder();
                child.setTag(2131296705, holder);
            }
            ArrayList listeners = holder.listeners;
            int lastIndex = ListUtils.lastIndex(listeners);
            if (-1 < lastIndex) {
                listeners.get(lastIndex).getClass();
                throw new ClassCastException();
            }
        }
    }

    /**
     * The cached wrapper is reused only while it wraps an equal database. Otherwise a new one
     * replaces it in the holder.
     */
    public static DatabaseHelper getWrappedDatabase(DatabaseRefHolder refHolder, SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(refHolder, "refHolder");
        DatabaseHelper wrapper = (DatabaseHelper) refHolder.wrapper;
        if (wrapper == null || !wrapper.database.equals(database)) {
            wrapper = new DatabaseHelper(database);
            refHolder.wrapper = wrapper;
        }
        return wrapper;
    }

    public abstract void onFailure(Throwable error);

    public abstract void onEvent(VpnEvent event);
}
