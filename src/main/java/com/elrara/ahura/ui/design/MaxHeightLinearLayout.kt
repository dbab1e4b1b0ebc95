package com.elrara.ahura.ui.design

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * Vertical LinearLayout that refuses to grow taller than [maxHeightPx].
 *
 * At measure time the weights of the weighted [ScrollView] child and the
 * child tagged `flex` are flipped: the scroll child gets the space first,
 * and when its content fits with room to spare the leftover goes to the
 * flex view instead.
 */
class MaxHeightLinearLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /** Upper bound on the measured layout height in pixels. 0 or less = no cap. */
    var maxHeightPx: Int = 0
        set(value) {
            // Setting the same value again skips the relayout.
            if (field == value) return
            field = value
            requestLayout()
        }

    /** Resolved at inflate time: the ScrollView child with a positive layout weight. */
    private var scrollChild: ScrollView? = null

    /** Resolved at inflate time: the child tagged `flex`. */
    private var flexChild: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // If several children qualify, the last one wins; the same applies to the flex tag
            // below.
            if (child is ScrollView &&
                (child.layoutParams as LayoutParams).weight > 0f) {
                scrollChild = child
            }
            if (child.tag == "flex") {
                flexChild = child
            }
        }
    }

    private fun measureWithMaxHeight(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeightPx <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // An unspecified parent height is replaced by the cap; otherwise the
        // smaller of the parent's size and the cap is used. Either way the
        // children are measured AT_MOST that height.
        val capped = when (MeasureSpec.getMode(heightMeasureSpec)) {
            // For example, with a cap of 600, a parent EXACTLY 800 gives AT_MOST 600, and a parent
            // AT_MOST 400 gives AT_MOST 400.
            MeasureSpec.UNSPECIFIED -> maxHeightPx
            else -> minOf(MeasureSpec.getSize(heightMeasureSpec), maxHeightPx)
        }
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(capped, MeasureSpec.AT_MOST),
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sc = scrollChild
        val fl = flexChild
        if (sc == null || fl == null) {
            // Without these references we can't flip weights — fall back to
            // a cap-only measurement.
            measureWithMaxHeight(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // ── Pass 1: the scroll child gets the space ────────────────────
        (sc.layoutParams as LayoutParams).weight = 1f
        (fl.layoutParams as LayoutParams).weight = 0f
        measureWithMaxHeight(widthMeasureSpec, heightMeasureSpec)

        // ── Pass 2 (conditional): scroll content fits with room to spare ──
        val contentHeight = sc.getChildAt(0)?.measuredHeight ?: 0
        val scrollChrome = sc.paddingTop + sc.paddingBottom
        val scrollBudget = sc.measuredHeight - scrollChrome
        // Content exactly equal to the budget does not trigger pass 2.
        val scrollHasLeftover = scrollBudget > contentHeight

        if (scrollHasLeftover) {
            // Swap weights so the leftover space lands in `flex`, then
            // measure again under the same cap.
            (sc.layoutParams as LayoutParams).weight = 0f
            (fl.layoutParams as LayoutParams).weight = 1f
            measureWithMaxHeight(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
