// Stand-in for AAkira's ExpandableLayoutListener (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code.
package com.github.aakira.expandablelayout

interface ExpandableLayoutListener {
    fun onPreOpen()
    fun onPreClose()
}

/** Empty bodies, so callers override only what they need. */
open class ExpandableLayoutListenerAdapter : ExpandableLayoutListener {
    override fun onPreOpen() {}
    override fun onPreClose() {}
}
