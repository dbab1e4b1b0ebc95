package com.elrara.ahura.ui.capsule;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The server {@code RecyclerView}; it draws into its padding and has no bottom fading edge.
 */
public final class CapServerList extends RecyclerView {

    public CapServerList(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    // The padding offsets extend the drawing area over the top, left and right padding.
    @Override
    public int getTopPaddingOffset() { return -getPaddingTop(); }

    @Override
    public int getLeftPaddingOffset() { return -getPaddingLeft(); }

    @Override
    public int getRightPaddingOffset() { return getPaddingRight(); }

    /**
     * Without this, the padding offset overrides above are not applied.
     */
    @Override
    public final boolean isPaddingOffsetRequired() { return true; }

    /**
     * Zero strength means no fade is drawn at the bottom edge, whatever fading-edge attributes are
     * set.
     */
    @Override
    public float getBottomFadingEdgeStrength() { return 0f; }
}
