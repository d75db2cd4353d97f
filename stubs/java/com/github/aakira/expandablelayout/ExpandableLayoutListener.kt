// Stand-in for AAkira's ExpandableLayoutListener (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code.
package com.github.aakira.expandablelayout

interface ExpandableLayoutListener {
    fun onAnimationStart()
    fun onAnimationEnd()
    fun onPreOpen()
    fun onPreClose()
    fun onOpened()
    fun onClosed()
}

/** Empty bodies, so callers override only what they need. */
open class ExpandableLayoutListenerAdapter : ExpandableLayoutListener {
    override fun onAnimationStart() {}
    override fun onAnimationEnd() {}
    override fun onPreOpen() {}
    override fun onPreClose() {}
    override fun onOpened() {}
    override fun onClosed() {}
}
