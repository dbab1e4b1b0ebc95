package app.view

import android.view.View
import android.view.ViewGroup

/**
 * Yields [root] and all its descendants in pre-order traversal.
 */
fun ViewTreeIterator(root: View): Sequence<View> = sequence {
    // The root comes first; a plain View yields only itself.
    yield(root)
    if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(ViewTreeIterator(root.getChildAt(i)))
}
