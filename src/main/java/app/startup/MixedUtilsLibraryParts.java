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
 * shrinker (media codec lookup, ads SDK JSON/varint/hash helpers, AppCompat alert-dialog builder,
 * Glide bitmap transcoding, a sparse-array floor lookup, a long list). They use private or
 * obfuscated SDK classes, have no app job, and cannot compile against the served libraries. The
 * app role (the splash ad-server setup state) stays in MixedUtils.
 */
final class MixedUtilsLibraryParts implements P.t_2, Wb, M2.a_2, tB, r1.a_2 {
    public int value;
    public Object source;

    MixedUtilsLibraryParts(m2.b_2 handle, int value) {
        p2.y_2.i(handle);
        this.source = handle;
        this.value = value;
    }

    MixedUtilsLibraryParts(Context context) {
        int theme = h.e_2.i(context, 0);
        // value keeps the theme that createDialog passes to the dialog.
        this.source = new h.b_2(new ContextThemeWrapper(context, h.e_2.i(context, theme)));
        this.value = theme;
    }

    @Override
    public final int a() {
        // The codec list is loaded on first use and then reused. value is the kind passed to
        // MediaCodecList.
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
        // The build is attempted only when the task succeeded; otherwise the result is false.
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
    public final boolean e(View view) {
        ((BottomSheetBehavior) this.source).H(this.value);
        return true;
    }

    @Override
    public final void f(JsonWriter jsonWriter) throws IOException {
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("code").value((long) this.value);
        jsonWriter.endObject();
        // The map entries are written inside params, after the nested firstline object.
        Xb.e(jsonWriter, (Map) this.source);
        jsonWriter.endObject();
    }

    @Override
    public final boolean g(String feature, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(feature);
    }

    @Override
    public final f1.v_2 h(f1.v_2 resource, d1.h_2 options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.source, this.value, byteArrayOutputStream);
        // Called only after the compressed bytes are in the byte stream.
        resource.e();
        return new m1.B_2(byteArrayOutputStream.toByteArray());
    }

    public final h.e_2 createDialog() {
        h.b_2 params = (h.b_2) this.source;
        h.e_2 dialog = new h.e_2(params.a, this.value);
        View view = params.e;
        h.d_2 controller = dialog.v;
        // A custom title view takes the place of both the text title and the icon.
        if (view != null) {
            controller.n = view;
        } else {
            CharSequence charSequence = params.d;
            if (charSequence != null) {
                controller.d = charSequence;
                TextView textView = controller.l;
                if (textView != null) {
                    textView.setText(charSequence);
                }
            }
            Drawable drawable = params.c;
            if (drawable != null) {
                controller.j = drawable;
                ImageView imageView = controller.k;
                if (imageView != null) {
                    imageView.setVisibility(0);
                    controller.k.setImageDrawable(drawable);
                }
            }
        }
        // The list view is set up only when params.g is present.
        if (params.g != null) {
            int listLayout = controller.r;
            AlertController$RecycleListView recycleListView = (AlertController$RecycleListView) params.b.inflate(listLayout, null);
            int itemLayout = params.i ? controller.s : controller.t;
            Object adapter = params.g;
            controller.o = adapter == null ? new h.c_2(params.a, itemLayout, android.R.id.text1, null) : (ListAdapter) adapter;
            controller.p = params.j;
            if (params.h != null) {
                recycleListView.setOnItemClickListener(new h.a_2(params, controller));
            }
            if (params.i) {
                // Mode 1 is ListView single choice.
                recycleListView.setChoiceMode(1);
            }
            controller.e = recycleListView;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The cancel and dismiss listeners are always reset to null here. Only a key listener is
        // carried over from params.
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        l.m_2 keyListener = params.f;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    /**
     * Returns the value with the greatest key not above key, or the first value when key is below
     * every key. The array must not be empty. The cursor stays between calls, so nearby lookups
     * only move a few steps.
     */
    public final Object findFloorValue(int key) {
        if (this.value == -1) {
            this.value = 0;
        }
        while (true) {
            int index = this.value;
            // Steps back while key is below the key at the cursor. With keys 0, 10 and 20, key 15
            // settles on index 1.
            if (index <= 0 || key >= ((SparseArray) this.source).keyAt(index)) {
                break;
            }
            this.value--;
        }
        while (this.value < ((SparseArray) this.source).size() - 1 && key >= ((SparseArray) this.source).keyAt(this.value + 1)) {
            this.value++;
        }
        return ((SparseArray) this.source).valueAt(this.value);
    }

    public final String computeHashString(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            sb.append(((String) arrayList.get(i)).toLowerCase(Locale.US));
            sb.append('\n');
        }
        String[] split = sb.toString().split("\n");
        String str = "";
        // Input made only of empty lines leaves no elements and gives an empty result.
        if (split.length == 0) {
            return str;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        // Flags 10 are NO_WRAP plus URL_SAFE, so the output is a single line.
        Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 10);
        PriorityQueue priorityQueue = new PriorityQueue(this.value, new nC(11));
        for (int lineIndex = 0; lineIndex < split.length; lineIndex++) {
            String[] words = m_2.D(split[lineIndex], false);
            if (words.length != 0) {
                int length = words.length;
                int queueSize = this.value;
                // Lines with six or more words are hashed as six-word windows. A shorter line is
                // hashed whole as one window.
                if (length >= 6) {
                    long hash = m_2.Y(words, 6);
                    m_2.T(queueSize, hash, m_2.z(words, 0, 6), 6, priorityQueue);
                    // Rolling hash over each following run of six words.
                    for (int start = 1; start < words.length - 5; start++) {
                        int dropped = m_2.d(words[start - 1]);
                        int added = m_2.d(words[start + 5]);
                        String shingle = m_2.z(words, start, 6);
                        long power = m_2.e(16785407L, 5);
                        // Every product is reduced by the same modulus, which keeps the hash in
                        // its range between steps.
                        long shifted = (hash + 1073807359L - (dropped + 2147483647L) % 1073807359L * power % 1073807359L)
                                % 1073807359L * 16785407L % 1073807359L;
                        hash = ((added + 2147483647L) % 1073807359L + shifted) % 1073807359L;
                        m_2.T(queueSize, hash, shingle, words.length, priorityQueue);
                    }
                } else {
                    m_2.T(queueSize, m_2.Y(words, length), m_2.z(words, 0, length), length, priorityQueue);
                }
            }
        }
        Iterator it = priorityQueue.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            try {
                base64OutputStream.write(((i4_2) this.source).e1(((j4_2) it.next()).b));
            } catch (IOException e) {
                v9.m("Error while writing hash to byteStream", e);
                // A write error skips the remaining entries. What was already encoded is still
                // returned.
                break;
            }
        }
        try {
            base64OutputStream.close();
        } catch (IOException e) {
            v9.m("HashManager: Unable to convert to Base64.", e);
        }
        try {
            byteArrayOutputStream.close();
            return byteArrayOutputStream.toString();
        } catch (IOException e) {
            v9.m("HashManager: Unable to convert to Base64.", e);
            return str;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final long getLongAt(int index) {
        // value, not the array length, is the bound.
        if (index < 0 || index >= this.value) {
            throw new IndexOutOfBoundsException(q0.a_2.k("Invalid index ", index, this.value, ", size is "));
        }
        return ((long[]) this.source)[index];
    }

    public final long readVarint(c_2 input) throws IOException {
        Ko ko = (Ko) this.source;
        byte[] buffer = ko.a;
        int read = 0;
        // The first byte's leading zero bits give the number of extra bytes. 0x41 has one zero
        // before its first set bit, so one more byte b is read and the result is 1 * 256 + b.
        input.B(buffer, 0, 1, false);
        int first = ko.a[0] & 0xff;
        // A zero first byte has no length marker and returns Long.MIN_VALUE without adding to
        // value.
        if (first != 0) {
            int mask = 128;
            int extraBytes = 0;
            while ((first & mask) == 0) {
                mask >>= 1;
                extraBytes++;
            }
            int result = first & ~mask;
            input.B(ko.a, 1, extraBytes, false);
            while (read < extraBytes) {
                read++;
                result = (ko.a[read] & 0xff) + (result << 8);
            }
            // value keeps a running count of the bytes read by all calls.
            this.value = extraBytes + 1 + this.value;
            return result;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public final MediaCodecInfo u(int index) {
        if (((MediaCodecInfo[]) this.source) == null) {
            this.source = new MediaCodecList(this.value).getCodecInfos();
        }
        return ((MediaCodecInfo[]) this.source)[index];
    }
}
