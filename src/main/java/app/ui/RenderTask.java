/*
 * Rebuilds a premium panel inside the given frame each time the function is invoked, reading the
 * label, content and retry values out of shared Ref holders so that later changes to them show up
 * on the next call. The frame's old children are cleared first, then one padded vertical column
 * holding the title, the time left, an optional status line and the button is added. The button
 * reads its action only when clicked.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.ahura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * Draws the premium sheet into its frame: the title, the premium time left (label), the last
 * status message (content, when there is one) and the button that refreshes it (retry).
 */
public final class RenderTask extends Lambda implements Function0 {
    public final Ref.ObjectRef label;
    public final FrameLayout layout;
    public final Context context;
    public final Activity activity;
    public final Ref.ObjectRef content;
    public final Ref.ObjectRef retry;

    public RenderTask(Ref.ObjectRef label, FrameLayout layout, Context context, Activity activity, Ref.ObjectRef content,
            Ref.ObjectRef retry) {
        super(0);
        this.label = label;
        this.layout = layout;
        this.context = context;
        this.activity = activity;
        this.content = content;
        this.retry = retry;
    }

    @Override
    public final Object invoke() {
        float density = context.getResources().getDisplayMetrics().density;
        // Turns 24 dp into pixels by the screen density; for example, density 2.0 gives 48 px on
        // every side.
        int padding = (int) (24 * density);
        // Clearing first keeps repeated invocations from stacking copies of the column in the
        // frame.
        layout.removeAllViews();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.menu_premium);
        title.setTextSize(20f);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(title);

        TextView timeLeft = new TextView(context);
        // String.valueOf shows the text "null" when no label has been set.
        timeLeft.setText(String.valueOf(label.element));
        timeLeft.setTextSize(16f);
        timeLeft.setPadding(0, (int) (8 * density), 0, 0);
        column.addView(timeLeft);

        Object message = content.element;
        // The status row is left out entirely while content holds null.
        if (message != null) {
            TextView status = new TextView(context);
            status.setText(String.valueOf(message));
            status.setPadding(0, (int) (8 * density), 0, 0);
            column.addView(status);
        }

        Button button = new Button(context);
        button.setText(R.string.premium_button);
        button.setOnClickListener((View v) -> {
            // Retry is read at click time, so an action stored after rendering still runs, and a
            // null action makes the click do nothing.
            Object action = retry.element;
            if (action != null) {
                ((Function0) action).invoke();
            }
        });
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the button fills the column's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = (int) (16 * density);
        column.addView(button, params);

        layout.addView(column, new FrameLayout.LayoutParams(-1, -2));
        // Unit is the Kotlin no-value result expected from a Function0.
        return Unit.INSTANCE;
    }
}
