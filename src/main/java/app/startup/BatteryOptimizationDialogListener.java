/*
 * Handles the confirm button of the battery optimisation prompt. It dismisses the dialog, stores
 * the prompt count one higher than the value it was built with, and opens the system app-details
 * settings screen for the captured package name. Any exception from starting that screen is logged
 * and swallowed, and Unit is returned either way.
 */
package app.startup;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.elrara.ahura.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BatteryOptimizationDialogListener extends Lambda implements Function2 {
	public final SharedPreferences preferences;
	public final int promptCount;
	public final MainActivity activity;
	public final String packageName;

	public BatteryOptimizationDialogListener(SharedPreferences sharedPreferences, int i, MainActivity mainActivity, String str) {
		super(2);
		this.preferences = sharedPreferences;
		this.promptCount = i;
		this.activity = mainActivity;
		this.packageName = str;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		View view = (View) obj;
		Dialog dialog = (Dialog) obj2;
		Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
		Intrinsics.checkNotNullParameter(dialog, "dialog");
		dialog.dismiss();
		// The count comes from the captured value, not a fresh read, so a listener built with 2
		// stores 3 even if the preference changed meanwhile; apply writes to disk asynchronously.
		preferences.edit().putInt("battery_prompt_count", promptCount + 1).apply();
		MainActivity mainActivity = activity;
		String pkg = packageName;
		Intrinsics.checkNotNullExpressionValue(pkg, "$packageName");
		try {
			Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			settingsIntent.setData(Uri.parse("package:".concat(pkg)));
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mainActivity.startActivity(settingsIntent);
		} catch (Exception e) {
			Log.e("MainActivity", "Completely failed to open any settings", e);
		}
		return Unit.INSTANCE;
	}
}
