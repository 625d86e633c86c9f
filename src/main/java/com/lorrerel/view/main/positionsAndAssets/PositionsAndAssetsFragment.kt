/*
 * Shows one tab button for each PositionsAndAssetsPanelType and leaves the panel switching to
 * PositionsAndAssetsPresenter, which is handed the child fragment manager to place the panels in.
 * Pressing a tab first sends the type's ordinal to the presenter's pressTab and then marks that
 * tab selected here. Through PositionsAndAssetsView the presenter can clear the tabs, select one,
 * or hide the assets tab.
 */
package com.lorrerel.view.main.positionsAndAssets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrerel.brazil.R
import com.lorrerel.utils.styles.PositionsAndAssetsPanelType
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope

/** The positions and assets screen: a tab of each (assets where the account allows them) over the panel of the one pressed. */
class PositionsAndAssetsFragment : BaseMvpFragment<PositionsAndAssetsView, PositionsAndAssetsPresenter>(), PositionsAndAssetsView {
    /**
     * Built on first use, which has to come after the fragment is attached, since it needs the
     * context and the activity's scope to get the router.
     */
    private val tabs by lazy { PositionsAndAssetsPresenter(requireContext(), activity!!.currentScope.get<MainRouter>()) }

    override fun getPresenter() = tabs

    override fun backPress() = activity!!.currentScope.get<MainRouter>().back(1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_positions_and_assets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener keeps its own type. tab maps POSITIONS to its own button and every other
        // type to the assets button.
        PositionsAndAssetsPanelType.values().forEach { type ->
            tab(type).setOnClickListener {
                tabs.pressTab(type.ordinal, childFragmentManager)
                setPanelType(type)
            }
        }
        // Runs only after every tab has its listener.
        tabs.initViews(childFragmentManager)
    }

    private fun tab(type: PositionsAndAssetsPanelType): View =
        view!!.findViewById(if (type == PositionsAndAssetsPanelType.POSITIONS) R.id.btnTabPositions else R.id.btnTabAssets)

    override fun resetPanels() = PositionsAndAssetsPanelType.values().forEach { tab(it).isSelected = false }

    /**
     * Exactly one tab ends up selected: for ASSETS, the assets button is selected and the
     * positions button is cleared.
     */
    override fun setPanelType(type: PositionsAndAssetsPanelType) = PositionsAndAssetsPanelType.values().forEach { tab(it).isSelected = it == type }

    /**
     * GONE takes the assets tab out of the layout, so it leaves no empty space.
     */
    override fun setAssetsAllowed(allowed: Boolean) {
        tab(PositionsAndAssetsPanelType.ASSETS).visibility = if (allowed) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance() = PositionsAndAssetsFragment()
    }
}
