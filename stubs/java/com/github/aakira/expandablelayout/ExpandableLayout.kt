// Stand-in for AAkira's ExpandableLayout interface (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code.
package com.github.aakira.expandablelayout

interface ExpandableLayout {
    fun toggle()
}
