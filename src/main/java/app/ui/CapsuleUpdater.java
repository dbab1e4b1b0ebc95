/*
 * Drives the server-selection screen's connection capsule: state changes, connect progress, the
 * latency pill, the speed rows and the details block that switches between the connect tile and
 * the timer, speed and stats views. Every static method shares one AnimationState per binding,
 * kept in the root view's tag. It records the last capsule state, whether details are laid out for
 * connected, the running detail animator, the latency and the status text. setConnectionState is
 * the main entry: it animates or snaps the capsule, updates map drum, status, hint and badge, then
 * animates details through animateValue or sets them at once with showDetails.
 */
package app.ui;

import app.binding.ServerSelectionBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.gauge.Palette;
import app.gauge.CapPalStyles;
import app.gauge.CapsuleState;
import app.gauge.Tone;
import app.gauge.StateAnimatorListener;
import app.gauge.StateUpdateListener;
import app.generate.GenerateResult;
import kotlin.collections.CollectionsKt;
import com.elrara.ahura.R;
import com.elrara.ahura.utils.FileManager;
import kotlin.collections.MapsKt;
import kotlin.NoWhenBranchMatchedException;
import app.view.ViewHelper;
import app.vpn.manager.V2RayServiceManager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import kotlin.ranges.RangesKt;
import com.elrara.ahura.ui.capsule.DrawUtils;
import com.elrara.ahura.ui.capsule.CapConnectBadge;
import com.elrara.ahura.ui.capsule.CapIconView;
import com.elrara.ahura.ui.capsule.CapMapDrum;
import com.elrara.ahura.ui.capsule.CapsuleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class CapsuleUpdater {

    /**
     * The three views that fade and slide during detail enter and exit animations; showDetails
     * resets exactly these, and the exit animation snapshots their alpha.
     */
    public static List getAnimatedViews(ServerSelectionBinding holder) {
        return CollectionsKt.listOf(new View[]{holder.timerBadge, holder.speedRow, holder.statsGrid});
    }

    /**
     * Returns the binding's shared state, creating it on first use with OFF and storing it in the
     * root tag so every later call gets the same instance. A tag holding some other type is
     * replaced.
     */
    public static AnimationState getState(ServerSelectionBinding holder) {
        Object bound = holder.root.getTag(R.id.capsule_state_tag);
        AnimationState predefined;
        if (bound instanceof AnimationState) {
            predefined = (AnimationState) bound;
        } else {
            predefined = null;
        }

        if (predefined == null) {
            predefined = new AnimationState();
            predefined.capsuleState = (CapsuleState.OFF);
            holder.root.setTag(R.id.capsule_state_tag, predefined);
        }

        return predefined;
    }

    public static void updateLatency(ServerSelectionBinding holder) {
        int value = getState(holder).latency;

        // Resolve the palette for the stored theme key
        Palette theme = V2RayServiceManager.paletteFor(FileManager.getBoolean("is_dark", false));

        // Zero or negative latency means no measurement: the pill is hidden and no styling is
        // done.
        int vis = value > 0 ? View.VISIBLE : View.GONE;
        View pill = holder.pingPill;
        pill.setVisibility(vis);
        if (value <= 0) {
            return;
        }

        // Thresholds are in milliseconds: 400 is GOOD, 650 to 1099 is OK, and 1100 or more is BAD.
        Tone level;
        if (value <= 0) {
            level = Tone.NONE;
        } else if (value < 650) {
            level = Tone.GOOD;
        } else if (value < 1100) {
            level = Tone.OK;
        } else {
            level = Tone.BAD;
        }
        GradientDrawable background = new GradientDrawable();
        View root = holder.root;
        // The corner radius is 15dp in pixels; at density 2.0 that is 30px.
        float ratio = root.getResources().getDisplayMetrics().density;
        float radius = ratio * 15.0f;
        background.setCornerRadius(radius);

        int bgColor;
        // Cases follow Tone's declaration order, so reordering that enum changes which fill each
        // tone gets.
        switch (level.ordinal()) {
            case 0:
                bgColor = theme.softFill;
                break;
            case 1:
                bgColor = theme.altFill;
                break;
            case 2:
                // The red tint is mixed into the surface with a factor of 0.16 on dark themes and
                // 0.1 on light ones.
                float blend = theme.dark ? 0.16F : 0.1F;
                bgColor = DrawUtils.blend(theme.surface, blend, theme.red);
                break;
            case 3:
                bgColor = theme.mutedFill;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        background.setColor(bgColor);

        pill.setBackground(background);

        // The text color comes from the palette's role color for the same tone, so text and fill
        // track the same level.
        int textColor = CapPalStyles.colorForRole(theme, level);
        TextView pingLabel = holder.pingText;
        pingLabel.setTextColor(textColor);

        String formattedText = root.getContext().getString(R.string.cap_ping_ms, value);
        pingLabel.setText(formattedText);
    }

    /**
     * Keeps one detail animation per binding by cancelling any previous one first. The animator
     * counts from 0 to durationMs over durationMs milliseconds with linear timing, so onUpdate
     * receives the elapsed time in ms; for 1293 it is about 646.5 halfway.
     */
    public static void animateValue(ServerSelectionBinding holder, float durationMs, Function1 onUpdate, Function0 onEnd) {
        AnimationState state = getState(holder);
        ValueAnimator existing = state.animator;
        if (existing != null) {
            existing.cancel();
        }

        ValueAnimator newAnim = ValueAnimator.ofFloat(new float[]{(float) 0.0, durationMs});
        newAnim.setDuration((long) durationMs);
        newAnim.setInterpolator(new LinearInterpolator());
        newAnim.addUpdateListener(new TransformUpdateListener(onUpdate));
        // CancellableAnimatorListener receives the shared state together with onEnd.
        newAnim.addListener(new CancellableAnimatorListener(state, onEnd));
        newAnim.start();
        // Stored after start; showDetails and setConnectionState read it to cancel the animation
        // or to see that one is in flight.
        state.animator = newAnim;
    }

    public static void showProgress(ServerSelectionBinding holder, int value) {
        setPercent(holder, value);
    }

    public static void setPercent(ServerSelectionBinding holder, int value) {
        // Convert 0-100 to 0-1
        int clampedValue = RangesKt.coerceIn(value, 0, 100);
        // Out-of-range input is clamped before scaling: 150 gives 1.0 and -5 gives 0.0.
        float progress = ((float) clampedValue) / 100.0f;
        CapsuleView view = holder.capsule;
        view.setProgress(progress);

        CapConnectBadge badge = holder.progressBadge;
        // The badge gets the raw value, not the one passed through coerceIn.
        badge.setPercent(value);

        View view2 = holder.root;
        // The spoken percentage uses the clamped value, so it can differ from what the badge
        // shows.
        String percentageText = view2.getContext().getString(R.string.connect_percent, RangesKt.coerceIn(value, 0, 100));

        String baseText = view2.getContext().getString(R.string.connecting);
        String fullText = baseText + " " + percentageText;
        // Announces the connecting text followed by the percentage through the capsule view.
        ViewHelper.announce(view, fullText);
    }

    /**
     * Lays details out at once, with no animation. When visible, the timer, speed row and stats
     * grid show and the connect tile is gone; otherwise the tile shows, the timer is gone, and the
     * other two are INVISIBLE so they keep their layout space.
     */
    public static void showDetails(ServerSelectionBinding holder, boolean visible) {
        AnimationState state = getState(holder);
        ValueAnimator animator = state.animator;
        if (animator != null) {
            animator.cancel();
        }

        // Clearing the reference matters: setConnectionState re-lays out details only when no
        // detail animator is recorded.
        getState(holder).animator = null;

        View view = holder.connectTile;
        // Undoes any half-finished fade or slide so every animated view is fully opaque and in
        // place.
        List<View> filtered = (List<View>) CollectionsKt.minus(getAnimatedViews(holder), view);

        for (View current : filtered) {
            current.setAlpha(1.0f);
            current.setTranslationY(0.0f);
        }

        view.setVisibility(visible ? View.GONE : View.VISIBLE);
        CapConnectBadge badge = holder.timerBadge;

        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        View tileButton = holder.speedRow;
        tileButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        View gLayout = holder.statsGrid;
        gLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        // Hiding details also resets both rate texts to the no-rate placeholder and the timer to
        // zero, so old figures do not appear on the next connect.
        if (!visible) {
            formatSpeed(holder, (TextView) holder.downloadRow.value, null);
            formatSpeed(holder, (TextView) holder.uploadRow.value, null);
            badge.setText(R.string.timer_zero);
        }
    }

    /**
     * Formats a bytes-per-second rate in base-1024 units; null or negative shows cap_rate_none. So
     * 512 gives "512 B/s", 5120 gives "5.0 KB/s", 51200 gives "50 KB/s" and 1572864 gives "1.5
     * MB/s", while 1048575 stays in the KB branch and rounds to "1024 KB/s".
     */
    public static final void formatSpeed(ServerSelectionBinding holder, TextView rateText, Long bytesPerSecond) {
        String display;
        if (bytesPerSecond != null && bytesPerSecond >= 0) {
            long bytes = bytesPerSecond;
            double kb = ((double) bytes) / 1024.0;

            if (kb < 1.0) {
                // show bytes/sec
                display = bytes + " B/s";
            } else if (kb < 1024.0) {
                // show KB/s with precision
                if (kb < 10.0) {
                    // Below 10 KB/s one decimal is kept; Locale.US fixes the decimal point
                    // whatever the device locale.
                    display = String.format(Locale.US, "%.1f KB/s", Double.valueOf(kb));
                } else {
                    display = String.format(Locale.US, "%.0f KB/s", Double.valueOf(kb));
                }
            } else {
                // show MB/s
                double megabytes = kb / 1024.0;
                display = String.format(Locale.US, "%.1f MB/s", megabytes);
            }
        } else {
            display = holder.root.getContext().getString(R.string.cap_rate_none);
        }

        CharSequence oldText = rateText.getText().toString();
        // Writes only when the string changed, so identical ticks cause no text update.
        if (!oldText.equals(display)) {
            rateText.setText(display);
        }
    }

    /**
     * Styles one speed row with its direction icon, label and palette colors, and fills the
     * placeholder when the value is still empty so a freshly bound row is not blank.
     */
    public static void setSpeedDirection(ServerSelectionBinding holder, boolean download) {
        GenerateResult row;
        if (download) {
            row = holder.downloadRow;
        } else {
            row = holder.uploadRow;
        }
        String kind;
        int labelRes;
        Palette theme = V2RayServiceManager.paletteFor(FileManager.getBoolean("is_dark", false));

        if (download) {
            kind = "down";
        } else {
            kind = "up";
        }

        ((CapIconView) row.icon).setKind(kind);

        if (download) {
            labelRes = R.string.cap_download;
        } else {
            labelRes = R.string.cap_upload;
        }

        TextView label = (TextView) row.label;
        label.setText(labelRes);
        label.setTextColor(theme.ink2);
        TextView value = (TextView) row.value;
        value.setTextColor(theme.ink);
        CharSequence text = value.getText();
        if (text == null || text.length() == 0) {
            value.setText(R.string.cap_rate_none);
        }

    }

    public static void setConnectionState(ServerSelectionBinding holder, CapsuleState state, boolean animate) {
        View root = holder.root;
        Context context = root.getContext();
        AnimationState animState = getState(holder);
        // The old state is read before the new one is stored, so the CONNECTING entry check
        // further down compares against it.
        CapsuleState previousState = animState.capsuleState;
        animState.capsuleState = state;
        boolean isConnected = state == CapsuleState.CONNECTED;
        boolean isConnecting = state == CapsuleState.CONNECTING;
        CapsuleView capsule = holder.capsule;

        // Without animation the capsule jumps to the state. With animation, a request for the
        // state already reached with nothing running does nothing, and a detached or hidden
        // capsule also jumps.
        if (!animate) {
            capsule.setState(state);
        } else {
            if (state == capsule.state && capsule.stateAnimator == null) {
                // Animation at same state complete
            } else if (capsule.isAttachedToWindow() && capsule.isShown()) {
                float startMotion;
                float endLevel;
                float incomingMotion;
                long durationMs;
                boolean overshootTurningOff;

                // The start is the capsule's current pos; a negative or NaN pos (NaN fails the >=
                // test) falls back to the resting level of its current state.
                float resolved = capsule.pos;
                if (!(resolved >= 0.0f)) {
                    resolved = capsule.levelForState(capsule.state);
                }

                startMotion = resolved;
                // A NaN level falls back to the current state's ordinal, and a NaN hue to that
                // level minus 1 clamped to 0..1: a level of 2 gives 1, and 0 or 1 gives 0.
                endLevel = Float.isNaN(capsule.level) ? capsule.state.ordinal() : capsule.level;
                incomingMotion = Float.isNaN(capsule.hue) ? RangesKt.coerceIn(endLevel - 1.0f, 0.0f, 1.0f) : capsule.hue;

                // Both running animators are cancelled before the new one starts so two animations
                // never update the capsule together; the progress animator is also dropped.
                ValueAnimator animator = capsule.stateAnimator;
                if (animator != null) {
                    animator.cancel();
                }

                animator = capsule.progressAnimator;
                if (animator != null) {
                    animator.cancel();
                }
                capsule.progressAnimator = null;

                // Progress restarts at 0 only when entering CONNECTING, not when CONNECTING is
                // requested again.
                if (state == CapsuleState.CONNECTING && capsule.state != CapsuleState.CONNECTING) {
                    capsule.progress = 0.0F;
                }

                capsule.state = state;
                float targetLevel = state.ordinal();
                // Turning OFF while motion is above 0.5 keeps the target motion at its current
                // value and gets the longest duration; otherwise the target is the new ordinal
                // minus 1 clamped to 0..1.
                overshootTurningOff = state == CapsuleState.OFF && incomingMotion > 0.5f;
                float targetMotion = 0.0f;
                if (overshootTurningOff) {
                    targetMotion = incomingMotion;
                } else {
                    targetMotion = RangesKt.coerceIn(targetLevel - 1.0f, 0.0f, 1.0f);
                }

                boolean bounce = state == CapsuleState.CONNECTED && incomingMotion < 1.0f;

                // Durations are 860 ms for the overshoot-off case, 760 ms into CONNECTED and 560
                // ms otherwise.
                durationMs = overshootTurningOff ? 860L : (state == CapsuleState.CONNECTED ? 760L : 560L);

                ValueAnimator transition = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
                transition.setDuration(durationMs);
                // The fraction runs 0 to 1 on a cubic Bezier easing with control points (0.45, 0)
                // and (0.25, 1); StateUpdateListener gets each update along with all start and
                // target values.
                transition.setInterpolator(new PathInterpolator(0.45F, 0.0F, 0.25F, 1.0F));

                StateUpdateListener listener = new StateUpdateListener(capsule, startMotion, state, bounce, endLevel, targetLevel, incomingMotion, targetMotion, overshootTurningOff);
                transition.addUpdateListener(listener);
                transition.addListener(new StateAnimatorListener(capsule, 0));
                transition.start();
                // Stored so the next call can cancel it and the idle check above can see an
                // animation in flight.
                capsule.stateAnimator = transition;
            } else {
                capsule.setState(state);
            }
        }

        CapMapDrum mapDrum = holder.mapDrum;
        mapDrum.setState(state, animate);
        int statusRes;
        // This switch and the one below expect exactly three CapsuleState ordinals; any other
        // ordinal throws.
        switch (state.ordinal()) {
            case 0:
                statusRes = R.string.status_off;
                break;
            case 1:
                statusRes = R.string.connecting;
                break;
            case 2:
                statusRes = R.string.connected;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        setStatusText(holder, statusRes, false);

        // The hint and progress badge change only when not connected. Line breaks in the hint
        // become spaces; visibility 8 is GONE and 0 is VISIBLE, so connecting shows the badge and
        // hides the hint, and OFF does the reverse.
        if (!isConnected) {
            String rawConnectText = context.getString(R.string.connect_hint);

            char old = '\n';
            char swapped = ' ';
            String sanitizedText = rawConnectText.replace(old, swapped);
            holder.connectHint.setText(sanitizedText);

            int hintVisibility = isConnecting ? 8 : 0;
            holder.connectHint.setVisibility(hintVisibility);

            int meterVisibility = isConnecting ? 0 : 8;
            holder.progressBadge.setVisibility(meterVisibility);
            holder.progressBadge.setConnected(false);
            // The percent resets to 0 only on entering CONNECTING, so repeated CONNECTING calls
            // keep the current progress.
            if (isConnecting && previousState != CapsuleState.CONNECTING) {
                setPercent(holder, 0);
            }
        }

        int announceRes;
        switch (state.ordinal()) {
            case 0:
                announceRes = R.string.state_desc_off;
                break;
            case 1:
                announceRes = R.string.state_desc_connecting;
                break;
            case 2:
                announceRes = R.string.state_desc_connected;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        capsule.setContentDescription(context.getString(announceRes));
        holder.statsGrid.setEnabled(false);
        // finishing records whether details were last set up for connected. If it is unchanged,
        // details are re-laid out only when no detail animation runs, so an enter or exit in
        // progress is not cut short.
        boolean wasFinishing = animState.finishing;
        animState.finishing = isConnected;

        if (wasFinishing == isConnected) {
            if (animState.animator == null) {
                showDetails(holder, isConnected);
            }

        } else if (animate && root.isAttachedToWindow() && root.isShown()) {
            View details = holder.connectTile;
            float timerDensity;
            float translation;

            if (isConnected) {
                // Enter: each animated view starts transparent and 12dp lower (36px at density
                // 3.0) before the 1293 ms animation runs EnterAnimationBlock, which also gets the
                // connect tile's current alpha.
                timerDensity = root.getResources().getDisplayMetrics().density;
                translation = timerDensity * 12.0F;
                List viewList = getAnimatedViews(holder);

                details.setVisibility(View.VISIBLE);
                for (View anim : (List<View>) viewList) {
                    View current = anim;
                    current.setVisibility(View.VISIBLE);
                    current.setAlpha(0.0f);
                    current.setTranslationY(translation);
                }

                EnterAnimationBlock block = new EnterAnimationBlock(holder, details.getAlpha(), viewList, translation);
                animateValue(holder, 1293.0F, block, new VisibilityToggle(holder, 0));
            } else {
                // Exit: the offset is 8dp, the connect tile is made visible at alpha 0 and the
                // timer kept visible for the 533 ms exit.
                translation = root.getResources().getDisplayMetrics().density;
                translation *= 8.0F;

                details.setVisibility(View.VISIBLE);
                details.setAlpha(0.0f);
                details.setTranslationY(0.0f);

                CapConnectBadge timerView = holder.timerBadge;
                timerView.setVisibility(View.VISIBLE);

                // Each animated view's current alpha is captured in insertion order, so the exit
                // starts from wherever a previous animation left it; the map's initial capacity is
                // at least 16.
                Iterable iterable = (Iterable) getAnimatedViews(holder);
                int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                LinkedHashMap collection = new LinkedHashMap(capacity < 16 ? 16 : capacity);

                for (Object item : iterable) {
                    View current = (View) item;
                    float opacity = current.getAlpha();
                    collection.put(item, opacity);
                }

                ExitAnimationBlock exitBlock = new ExitAnimationBlock(
                        holder,
                        collection,
                        translation
                );

                animateValue(holder, 533.0F, exitBlock, new VisibilityToggle(holder, 1));
            }

        } else {
            showDetails(holder, isConnected);
        }
    }

    /**
     * Stores the string resource and the locked flag, as isError, in the shared state, then passes
     * the resolved text to ViewHelper.announce on the capsule; no TextView is set here.
     */
    public static void setStatusText(ServerSelectionBinding holder, int textRes, boolean locked) {
        AnimationState state = getState(holder);
        state.textRes = textRes;
        state.isError = locked;

        String text = holder.root.getContext().getString(textRes);

        ViewHelper.announce(holder.capsule, text);
    }
}
