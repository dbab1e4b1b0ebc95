/*
 * Serves several roles through the shared fields value and source, and the constructor used
 * decides the role. It answers codec queries from MediaCodecList and fetches the codec array into
 * source on first use. It finishes a task by building a D2.b0_2 from a payload taken from source.
 * Built from a Context, it keeps dialog parameters in source and a theme in value, and
 * createDialog turns them into an h.e_2 dialog.
 */
package app.startup;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Base64OutputStream;
import android.util.JsonWriter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import androidx.appcompat.app.AlertController$RecycleListView;
import com.google.android.gms.internal.ads.D2_2;
import com.google.android.gms.internal.ads.Ko;
import com.google.android.gms.internal.ads.Wb;
import com.google.android.gms.internal.ads.Xb;
import com.google.android.gms.internal.ads.c_2;
import com.google.android.gms.internal.ads.i4_2;
import com.google.android.gms.internal.ads.j4_2;
import com.google.android.gms.internal.ads.m_2;
import com.google.android.gms.internal.ads.mq;
import com.google.android.gms.internal.ads.nC;
import com.google.android.gms.internal.ads.tB;
import com.google.android.gms.internal.ads.v9;
import com.google.android.gms.internal.ads.z2_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.elrara.ahura.ui.SplashActivity;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Left out of the build: the roles of MixedUtils that are library internals merged into it by the
 * shrinker and cannot compile against the served libraries:
 * - a(), b(), c(), g(), u(): ExoPlayer's MediaCodecUtil.MediaCodecListCompatV21 (P.t_2 is the
 *   private MediaCodecListCompat interface; ExoPlayer/media3 is not served).
 * - d(): the ads SDK's clearcut-log continuation; it calls the package-private constructor of
 *   ClearcutLogger.LogEventBuilder and writes its private event code (play-services-clearcut).
 * - the Context constructor and createDialog(): AppCompat's AlertDialog.Builder, which needs the
 *   package-private AlertDialog.resolveDialogTheme, AlertDialog.mAlert and AlertController.
 * - the m2.b_2 constructor: an unidentified Play-services handle type.
 * The other library roles (sparse-array floor lookup, long list, varint reader, ads JSON and hash
 * helpers, BottomSheetBehavior state command, Glide bitmap transcoder) are back in MixedUtils.
 */
final class MixedUtilsLibraryParts implements P.t_2, M2.a_2 {
    /**
     * Read as the MediaCodecList kind by a() and u(), as the builder's b field by d(), and as the
     * dialog theme by createDialog.
     */
    public int value;
    /**
     * Holds a MediaCodecInfo[], a z2_2, an h.b_2 or the handle. Each method casts it to its own
     * type, so a non-null value of another role's type throws ClassCastException.
     */
    public Object source;

    MixedUtilsLibraryParts(m2.b_2 handle, int value) {
        p2.y_2.i(handle);
        this.source = handle;
        this.value = value;
    }

    /**
     * The theme is resolved twice, first from 0 and then from that result, for the wrapper context
     * the dialog parameters use; value keeps the first result for createDialog.
     */
    MixedUtilsLibraryParts(Context context) {
        int theme = h.e_2.i(context, 0);
        this.source = new h.b_2(new ContextThemeWrapper(context, h.e_2.i(context, theme)));
        this.value = theme;
    }

    @Override
    public final int a() {
        // The first call fills source. With value 0, MediaCodecList lists regular codecs; with 1,
        // it lists all codecs.
        if (((MediaCodecInfo[]) this.source) == null) {
            this.source = new MediaCodecList(this.value).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.source).length;
    }

    @Override
    public final boolean b() {
        return true;
    }

    @Override
    public final boolean c(String feature, String mimeType, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureSupported(feature);
    }

    @Override
    public final Object d(M2.o_2 task) {
        Boolean result;
        // Only when task.j() is true is a builder made from the mq of task.h() and the bytes taken
        // from source, and c() run on it; otherwise source is not read and FALSE is returned.
        if (task.j()) {
            mq client = (mq) task.h();
            byte[] payload = ((D2_2) ((z2_2) this.source).b()).e();
            D2.b0_2 builder = new D2.b0_2(client, payload);
            builder.b = this.value;
            builder.c();
            result = Boolean.TRUE;
        } else {
            result = Boolean.FALSE;
        }
        return result;
    }

    @Override
    public final boolean g(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(feature);
    }

    public final h.e_2 createDialog() {
        h.b_2 params = (h.b_2) this.source;
        h.e_2 dialog = new h.e_2(params.a, this.value);
        View view = params.e;
        h.d_2 controller = dialog.v;
        // A custom view in params.e takes the place of the title and icon, which are then not
        // copied.
        if (view != null) {
            controller.n = view;
        } else {
            CharSequence charSequence = params.d;
            if (charSequence != null) {
                controller.d = charSequence;
                TextView textView = controller.l;
                // The views may not exist yet; the values stored in the controller are set either
                // way.
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.c;
            if (drawable != null) {
                controller.j = drawable;
                ImageView imageView = controller.k;
                if (imageView != null) {
                    // Visibility 0 is View.VISIBLE, so an icon view that was hidden is shown.
                    imageView.setVisibility(0);
                    controller.k.setImageDrawable(drawable);
                }
            }
        }
        if (params.g != null) {
            int listLayout = controller.r;
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) params.b.inflate(listLayout, null);
            // With params.i set, list items use layout s and the list is in single choice mode
            // (setChoiceMode 1 is CHOICE_MODE_SINGLE); otherwise items use layout t.
            int itemLayout = params.i ? controller.s : controller.t;
            Object adapter = params.g;
            controller.o = adapter == null ? new h.c_2(params.a, itemLayout, android.R.id.text1, null) : (ListAdapter) adapter;
            controller.p = params.j;
            // Items get a click listener only when params.h is set.
            if (params.h != null) {
                recycleListView.setOnItemClickListener(new h.a_2(params, controller));
            }
            if (params.i) {
                recycleListView.setChoiceMode(1);
            }
            controller.e = recycleListView;
        }
        // The dialog always cancels on back and on an outside touch, with no cancel or dismiss
        // listener; a key listener from params.f is added only if present.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        l.m_2 keyListener = params.f;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    @Override
    public final MediaCodecInfo u(int index) {
        if (((MediaCodecInfo[]) this.source) == null) {
            this.source = new MediaCodecList(this.value).getCodecInfos();
        }
        // An index outside 0 until the length that a() reports throws
        // ArrayIndexOutOfBoundsException.
        return ((MediaCodecInfo[]) this.source)[index];
    }
}
