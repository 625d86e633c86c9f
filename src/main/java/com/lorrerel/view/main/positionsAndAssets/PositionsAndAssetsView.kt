/*
 * Lets the presenter clear the tab selection, select the tab of one panel type, and show or hide
 * the assets tab.
 */
package com.lorrerel.view.main.positionsAndAssets

import com.lorrerel.utils.styles.PositionsAndAssetsPanelType
import com.lorrerel.view.mvp.BaseMvpView

/** The positions and assets tabs as the presenter sets them up. */
interface PositionsAndAssetsView : BaseMvpView {
    fun resetPanels()

    fun setPanelType(type: PositionsAndAssetsPanelType)

    fun setAssetsAllowed(allowed: Boolean)
}
