// Stand-in for AAkira's ExpandableLayout interface (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code.
package com.github.aakira.expandablelayout

import android.animation.TimeInterpolator

interface ExpandableLayout {
    fun toggle()
    fun expand()
    fun collapse()
    fun isExpanded(): Boolean
    fun setExpanded(expanded: Boolean)
    fun setInterpolator(interpolator: TimeInterpolator)
    fun setListener(listener: ExpandableLayoutListener)
}
