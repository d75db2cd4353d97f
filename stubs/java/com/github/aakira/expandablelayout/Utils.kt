// Stand-in for AAkira's expandablelayout Utils (com.github.aakira.expandablelayout), written from the app's calls,
// not the library's code. Only the linear interpolator is used by the app.
package com.github.aakira.expandablelayout

import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

object Utils {
    const val LINEAR_INTERPOLATOR = 8

    /**
     * Non-linear types all give AccelerateDecelerate here, while the library maps each type to its
     * own interpolator.
     */
    @JvmStatic
    fun createInterpolator(interpolatorType: Int): TimeInterpolator =
        if (interpolatorType == LINEAR_INTERPOLATOR) LinearInterpolator() else AccelerateDecelerateInterpolator()
}
