package app.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Yields [root] and all its descendants in pre-order traversal.
 */
fun ViewTreeIterator(root: View): Sequence<View> = sequence {
    // The root comes first; a plain View yields only itself.
    yield(root)
    if (root is ViewGroup) yieldAll(root.descendants)
}
