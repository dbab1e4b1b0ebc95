/*
 * Static helpers that fill the server-selection capsule, build the settings sheet, convert values
 * into Bundles and arrays, read Room schema data from SQLite cursors, find a system emoji font
 * provider, refresh ad debug logging and create a notification channel. Most methods stand alone.
 * bindServerItem is the one that chains others: it uses getDisplayName for labels and takes
 * latency from the activity's server list through ServerConfigStore. Shared state lives outside
 * the methods: the persisted is_dark flag read through FileManager, the activity view model,
 * AdsConfig's lock-guarded initialized flag and CoreManager's screen flag. The only field here is
 * a static interstitial slot.
 */
package app.util;

import app.ads.AdDebugUpdater;
import com.elrara.ahura.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;


import kotlin.collections.CollectionsKt;


import app.config.InstallSourceResolver;
import app.config.OperatorResolver;
import app.config.ServerConfigStore;





import app.gauge.Palette;
import app.gauge.PaletteUtils;
import app.gauge.OperatorNames;


import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;


import app.menu.MenuRows;


import app.binding.ServerSelectionBinding;
import app.ping.ServerSelectionFragment;





import app.startup.CallbackWrapper;
import app.startup.ClickHandler;
import app.startup.MenuActionHandler;
import app.startup.ServerActionHandler;



import kotlin.text.StringsKt;

import androidx.appcompat.content.res.AppCompatResources;
import app.theme.ThemeToggle;



import app.ui.ActionItem;
import app.ui.AnimationListener;
import app.ui.CapsuleUpdater;
import app.ui.OverlayActions;
import androidx.appcompat.view.ContextThemeWrapper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.google.android.gms.internal.ads.AdLogResult;
import com.google.android.gms.internal.ads.AdsConfig;
import com.google.android.gms.internal.ads.AdsFlags;
import com.google.android.gms.internal.ads.AdsLog;
import com.google.android.gms.internal.ads.AdsUtils;
import com.elrara.ahura.dto.ServerAffiliationInfo;
import com.elrara.ahura.dto.ServersCache;
import com.elrara.ahura.ui.MainActivity;
import com.elrara.ahura.ui.capsule.CapFlagView;
import com.elrara.ahura.ui.capsule.CapSurface;
import com.elrara.ahura.ui.capsule.CapSwitch;
import com.elrara.ahura.utils.FileManager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import java.net.URI;
import java.util.Collections;
import kotlin.Pair;
import android.database.Cursor;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import kotlin.collections.ArraysKt;
import kotlin.collections.builders.ListBuilder;
import kotlin.io.CloseableKt;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Declared abstract and holding only static members, so it is used without creating instances.
 */
public abstract class AppUtils {
    /**
     * Static, so one value is shared by every caller in the process.
     */
    public static InterstitialAd cachedState;
    /**
     * Fills the capsule for the server whose remarks equal str: country badge, flag, title,
     * subtitle and latency. It returns without touching any view when the fragment has no binding.
     */
    public static final void bindServerItem(ServerSelectionFragment serverSelectionFragment, String str) {
        Intrinsics.checkNotNullParameter(serverSelectionFragment, "<this>");
        if (!serverSelectionFragment.hasBinding()) {
            return;
        }
        ServerSelectionBinding serverSelectionBinding = serverSelectionFragment.binding;
        Intrinsics.checkNotNull(serverSelectionBinding);
        // The display name drops a case-insensitive _hidden marker and all commas; see
        // getDisplayName.
        String displayName = getDisplayName(str);
        // Stays 0 unless a matching server with a positive measured delay is found, so null or
        // empty str also stores 0.
        int latencyMs = 0;
        // The latency lookup needs a non-empty name, a MainActivity and a loaded server list; if
        // any of these is missing, latency stays 0.
        if (str != null && str.length() != 0) {
            MainActivity mainActivity = serverSelectionFragment.getMainActivity();
            if (mainActivity != null) {
                ArrayList arrayList = mainActivity.getAppViewModel().servers;
                if (arrayList != null) {
                    ServersCache serversCache = null;
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        ServersCache next = (ServersCache) iterator.next();
                        // The first server whose config remarks equal str wins; later entries with
                        // the same remarks are ignored.
                        if (Intrinsics.areEqual(next.getConfig().getRemarks(), str)) {
                            serversCache = next;
                            break;
                        }
                    }
                    if (serversCache != null) {
                        String guid = serversCache.getGuid();
                        if (guid != null) {
                            ServerAffiliationInfo serverAffiliation = ServerConfigStore.serverAffiliation(guid);
                            if (serverAffiliation != null) {
                                // Narrowed from long to int; non-positive results such as 0 or -1
                                // leave latencyMs at 0.
                                int testDelayMillis = (int) serverAffiliation.getTestDelayMillis();
                                if (testDelayMillis > 0) {
                                    latencyMs = testDelayMillis;
                                }
                            }
                        }
                    }
                }
            }
        }
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        // Null becomes the empty string, so the badge, the flag lookup and the boundTo comparison
        // all receive a non-null key.
        String str3 = str == null ? "" : str;
        serverSelectionBinding.countryBadge.setCountry(OperatorResolver.countryIsoCode(str3));
        CapFlagView flagView = serverSelectionBinding.flagView;
        View root = serverSelectionBinding.root;
        // Flag work runs only when the view is bound to a different key, so rebinding the same str
        // keeps the current image without any resource lookup.
        if (!Intrinsics.areEqual(flagView.getBoundTo(), str3)) {
            flagView.setBoundTo(str3);
            // The first element of parseNumber's pair is used as a drawable resource name; a null
            // name skips the lookup.
            String flagName = (String) OperatorResolver.parseNumber(str3).getFirst();
            int identifier;
            if (flagName != null) {
                // getIdentifier returns 0 when no drawable with that name exists in this package.
                identifier = flagView.getResources().getIdentifier(flagName, "drawable", flagView.getContext().getPackageName());
            } else {
                identifier = 0;
            }
            if (identifier != 0) {
                try {
                    // Loads the drawable only as a probe. A NotFoundException switches to the
                    // placeholder, so the AppCompatResources load below runs only for an id that
                    // resolved.
                    flagView.getContext().getDrawable(identifier);
                } catch (Resources.NotFoundException e) {
                    identifier = R.drawable.cap_flag_notfound;
                }
            } else {
                identifier = R.drawable.cap_flag_notfound;
            }
            // Every failing path ends on the not-found id, so this one comparison decides between
            // placeholder and real flag.
            if (identifier == R.drawable.cap_flag_notfound) {
                flagView.showPlaceholder();
            } else {
                Drawable drawable = AppCompatResources.getDrawable(root.getContext(), identifier);
                // Resets the flag, padding, tint and scale type before setting the image, so none
                // of the view's earlier values for these carry over to the real flag.
                flagView.placeholderShown = false;
                flagView.setPadding(0, 0, 0, 0);
                flagView.setImageTintList(null);
                flagView.setScaleType(ImageView.ScaleType.FIT_XY);
                flagView.setImageDrawable(drawable);
            }
        }
        // parseNumber is called again on the same key because the flag block above runs only when
        // the binding changed.
        String operatorName = OperatorNames.operatorName((String) OperatorResolver.parseNumber(str3).getFirst(), displayName);
        String title;
        // A null or blank operator name falls back to the none-selected string.
        if (operatorName == null || StringsKt.isBlank(operatorName)) {
            title = root.getContext().getString(R.string.server_none_selected);
            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        } else {
            title = operatorName;
        }
        serverSelectionBinding.nameView.setText(title);
        TextView textView = serverSelectionBinding.subtitleView;
        textView.setText(displayName);
        // The subtitle is hidden when it would be blank or would repeat the title. For example,
        // operatorName "X" with displayName "X" shows only the title.
        boolean z = StringsKt.isBlank(displayName) || displayName.equals(operatorName);
        textView.setVisibility(z ? View.GONE : View.VISIBLE);
        // Latency is written into the capsule state first and then rendered, so updateLatency
        // reads the value set here.
        CapsuleUpdater.getState(serverSelectionBinding).latency = latencyMs;
        CapsuleUpdater.updateLatency(serverSelectionBinding);
    }

    /**
     * Builds a Bundle by dispatching each value on its runtime type, and the first matching branch
     * wins. Keys are cast to String. It throws IllegalArgumentException for a value type, or array
     * element type, that no branch accepts.
     */
    public static final Bundle bundleOf(Pair... pairs) {
        // Capacity is the number of pairs. A duplicate key overwrites the earlier entry, so the
        // last value is kept.
        Bundle bundle = new Bundle(pairs.length);
        for (Pair pair : pairs) {
            String key = (String) pair.getFirst();
            Object value = pair.getSecond();
            // A null value is stored as a null String entry: the key exists, and reading it
            // returns null.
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
                if (Parcelable.class.isAssignableFrom(componentType)) {
                    bundle.putParcelableArray(key, (Parcelable[]) value);
                } else if (String.class.isAssignableFrom(componentType)) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (CharSequence.class.isAssignableFrom(componentType)) {
                    bundle.putCharSequenceArray(key, (CharSequence[]) value);
                } else {
                    // Other arrays are stored as Serializable only if their element type is
                    // Serializable. For example, Integer[] is accepted, while a plain Object[]
                    // throws because Object is not Serializable.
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
                bundle.putSize(key, (Size) value);
            } else {
                if (!(value instanceof SizeF)) {
                    String canonicalName = value.getClass().getCanonicalName();
                    throw new IllegalArgumentException("Illegal value type " + canonicalName + " for key \"" + key + "\"");
                }
                bundle.putSizeF(key, (SizeF) value);
            }
        }
        return bundle;
    }

    /**
     * Writes two lowercase hex digits per byte. %x on a Byte prints negative values as unsigned,
     * so (byte) -1 becomes "ff" and {1, -1} gives "01ff".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            builder.append(String.format("%02x", Byte.valueOf(bytes[i])));
        }
        return builder.toString();
    }

    /**
     * Widens an int[] element by element and returns a long[] as the same instance. Any other
     * type, or null, yields null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] iArr = (int[]) serializable;
            long[] jArr = new long[iArr.length];
            for (int i = 0; i < iArr.length; i++) {
                jArr[i] = iArr[i];
            }
            return jArr;
        }
        return serializable instanceof long[] ? (long[]) serializable : null;
    }

    // Builds an emoji font config from the first system-installed provider, or null if none is found.
    public static FontRequestEmojiCompatConfig createEmojiConfig(Context context) {
        // From API 28 the helper that reads signing info is used; older releases use the base
        // helper.
        DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper signatureReader = Build.VERSION.SDK_INT >= 28 ? new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() : new DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper();
        PackageManager packageManager = context.getPackageManager();
        Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
        // Content providers that handle this action are the candidates for serving the emoji font.
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        ProviderInfo providerInfo = null;
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
            ProviderInfo info = resolveInfo.providerInfo;
            if (info == null) {
                continue;
            }
            ApplicationInfo applicationInfo = info.applicationInfo;
            // The first provider that passes the system-app check ends the search; later matches
            // are not considered.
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
                Signature[] signatures = signatureReader.getSigningSignatures(packageManager, packageName);
                ArrayList<byte[]> list = new ArrayList<>();
                for (Signature signature : signatures) {
                    list.add(signature.toByteArray());
                }
                // All signatures of the provider package form a single certificate set inside the
                // singleton list.
                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(list));
            } catch (PackageManager.NameNotFoundException e) {
                // A NameNotFoundException for the package is logged and yields null, the same as
                // finding no provider.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
                fontRequest = null;
            }
        } else {
            fontRequest = null;
        }
        return fontRequest != null ? new FontRequestEmojiCompatConfig(context, fontRequest) : null;
    }

    /** Gson's JsonParser.parseString; see there for the exceptions. */
    public static com.google.gson.JsonElement parseString(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    /**
     * Makes the same Gson call as parseString, so the three parse helpers return identical
     * results.
     */
    public static com.google.gson.JsonElement parseJson(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    /**
     * Also delegates to JsonParser.parseString, with the same results as parseString.
     */
    public static com.google.gson.JsonElement parseJsonString(String json) {
        return com.google.gson.JsonParser.parseString(json);
    }

    // Host of the URI without IPv6 brackets.
    public static final String hostOf(URI uri) {
        String host = uri.getHost();
        return host != null ? StringsKt.replace(StringsKt.replace(host, "[", "", false), "]", "", false) : "";
    }

    public static final String getDisplayName(String str) {
        // Null becomes empty. _hidden is removed case-insensitively before NameFormatter runs, and
        // then commas are removed and surrounding whitespace is trimmed.
        String trimmed = NameFormatter.INSTANCE.format(StringsKt.replace(str == null ? "" : str, "_hidden", "", true));
        return StringsKt.trim(StringsKt.replace(trimmed, ",", "", false)).toString();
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
            Intrinsics.checkNotNullExpressionValue(from, "cursor.getString(fromColumnIndex)");
            String to = cursor.getString(toColumnIndex);
            Intrinsics.checkNotNullExpressionValue(to, "cursor.getString(toColumnIndex)");
            // One entry per row, so a multi-column foreign key yields several entries that share
            // an id and differ in seq.
            rows.add(new TableInfo.ForeignKeyWithSequence(id, seq, from, to));
        }
        ListBuilder built = (ListBuilder) CollectionsKt.build(rows);
        Intrinsics.checkNotNullParameter(built, "<this>");
        List list;
        // Zero or one row is copied straight into a list. Larger results are sorted by the
        // entries' natural ordering through an array.
        if (built.getSize() <= 1) {
            list = CollectionsKt.toList(built);
        } else {
            Object[] array = built.toArray(new Comparable[0]);
            Comparable[] comparables = (Comparable[]) array;
            if (comparables.length > 1) {
                Arrays.sort(comparables);
            }
            // asList wraps the sorted array, so the returned list has a fixed size.
            list = ArraysKt.asList(array);
        }
        return list;
    }

    public static final TableInfo.Index readIndex(SupportSQLiteDatabase database, String name, boolean unique) {
        // The name is quoted with backticks, so names that contain spaces or match keywords still
        // form valid SQL.
        Cursor cursor = database.query("PRAGMA index_xinfo(`" + name + "`)");
        TableInfo.Index indexInfo;
        try {
            int seqnoColumnIndex = cursor.getColumnIndex("seqno");
            int cidColumnIndex = cursor.getColumnIndex("cid");
            int nameColumnIndex = cursor.getColumnIndex("name");
            int descColumnIndex = cursor.getColumnIndex("desc");
            if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
                indexInfo = null;
            } else {
                // TreeMaps keyed by seqno keep the columns and their orders in index position
                // order, whatever order the rows arrive in.
                TreeMap columnsMap = new TreeMap<>();
                TreeMap ordersMap = new TreeMap<>();
                while (cursor.moveToNext()) {
                    // Rows with a negative cid are the rowid or expression entries, not table
                    // columns, and are left out.
                    if (cursor.getInt(cidColumnIndex) < 0) {
                        continue;
                    }
                    int seqno = cursor.getInt(seqnoColumnIndex);
                    String columnName = cursor.getString(nameColumnIndex);
                    // desc is nonzero for descending keys. For example, an index on (a, b DESC)
                    // gives orders [ASC, DESC].
                    String order = cursor.getInt(descColumnIndex) > 0 ? "DESC" : "ASC";
                    Integer key = seqno;
                    Intrinsics.checkNotNullExpressionValue(columnName, "columnName");
                    columnsMap.put(key, columnName);
                    ordersMap.put(seqno, order);
                }
                Collection columns = columnsMap.values();
                Intrinsics.checkNotNullExpressionValue(columns, "columnsMap.values");
                List columnList = CollectionsKt.toList((Iterable) columns);
                Collection orders = ordersMap.values();
                Intrinsics.checkNotNullExpressionValue(orders, "ordersMap.values");
                List orderList = CollectionsKt.toList((Iterable) orders);
                indexInfo = new TableInfo.Index(name, unique, columnList, orderList);
            }
        } catch (Throwable e) {
            try {
                // Rethrows the original error while closeFinally closes the cursor and attaches
                // any failure from closing as a suppressed exception.
                throw e;
            } finally {
                CloseableKt.closeFinally(cursor, e);
            }
        }
        // The normal path closes the cursor here; the catch block above always rethrows and never
        // reaches this line.
        CloseableKt.closeFinally(cursor, null);
        return indexInfo;
    }

    /**
     * Removes every run of whitespace, including tabs and newlines, so " a b\tc\n" becomes "abc".
     * The pattern is compiled on each call.
     */
    public static final String removeWhitespace(String str) {
        Pattern pattern = Pattern.compile("\\s+");
        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
        String result = pattern.matcher(str).replaceAll("");
        Intrinsics.checkNotNullExpressionValue(result, "replaceAll(...)");
        return result;
    }

    /**
     * Inflates and wires the settings sheet under the theme chosen by the persisted is_dark flag
     * and returns its root. previousDark is the theme state before this build; when it differs
     * from the current state, the switch animates between the two. It throws NullPointerException
     * naming the first required view that is missing from the layout.
     */
    public static final LinearLayout createSettingsMenu(MainActivity activity, OverlayActions actions, Ref.ObjectRef callback, Boolean previousDark) {
        int theme = FileManager.getBoolean("is_dark", Boolean.FALSE) ? R.style.Theme_Ahura_Settings_Dark : R.style.Theme_Ahura_Settings_Light;
        View view = LayoutInflater.from(new ContextThemeWrapper(activity, theme)).inflate(R.layout.sheet_settings, null, false);
        // missingId is advanced before each lookup, so on failure it holds the id that was not
        // found and the message names it.
        int missingId = R.id.settings_surface;
        CapSurface surface = (CapSurface) view.findViewById(R.id.settings_surface);
        if (surface != null) {
            missingId = R.id.settings_title;
            if ((TextView) view.findViewById(R.id.settings_title) != null) {
                missingId = R.id.header_text;
                if ((TextView) view.findViewById(R.id.header_text) != null) {
                    missingId = R.id.settings_version;
                    TextView versionView = (TextView) view.findViewById(R.id.settings_version);
                    if (versionView != null) {
                        missingId = R.id.settings_rows;
                        LinearLayout rowsLayout = (LinearLayout) view.findViewById(R.id.settings_rows);
                        if (rowsLayout != null) {
                            missingId = R.id.settings_theme_row;
                            LinearLayout themeRow = (LinearLayout) view.findViewById(R.id.settings_theme_row);
                            if (themeRow != null) {
                                // The inflated root itself is cast to LinearLayout.
                                LinearLayout rootLayout = (LinearLayout) view;
                                CapSwitch capSwitch = (CapSwitch) view.findViewById(R.id.settings_theme_switch);
                                if (capSwitch != null) {
                                    ActionItem[] items = new ActionItem[4];
                                    String string = activity.getString(R.string.menu_rate);
                                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                                    items[0] = new ActionItem("star", string, (MenuActionHandler) actions.onStar);
                                    String string1 = activity.getString(R.string.menu_share);
                                    Intrinsics.checkNotNullExpressionValue(string1, "getString(...)");
                                    items[1] = new ActionItem("share", string1, (MenuActionHandler) actions.onShare);
                                    String string2 = activity.getString(R.string.menu_contact);
                                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                                    items[2] = new ActionItem("mail", string2, (MenuActionHandler) actions.onMail);
                                    String string3 = activity.getString(R.string.about_title);
                                    Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                                    items[3] = new ActionItem("info", string3, (MenuActionHandler) actions.onInfo);
                                    ArrayList list = CollectionsKt.arrayListOf(items);
                                    // The premium row is added only for the external install
                                    // source with premium enabled in the actions, as a fifth row
                                    // after the four fixed ones.
                                    if (InstallSourceResolver.getSource(activity).equals("external") && actions.premiumEnabled) {
                                        String string4 = activity.getString(R.string.menu_premium);
                                        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                                        list.add(new ActionItem("crown", string4, (MenuActionHandler) actions.onCrown));
                                    }
                                    CallbackWrapper itemCallback = new CallbackWrapper(callback, 5);
                                    versionView.setText(rootLayout.getContext().getString(R.string.about_version, "1.0"));
                                    // Any children already in the rows container are removed, so
                                    // only the generated rows remain.
                                    rowsLayout.removeAllViews();
                                    for (ActionItem item : (ArrayList<ActionItem>) list) {
                                        View rowRoot = MenuRows.addRow(rowsLayout, item.title, item.subtitle, true).root;
                                        Intrinsics.checkNotNullExpressionValue(rowRoot, "rowRoot");
                                        // Each row gets its own handler carrying its item, while
                                        // all rows share itemCallback.
                                        ServerActionHandler handler = new ServerActionHandler(itemCallback, 4, item);
                                        rowRoot.setOnClickListener(new ClickHandler(handler));
                                    }
                                    Palette pal = FileManager.getBoolean("is_dark", Boolean.FALSE) ? Palette.DARK : Palette.LIGHT;
                                    Intrinsics.checkNotNullParameter(pal, "pal");
                                    // The palette is applied after every row exists, so the
                                    // premium row is covered too; children tagged cap_divider then
                                    // get the hairline colour.
                                    PaletteUtils.applyPalette(rowsLayout, pal);
                                    int childCount = rowsLayout.getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        View childAt = rowsLayout.getChildAt(i);
                                        if (Intrinsics.areEqual(childAt.getTag(), "cap_divider")) {
                                            childAt.setBackgroundColor(pal.hairline);
                                        }
                                    }
                                    ThemeToggle themeToggle = new ThemeToggle(actions, callback, activity, 1);
                                    surface.setVisibility(View.VISIBLE);
                                    boolean isDark = FileManager.getBoolean("is_dark", Boolean.FALSE);
                                    // Animate the switch from the previous theme state to the current one.
                                    if (previousDark != null && !previousDark.equals(isDark)) {
                                        // The switch is first placed at the previous state so the
                                        // animation starts there. For example, previousDark true
                                        // and isDark false moves t from 1 to 0 over 260 ms.
                                        capSwitch.setT(previousDark.booleanValue() ? 1.0F : 0.0F);
                                        ValueAnimator animator = ValueAnimator.ofFloat(capSwitch.getT(), isDark ? 1.0F : 0.0F);
                                        animator.setDuration(260L);
                                        animator.setInterpolator(new PathInterpolator(0.45F, 0.0F, 0.25F, 1.0F));
                                        animator.addUpdateListener(new AnimationListener(capSwitch, 1));
                                        animator.start();
                                    } else {
                                        // With no previous state, or no change, the switch jumps
                                        // to the current state without animating.
                                        capSwitch.setT(isDark ? 1.0F : 0.0F);
                                    }
                                    CallbackWrapper toggleCallback = new CallbackWrapper(themeToggle, 4);
                                    // Tapping anywhere on the theme row, not just the switch, runs
                                    // the toggle.
                                    themeRow.setOnClickListener(new ClickHandler(toggleCallback));
                                    return rootLayout;
                                }
                                missingId = R.id.settings_theme_switch;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns the id into a
        // readable resource name for the message.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Shows a toast with the text resource i; getText keeps any styling defined in that resource.
     */
    public static final void showToast(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast makeText = Toast.makeText(context, context.getResources().getText(i), 0);
        makeText.show();
    }

    /**
     * Updates ad debug logging only when the debug flag is set, the device's developer options
     * setting is on and AdsConfig is not yet initialized. A failure while reading the setting is
     * logged and ends the call.
     */
    public static void updateAdDebugLogging(Context context) {
        if (AdsFlags.debugFlag.get()) {
            int developmentSettings;
            try {
                // Defaults to 0, meaning off, when the setting is absent.
                developmentSettings = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0);
            } catch (Exception e) {
                AdsLog.error("Fail to determine debug setting.", e);
                return;
            }
            if (developmentSettings != 0) {
                boolean initialized;
                // initialized is read under the shared lock, so a value written by another thread
                // that holds the same lock is seen.
                synchronized (AdsConfig.lock) {
                    initialized = AdsConfig.initialized;
                }
                if (!initialized) {
                    AdLogResult result = new AdDebugUpdater(context).update();
                    AdsLog.info("Updating ad debug logging enablement.");
                    // The update result is handed to AdsUtils.submit under a label instead of
                    // being handled here.
                    AdsUtils.submit(result, "AdDebugLogUpdater.updateEnablement");
                }
            }
        }
    }

    /** Health probes run only while the screen is on; with it off they wait. */
    public static boolean canProbe(app.autoswitch.CoreManager manager) {
        // Reads a static field, so the result is the same whichever manager is passed.
        return app.autoswitch.CoreManager.screenInteractive;
    }

    /** The channel of the auto-switch and unusable-server notices. */
    public static void ensureNotificationChannel(android.content.Context context) {
        // Notification channels exist only from API 26; on earlier releases the call does nothing.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
            // The channel is created only when it is absent, so repeated calls leave an existing
            // channel's user-facing settings unchanged.
            if (manager != null && manager.getNotificationChannel("auto_switch_channel") == null) {
                manager.createNotificationChannel(new android.app.NotificationChannel("auto_switch_channel",
                        "Server switching", android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
