/*
 * Gives activities and fragments one way to reach their context, activity and title; the three
 * setup hooks do nothing unless an implementation overrides them.
 */
package com.lorrerel.view.mvp

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** The contract shared by the app's activities and fragments. */
interface BaseMvpView {
    fun getCurrentContext(): Context

    fun getCurrentActivity(): FragmentActivity

    fun showTitle(title: String)

    fun setTitle(resId: Int)

    fun setupCommon() {}

    fun setupWindow() {}

    fun setupViews() {}
}
