/*
 * Builds the symbol info screen from the SymbolID left in ValueHolder, returning early if the
 * holder has no id or the cache has no such symbol. The field preparer taken from the activity
 * scope is initialised with the symbol before its sections are read. Quote rows come first, then
 * each section's header and rows. Every key view is collected as rows are added, and once all
 * exist they share one width.
 */
package com.lorrerel.view.main.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.SingleKeyItem
import com.lorrerel.core.models.data.ValueHolder
import com.lorrerel.core.models.processors.PrepareQuoteInfoFields
import com.lorrerel.core.models.processors.SymbolInfoFieldPreparer
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.utils.extensions.TextMeasureKt
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import org.koin.android.scope.currentScope
import kotlin.math.ceil

/**
 * The symbol info screen of the symbol whose id ValueHolder holds: its quote rows, then its sections, each a header
 * and key/value rows, the values lined up after the widest key.
 */
class InfoFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_info) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val symbol = (ValueHolder.value as? SymbolID)?.let { AppServices.ServerApi.repositoryManager.dataCache.symbolMap[it] } ?: return
        val scope = requireActivity().currentScope
        val preparer = scope.get<SymbolInfoFieldPreparer>()
        preparer.initSymbolInfoData(symbol)
        view.findViewById<TextView>(R.id.txtSymbolName).text = symbol.displayName
        val list = view.findViewById<LinearLayout>(R.id.infoList)
        val inflater = LayoutInflater.from(view.context)
        val keys = mutableListOf<TextView>()
        fun addRow(item: SingleKeyItem) {
            val row = inflater.inflate(R.layout.element_info_row, list, false)
            val key = row.findViewById<TextView>(R.id.txtKey)!!
            val value = row.findViewById<TextView>(R.id.txtValue)
            key.text = item.key
            value.text = item.value
            // A zero resource id means none, so the row keeps its layout ids.
            if (item.keyResId != 0) key.id = item.keyResId
            if (item.valueResId != 0) value.id = item.valueResId
            keys.add(key)
            list.addView(row)
        }
        scope.get<PrepareQuoteInfoFields>().getQuoteFields(symbol).forEach(::addRow)
        preparer.getSectionData(symbol).forEach { (title, items) ->
            list.addView((inflater.inflate(R.layout.element_info_header, list, false) as TextView).apply { text = title })
            // Section items are cast to SingleKeyItem, so every item a section holds must be one.
            items.forEach { addRow(it as SingleKeyItem) }
        }
        // Each key's text is measured with its own paint and the widest is rounded up: widths 80.2
        // and 120.6 give 121. With no rows the width is 0.
        val width = ceil(keys.maxOfOrNull { TextMeasureKt.getTextWidth(it.paint, it.text.toString()) } ?: 0f).toInt()
        // Padding is added per view, so each key's text area equals the widest text and the values
        // start in one column.
        keys.forEach { it.width = width + it.paddingLeft + it.paddingRight }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        fun newInstance() = InfoFragment()
    }
}
