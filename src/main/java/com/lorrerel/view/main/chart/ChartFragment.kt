package com.lorrerel.view.main.chart

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.data.SelectedInstrument
import com.lorrerel.core.models.data.ValueHolder
import com.lorrerel.core.models.data.WatchlistListPressEvent
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.utils.styles.ChartSideMenu
import com.lorrerel.view.customViews.spinner.ChartAggregationAdapter
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.chart.proChart.ProChart
import com.lorrerel.view.main.chart.proChart.renderers.drawings.drawingCache.EDrawing
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.android.scope.currentScope

/** The chart screen: the instrument the router hands it (or the watchlist selects), its aggregation spinner and the cursor's values. */
class ChartFragment : Fragment(R.layout.fragment_chart) {
    private var selection: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val chart = view.findViewById<ProChart>(R.id.proChart)
        val cursorInfo = view.findViewById<TextView>(R.id.chartCursorInfo)
        chart.cursorListener = { cursorInfo.text = it ?: "" }
        val adapter = ChartAggregationAdapter(requireContext()).apply { initAggregationTypes() }
        val spinner = view.findViewById<Spinner>(R.id.chartAggregation)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, item: View?, position: Int, id: Long) {
                // the first entry is the current aggregation
                if (position == ChartAggregationAdapter.FIRST_POSITION) return
                val aggregation = adapter.getCurrentAggregation(position) ?: return
                AppSettings.getChartSettings().setAggregationType(aggregation)
                adapter.initAggregationTypes()
                adapter.notifyDataSetChanged()
                spinner.setSelection(ChartAggregationAdapter.FIRST_POSITION)
                chart.symbol?.let { chart.show(it, aggregation.period) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        sideMenu(view.findViewById(R.id.chartSideMenu), chart)
        show(view, ValueHolder.value as? SymbolID ?: SelectedInstrument.get() as? SymbolID)
        selection = DefaultApiSettings.observe(WatchlistListPressEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe { show(view, SelectedInstrument.get() as? SymbolID) }
    }

    /** The side menu: its entries (of which the settings open; the chart has one style and no templates yet) and the drawing tools. */
    private fun sideMenu(menu: LinearLayout, chart: ProChart) {
        fun item(title: Int, icon: Int, onClick: () -> Unit) = TextView(requireContext()).apply {
            setText(title)
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            val padding = (8 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            compoundDrawablePadding = padding / 2
            setOnClickListener { onClick() }
            menu.addView(this)
        }
        for (entry in ChartSideMenu.Companion.mainList) {
            item(entry.titleResId, entry.iconResId) { requireActivity().currentScope.get<MainRouter>().goToSettings() }.apply {
                id = entry.menuId
                isEnabled = entry == ChartSideMenu.CHART_SETTING
            }
        }
        for (tool in EDrawing.values()) {
            item(tool.titleResId, 0) { chart.mainWindow.toolsRenderer.start(tool) }.tag = tool
        }
    }

    private fun show(view: View, symbolId: SymbolID?) {
        val symbol = AppServices.ServerApi.repositoryManager.dataCache.symbolMap[symbolId ?: return] ?: return
        view.findViewById<TextView>(R.id.chartSymbol).text = symbol.name
        view.findViewById<ProChart>(R.id.proChart).show(symbol, AppSettings.getChartSettings().getAggregationType().period)
    }

    override fun onDestroyView() {
        selection?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ChartFragment()
    }
}
