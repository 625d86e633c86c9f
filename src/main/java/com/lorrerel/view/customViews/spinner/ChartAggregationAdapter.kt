/*
 * Supplies a spinner with every chart aggregation option, with the type currently saved in chart
 * settings placed first and drawn underlined in the active text color. initAggregationTypes must
 * run before the adapter is shown, because until then both lists are empty and getCount returns
 * zero. The enum values and their display labels are kept in two lists that share the same index,
 * so getView and getCurrentAggregation agree on what a position means.
 */
package com.lorrerel.view.customViews.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.utils.styles.AggregationType
import com.lorrerel.utils.extensions.addToStart
import com.lorrerel.utils.extensions.getColorFromAttr
import com.lorrerel.utils.extensions.removeUnderline
import com.lorrerel.utils.extensions.underline

class ChartAggregationAdapter(val context: Context) : BaseAdapter() {

    /**
     * Display labels resolved from each type's string resource, index-aligned with aggregations.
     */
    private var aggregationTypes: List<String> = emptyList()
    private var aggregations: MutableList<AggregationType> = mutableListOf()

    /**
     * Maps a spinner position back to its enum value through the shared index.
     */
    fun getCurrentAggregation(position: Int): AggregationType? = aggregations[position]

    fun initAggregationTypes() {
        val currentAggregation = AppSettings.getChartSettings().getAggregationType()
        val aggs = AggregationType.values().toMutableList()
        // Removing the current type before adding it at the start keeps it from appearing twice in
        // the list.
        aggs.remove(currentAggregation)
        aggs.addToStart(currentAggregation)

        aggregations = aggs
        // Labels are built from the already reordered list so they keep the same order as
        // aggregations.
        aggregationTypes = aggs.map { StringResolver.getString(it.stringResId) }
    }

    override fun getView(position: Int, _convertView: View?, parent: ViewGroup?): View {
        var view = _convertView
        // A recycled view is reused as is, and a new row is inflated only when none is passed in.
        if (view == null) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            view = inflater.inflate(R.layout.element_aggregation, parent, false)
        }

        val text = view?.findViewById<View>(R.id.txtText) as TextView

        text.text = aggregationTypes[position]
        // After initAggregationTypes, position 0 holds the saved aggregation, so only that row
        // gets the active style. The else branch is needed because a recycled row may still carry
        // the underline from an earlier position.
        if (position == FIRST_POSITION) {
            setTextUnderLine(text)
        } else {
            setTextUnderLineGone(text)
        }
        return view
    }

    fun setTextUnderLine(view: TextView) {
        val color = view.context.getColorFromAttr(R.attr.color_chart_aggregationTextActive)
        view.setTextColor(color)
        view.underline()
    }

    fun setTextUnderLineGone(view: TextView) {
        val color = view.context.getColorFromAttr(R.attr.color_chart_aggregationText)
        view.setTextColor(color)
        view.removeUnderline()
    }

    override fun getCount(): Int = aggregationTypes.size

    override fun getItem(position: Int): Any = aggregationTypes[position]

    override fun getItemId(position: Int): Long = position.toLong()

    companion object {
        const val FIRST_POSITION = 0
    }
}
