/*
 * Handles the confirm click of a counted prompt. It dismisses the dialog and stores promptCount
 * plus one, under "battery_prompt_count" when kind is 0 and under "notification_prompt_count" for
 * any other kind.
 */
package app.startup;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PromptCounterListener extends Lambda implements Function2 {
	public final int kind;
	public final SharedPreferences preferences;
	public final int promptCount;

	public PromptCounterListener(SharedPreferences sharedPreferences, int i, int i2) {
		super(2);
		this.kind = i2;
		this.preferences = sharedPreferences;
		// The stored count is this captured value plus one, so a listener built with 0 writes 1,
		// whatever the preference holds at click time.
		this.promptCount = i;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		switch (this.kind) {
			case 0: {
				View view = (View) obj;
				Dialog dialog = (Dialog) obj2;
				Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
				Intrinsics.checkNotNullParameter(dialog, "dialog");
				dialog.dismiss();
				// apply updates the in-memory preferences at once and writes to disk
				// asynchronously.
				preferences.edit().putInt("battery_prompt_count", promptCount + 1).apply();
				break;
			}
			default: {
				View view = (View) obj;
				Dialog dialog = (Dialog) obj2;
				Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
				Intrinsics.checkNotNullParameter(dialog, "dialog");
				dialog.dismiss();
				preferences.edit().putInt("notification_prompt_count", promptCount + 1).apply();
				break;
			}
		}
		return Unit.INSTANCE;
	}
}
