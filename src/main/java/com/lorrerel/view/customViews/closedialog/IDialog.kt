package com.lorrerel.view.customViews.closedialog

import android.content.res.Configuration

/** A dialog the app builds itself: it can be dismissed, and follows a configuration change. */
interface IDialog {
    fun dismiss()

    fun onConfigurationChanged(newConfig: Configuration) {}
}
