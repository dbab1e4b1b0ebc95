package com.elrara.ahura.ui.capsule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Server row — a {@link CapSurface} whose trailing chevron is hidden while the row is disabled.
 */
public final class CapServerCard extends CapSurface {

    public View chevron;

    public CapServerCard(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    /**
     * Sets the trailing chevron View. Shown/hidden in lockstep with {@link #setEnabled(boolean)}:
     * a disabled server row hides its chevron (GONE, not just transparent — the layout collapses).
     */
    public final void setChevron(View v) {
        // Only setEnabled changes the chevron's visibility. Storing the chevron here leaves its
        // current visibility as it is.
        chevron = v;
    }

    public final View getChevron() { return chevron; }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // With no chevron set, only the enabled state changes.
        if (chevron != null) {
            chevron.setVisibility(enabled ? VISIBLE : GONE);
        }
    }
}
