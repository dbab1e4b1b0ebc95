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
 * The two fields mean different things in each role: see the constructors and the methods that
 * cast source.
 */
public final class MixedUtils {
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
        switch (kind) {
            case 9:
                // 32 slots are allocated while value, the logical size, starts at 0. getLongAt
                // checks against value, not the array length.
                this.source = new long[32];
                return;
            case 13:
                this.source = new SparseArray<>();
                // -1 marks the lookup cursor as unset. findFloorValue moves it to 0 on first use.
                this.value = -1;
                return;
            case 17: {
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                this.source = compressFormat;
                // h() compresses bitmaps as JPEG at quality 100.
                this.value = 100;
                return;
            }
            default:
                // readVarint reads into this 8-byte buffer. value counts the bytes it has
                // consumed.
                this.source = new Ko(8);
                return;
        }
    }

    public MixedUtils(int value, Object obj) {
        this.value = value;
        this.source = obj;
    }

    public final void onAdSetupFailed(String str) {
        int generation = this.value;
        SplashActivity splashActivity = (SplashActivity) this.source;
        // Callbacks from an older generation are ignored, so a stale ad failure cannot move the
        // splash flow on.
        if (!splashActivity.isStaleGeneration(generation)) {
            Log.e("splash", "Ad server setup failed: " + str);
            SplashFlowKt.proceedAfterAd(splashActivity);
        }
    }
}
