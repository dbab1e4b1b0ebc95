/*
 * Runs on each layout pass: it finds the capsule's top and bottom inside the root from their
 * screen positions, picks a top edge for the card and applies it as translationY from the card's
 * centred top, so the card must be laid out centred in the root.
 */
package app.gauge;

import android.view.View;
import android.widget.FrameLayout;

import com.elrara.ahura.ui.capsule.CapsuleView;

/**
 * Keeps the loading card clear of the screen's capsule: the card goes just below the capsule
 * when it fits there, else just above it, and stays centred when neither fits.
 */
public final class GaugeLayoutListener implements View.OnLayoutChangeListener {
    public final CapsuleView capsule;
    public final FrameLayout root;
    public final View card;
    public final int margin;

    public GaugeLayoutListener(CapsuleView capsule, FrameLayout root, View card, int margin) {
        this.capsule = capsule;
        this.root = root;
        this.card = card;
        this.margin = margin;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // A hidden capsule or an unmeasured card clears the offset, leaving the card centred.
        if (!capsule.isShown() || card.getHeight() == 0) {
            card.setTranslationY(0f);
            return;
        }
        int[] rootPos = new int[2];
        int[] capsulePos = new int[2];
        root.getLocationOnScreen(rootPos);
        capsule.getLocationOnScreen(capsulePos);
        int capsuleTop = capsulePos[1] - rootPos[1];
        int capsuleBottom = capsuleTop + capsule.getHeight();
        int cardHeight = card.getHeight();
        int centredTop = (root.getHeight() - cardHeight) / 2;
        int target;
        // Example: root 1000, card 200, margin 16, capsule from 100 to 160; 160+16+200=376 fits
        // within 984, so the target is 176 and the translation is 176-400 = -224.
        if (capsuleBottom + margin + cardHeight <= root.getHeight() - margin) {
            target = capsuleBottom + margin;
        } else if (capsuleTop - margin - cardHeight >= margin) {
            target = capsuleTop - margin - cardHeight;
        } else {
            target = centredTop;
        }
        card.setTranslationY(target - centredTop);
    }
}
