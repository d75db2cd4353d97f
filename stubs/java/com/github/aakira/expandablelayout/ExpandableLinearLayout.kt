// Stand-in for AAkira's ExpandableLinearLayout (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code. Collapsed means the layout itself is GONE (its children keep their own visibility);
// there is no height animation. Starts collapsed.
package com.github.aakira.expandablelayout

import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class ExpandableLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ExpandableLayout {
    private var expanded = false
    private var listener: ExpandableLayoutListener? = null

    init {
        visibility = GONE
    }

    override fun toggle() {
        if (expanded) listener?.onPreClose() else listener?.onPreOpen()
        setExpanded(!expanded)
    }

    /** Sets the state at once, without calling the listener. */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        visibility = if (expanded) VISIBLE else GONE
    }

    /**
     * Ignored here; the library applies the interpolator to its expand and collapse animation.
     */
    fun setInterpolator(interpolator: TimeInterpolator) {}

    fun setInRecyclerView(inRecyclerView: Boolean) {}

    fun setListener(listener: ExpandableLayoutListener) {
        this.listener = listener
    }
}
