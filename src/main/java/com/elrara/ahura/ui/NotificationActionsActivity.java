/*
 * Shows a set of action rows in a bottom-sheet dialog over a transparent window. attachBaseContext
 * swaps in a configuration built from NetworkUtils.getEnglishLocale() before the activity is
 * created. onCreate then inflates and checks the layout, builds the rows, colours them from the
 * theme palette and keeps the sheet in dialog. The sheet is shown from onAttachedToWindow and
 * again from onNewIntent through showDialog. onDestroy removes the posted task and dismisses the
 * sheet.
 */
package com.elrara.ahura.ui;

import tasks.DialogTask;

import app.dispatch.TaskDispatcher;

import app.startup.NotificationRouteTask;
import app.startup.PendingRequest;
import app.startup.ClickHandler;
import app.startup.CallbackWrapper;
import app.startup.DismissHandler;

import app.gauge.Palette;
import app.gauge.PaletteUtils;

import app.ui.BottomSheetDialog;

import app.config.NetworkUtils;
import app.config.V2RayHelper;

import app.session2.SessionHelper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapChipText;
import com.elrara.ahura.utils.FileManager;

import androidx.appcompat.app.AppCompatActivity;

import app.vpn.manager.V2RayServiceManager;

import app.views.ViewFinder;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import app.func.PainterInitializer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A small transient activity.
 *
 * It shows the same rows as the notification card, plus a "Close" action, in a dialog.
 */
public final class NotificationActionsActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Assigned only as the last step of onCreate, so it stays null if any earlier step throws;
     * showDialog and onDestroy both check for null.
     */
    public BottomSheetDialog dialog;

    /**
     * The TaskDispatcher posted to the header chip in onCreate; onDestroy sets it back to null.
     */
    public TaskDispatcher pendingTask;

    @Override
    public final void attachBaseContext(Context newBase) {
        ContextWrapper wrapper;
        // The configuration is a copy, so the base context's resources keep their own;
        // LocaleList.setDefault changes the default locale list for the whole process.
        if (newBase != null) {
            Locale locale = NetworkUtils.getEnglishLocale();
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.setLocale(locale);
            LocaleList locales = new LocaleList(locale);
            LocaleList.setDefault(locales);
            configuration.setLocales(locales);
            configuration.setLayoutDirection(locale);
            wrapper = new ContextWrapper(newBase.createConfigurationContext(configuration));
        } else {
            // A null base context is passed on to super unchanged.
            wrapper = null;
        }
        super.attachBaseContext(wrapper);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        V2RayHelper.applyLayoutDirection(this);

        // A transparent window background leaves only the sheet visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated with no parent and attachToRoot false, because the view is handed to the dialog
        // rather than this window.
        View root = LayoutInflater.from(ViewFinder.inflationContext(this)).inflate(R.layout.trans_dialog, null, false);
        LinearLayout rowsContainer = (LinearLayout) ViewFinder.findView(root, R.id.actions_container);
        // Each required view is checked here so a layout mismatch fails at creation with the
        // resource name, not later with a bare null.
        if (rowsContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.actions_container)));
        }
        CapChipText actionsCard = (CapChipText) ViewFinder.findView(root, R.id.header_chip);
        if (actionsCard == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.header_chip)));
        }
        // header_text is only checked for presence; no reference to it is kept.
        if ((TextView) ViewFinder.findView(root, R.id.header_text) == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.header_text)));
        }
        // This cast throws ClassCastException if the layout's root is not a LinearLayout.
        LinearLayout sheetRoot = (LinearLayout) root;
        // View.post queues the task until the chip is attached and then runs it on the UI thread.
        actionsCard.post(pendingTask = new TaskDispatcher(actionsCard, 8));

        // The sheet is created before the rows so the disconnect and close actions can hold a
        // reference to it.
        BottomSheetDialog sheet = ViewFinder.createDialog(this, sheetRoot, false);

        // The "globe" row is only offered when changing servers is allowed.
        final ArrayList<PendingRequest> actions = (ArrayList<PendingRequest>) ArraysKt.filterNotNull(new PendingRequest[]{
                new PendingRequest("shield",
                        getString(R.string.shield_row), new NotificationRouteTask(this, 0)),
                !FileManager.getBoolean("isChangeServer", false)
                        ? null : new PendingRequest("globe",
                        getString(R.string.server_row), new NotificationRouteTask(this, 1)),
                new PendingRequest("power", getString(R.string.disconnect_row), new DialogTask(this, 3, sheet)),
                new PendingRequest("close", getString(R.string.notif_close), new PainterInitializer(sheet, 6)),
        });

        // filterNotNull drops the empty globe slot, so rows come in the order shield, globe,
        // power, close. That gives three rows when isChangeServer is false and four otherwise.
        for (PendingRequest action : actions) {
            View rowView = SessionHelper.inflateRow(rowsContainer, action.tag, action.value, false).root;
            rowView.setOnClickListener(new ClickHandler(new CallbackWrapper(action, 1)));
        }

        // Apply the theme palette to the rows and their dividers.
        final boolean isDark = FileManager.getBoolean("is_dark", false);
        final Palette palette =
                V2RayServiceManager.paletteFor(isDark);
        PaletteUtils.applyPalette(rowsContainer, palette);

        // The child count is read after the rows are added, so divider views inflated with the
        // rows are included in the pass.
        final int count = rowsContainer.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = rowsContainer.getChildAt(index);
            // Intrinsics.areEqual accepts a null tag, so untagged children are skipped without
            // error.
            if (Intrinsics.areEqual(child.getTag(), "cap_divider")) {
                child.setBackgroundColor(palette.hairline);
            }
        }

        sheet.setOnDismissListener(new DismissHandler(this, 0));
        dialog = sheet;
    }

    @Override
    public final void onDestroy() {
        if (pendingTask != null && dialog != null) {
            final Window window = dialog.getWindow();
            final View decor = window == null ? null : window.getDecorView();
            if (decor != null) {
                decor.removeCallbacks(pendingTask);
            }
        }
        pendingTask = null;
        // Dismissing only when showing avoids dismissing a sheet that was never shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The sheet is shown only once the activity window is attached.
        showDialog();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receiving a new intent shows the sheet again if it had been closed.
        showDialog();
    }

    public final void showDialog() {
        // Each guard returns quietly, so calling this repeatedly or after finish has no effect.
        if (isFinishing() || isDestroyed()) return;
        BottomSheetDialog current = dialog;
        if (current == null) return;
        if (current.isShowing()) return;
        try {
            // Any Throwable from show() is logged and not rethrown, so the activity is not brought
            // down.
            current.show();
        } catch (Throwable t) {
            SessionHelper.logError(t);
        }
    }
}
