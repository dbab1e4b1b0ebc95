/*
 * Bundles several small, unrelated behaviours behind one int and one Object, and each method gives
 * the pair its own meaning by casting source to the type it needs. Depending on the caller, the
 * int is a state, a JSON code, a compression quality, a generation, a search cursor, a queue size,
 * a logical array size or a running byte count. An instance only works with the methods that match
 * how it was built.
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


import com.google.android.gms.internal.ads.Ko;
import com.google.android.gms.internal.ads.Wb;
import com.google.android.gms.internal.ads.Xb;
import com.google.android.gms.internal.ads.c_2;
import com.google.android.gms.internal.ads.i4_2;
import com.google.android.gms.internal.ads.j4_2;
import com.google.android.gms.internal.ads.m_2;
import com.google.android.gms.internal.ads.nC;
import com.google.android.gms.internal.ads.v9;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.elrara.ahura.ui.SplashActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;

public final class MixedUtils implements Wb, AccessibilityViewCommand, ResourceTranscoder {
    public int value;
    public Object source;


    public MixedUtils(Object obj, int value) {
        this.source = obj;
        this.value = value;
    }

    public MixedUtils() {
    }

    // The kind selects which state this instance starts with.
    public MixedUtils(int kind, boolean unused) {
        // Kind 9 leaves value at 0, so getLongAt rejects every index until value is raised. Kind
        // 13 starts the findFloorValue cursor at -1. Kind 17 sets JPEG at quality 100 for
        // transcode. Every other kind builds the source that readVarint casts, with its byte count
        // starting at 0.
        switch (kind) {
            case 9:
                this.source = new long[32];
                return;
            case 13:
                this.source = new SparseArray<>();
                this.value = -1;
                return;
            case 17: {
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                this.source = compressFormat;
                this.value = 100;
                return;
            }
            default:
                this.source = new Ko(8);
                return;
        }
    }

    public MixedUtils(int value, Object obj) {
        this.value = value;
        this.source = obj;
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        ((BottomSheetBehavior) this.source).setState(this.value);
        return true;
    }

    @Override
    public final void f(JsonWriter jsonWriter) throws IOException {
        // Produces {"params": {"firstline": {"code": value}, ...}}. Source must be a Map, and it
        // is handed to Xb.e after firstline closes, so whatever that writes lands inside params.
        jsonWriter.name("params").beginObject();
        jsonWriter.name("firstline").beginObject();
        jsonWriter.name("code").value((long) this.value);
        jsonWriter.endObject();
        Xb.e(jsonWriter, (Map) this.source);
        jsonWriter.endObject();
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ((Bitmap) resource.get()).compress((Bitmap.CompressFormat) this.source, this.value, byteArrayOutputStream);
        resource.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }

    public final void onAdSetupFailed(String str) {
        // value is the generation this callback belongs to; when the activity reports that
        // generation as stale, the failure is neither logged nor allowed to advance the splash
        // flow.
        int generation = this.value;
        SplashActivity splashActivity = (SplashActivity) this.source;
        if (!splashActivity.isStaleGeneration(generation)) {
            Log.e("splash", "Ad server setup failed: " + str);
            SplashFlowKt.proceedAfterAd(splashActivity);
        }
    }

    /**
     * Returns the value under the largest key not above key, keeping value as a cursor between
     * calls. With keys 0, 10, 20, cursor 2 and key 15, the first loop steps to index 1 since 15 <
     * 20, the second loop stays since 20 > 15, and the value under 10 comes back. A key below all
     * keys ends at index 0.
     */
    public final Object findFloorValue(int key) {
        if (this.value == -1) {
            this.value = 0;
        }
        while (true) {
            int index = this.value;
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
        // split drops trailing empty strings, so a list of only empty strings gives length 0 and
        // returns ""; an empty list still yields one empty line and carries on.
        if (split.length == 0) {
            return str;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 10);
        PriorityQueue priorityQueue = new PriorityQueue(this.value, new nC(11));
        for (int lineIndex = 0; lineIndex < split.length; lineIndex++) {
            String[] words = m_2.D(split[lineIndex], false);
            if (words.length != 0) {
                int length = words.length;
                int queueSize = this.value;
                if (length >= 6) {
                    long hash = m_2.Y(words, 6);
                    m_2.T(queueSize, hash, m_2.z(words, 0, 6), 6, priorityQueue);
                    // Rolling hash over each following run of six words.
                    for (int start = 1; start < words.length - 5; start++) {
                        int dropped = m_2.d(words[start - 1]);
                        int added = m_2.d(words[start + 5]);
                        String shingle = m_2.z(words, start, 6);
                        long power = m_2.e(16785407L, 5);
                        // Adding 1073807359 before subtracting keeps the difference non-negative,
                        // because both terms are already reduced below it. With 8 words the loop
                        // runs for start 1 and 2, so together with the first hash the line yields
                        // three shingles.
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
        // PriorityQueue iteration follows the heap layout, not sorted order, and the first write
        // failure stops the loop, leaving later entries unwritten.
        Iterator it = priorityQueue.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            try {
                base64OutputStream.write(((i4_2) this.source).e1(((j4_2) it.next()).b));
            } catch (IOException e) {
                v9.m("Error while writing hash to byteStream", e);
                break;
            }
        }
        try {
            // Closing flushes the Base64 stream's final partial group into the byte buffer, so it
            // must happen before toString.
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

    /**
     * value is the logical size, so only indices 0 to value-1 are valid: with value 3, index 3
     * throws "Invalid index 3, size is 3".
     */
    public final long getLongAt(int index) {
        if (index < 0 || index >= this.value) {
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + this.value);
        }
        return ((long[]) this.source)[index];
    }

    /**
     * The number of leading zero bits in the lead byte tells how many more bytes follow, read
     * big-endian under the lead byte's remaining bits. Lead 0x81 yields 1 with no extra bytes;
     * lead 0x40 clears its one set bit and returns the next byte; lead 0x01 takes seven more. A
     * zero lead returns Long.MIN_VALUE and leaves value unchanged; otherwise value grows by the
     * bytes consumed.
     */
    public final long readVarint(c_2 input) throws IOException {
        Ko ko = (Ko) this.source;
        byte[] buffer = ko.a;
        int read = 0;
        input.B(buffer, 0, 1, false);
        int first = ko.a[0] & 0xff;
        if (first != 0) {
            int mask = 128;
            int extraBytes = 0;
            while ((first & mask) == 0) {
                mask >>= 1;
                extraBytes++;
            }
            long result = first & ~mask;
            input.B(ko.a, 1, extraBytes, false);
            while (read < extraBytes) {
                read++;
                result = (ko.a[read] & 0xff) + (result << 8);
            }
            this.value = extraBytes + 1 + this.value;
            return result;
        }
        return Long.MIN_VALUE;
    }
}
