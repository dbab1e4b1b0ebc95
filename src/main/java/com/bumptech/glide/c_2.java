package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import app.gauge.Palette;
import app.ui.BottomSheetDialog;
import app.views.ViewFinder;

import com.elrara.ahura.utils.FileManager;

/**
 * App helpers the shrinker moved into this package: the accent colour of highlighted text and
 * the bottom-sheet factory under its short name.
 */
public final class c_2 {

    private c_2() {
    }

    /** Colour of emphasised text in sheets, following the "is_dark" preference. */
    public static int n(Context context) {
        Palette pal = FileManager.getPreference("is_dark", Boolean.FALSE) ? Palette.DARK : Palette.LIGHT;
        return pal.greenText;
    }

    /** A bottom sheet holding {@code content}, see {@link ViewFinder#createDialog}. */
    public static BottomSheetDialog B(Context context, View content) {
        return ViewFinder.createDialog(context, content, false);
    }
}
