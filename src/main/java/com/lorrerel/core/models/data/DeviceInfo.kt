/*
 * Holds whether the device is a tablet, meaning its smallest screen width is 600dp or more; this
 * stays false until setup runs.
 */
package com.lorrerel.core.models.data

import android.content.Context

/** Facts about the device's screen. */
object DeviceInfo {
    var isTablet = false
        private set

    fun setup(context: Context) {
        isTablet = context.resources.configuration.smallestScreenWidthDp >= 600
    }
}
