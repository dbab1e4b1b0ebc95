/*
 * Inflates the splash layout with no parent and looks up each child view once by ID, failing fast
 * with a NullPointerException that names the missing resource. Several fields are second names for
 * the same view object, so a change made through either name affects one view.
 */
package app.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.elrara.ahura.R;
import com.elrara.ahura.ui.capsule.CapButton;
import com.elrara.ahura.ui.capsule.CapMarkView;
import com.elrara.ahura.ui.capsule.CapStepGauge;
import com.elrara.ahura.ui.capsule.CapSurface;

/**
 * Views of the splash layout. The root scroll view is also the content scroll; the failure card is
 * the tappable surface, the step gauge the progress gauge, and the caption line the status text.
 */
public final class SplashBinding {
    public final NestedScrollView root;
    public final NestedScrollView contentScroll;
    public final CapMarkView markView;
    public final TextView titleText;
    public final TextView title;
    public final TextView subtitleText;
    public final TextView captionText;
    public final TextView statusText;
    public final CapStepGauge stepGauge;
    public final CapStepGauge gauge;
    public final CapSurface failureCard;
    public final CapSurface surface;
    public final TextView failureText;
    public final CapButton retryButton;

    public SplashBinding(NestedScrollView root) {
        this.root = root;
        this.contentScroll = root;
        this.markView = require(root, R.id.mark_view);
        this.titleText = require(root, R.id.title_text);
        this.title = titleText;
        this.subtitleText = require(root, R.id.subtitle_text);
        this.captionText = require(root, R.id.caption_text);
        this.statusText = captionText;
        this.stepGauge = require(root, R.id.step_gauge);
        this.gauge = stepGauge;
        this.failureCard = require(root, R.id.failure_card);
        this.surface = failureCard;
        this.failureText = require(root, R.id.failure_text);
        this.retryButton = require(root, R.id.retry_button);
    }

    /**
     * The generic return type lets each field assignment infer its view type. The cast is
     * unchecked, so an ID that points at a view of another class fails with ClassCastException at
     * the assignment rather than here.
     */
    private static <T extends View> T require(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    public static SplashBinding inflate(LayoutInflater inflater) {
        // Passing null as the parent with attachToRoot false gives a detached root, so the caller
        // must set it as content itself. The cast assumes the layout's root element is a
        // NestedScrollView.
        return new SplashBinding((NestedScrollView) inflater.inflate(R.layout.activity_splash, null, false));
    }
}
