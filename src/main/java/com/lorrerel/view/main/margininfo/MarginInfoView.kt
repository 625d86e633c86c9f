/*
 * View callbacks of the margin info screen: progress, the first rows and later row changes.
 */
package com.lorrerel.view.main.margininfo

import com.lorrerel.view.mvp.BaseMvpView

/** The margin panel: its rows came or changed, or a margin check is under way. */
interface MarginInfoView : BaseMvpView {
    fun showProgress()
    fun onMarginListInitialized()
    fun onMarginListUpdated()
}
