/*
 * Searches the cached instruments as the user types and shows the matches in a RecyclerView, each
 * with an add or remove button. chosen starts from the symbol id strings in the arguments and is
 * changed by toggle. toggle reports each change to the target fragment when it implements
 * LookupFragmentListener. found holds the current results. search and toggle both refresh the list
 * through notifyDataSetChanged, and the adapter reads found and chosen directly.
 */
package com.lorrerel.view.main.lookup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.utils.comparators.LookupInstrumentComparator
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpFragment
import com.lorrerel.view.mvp.BaseMvpPresenter
import com.lorrerel.view.mvp.BaseMvpView
import org.koin.android.scope.currentScope

/**
 * The instrument lookup: the instruments whose name or description holds the text typed, those already chosen first.
 * Each can be added or removed; its target fragment hears of it.
 */
class LookupFragment : BaseMvpFragment<BaseMvpView, BaseMvpPresenter<BaseMvpView>>(R.layout.fragment_lookup) {
    /**
     * Callback for the target fragment; each button press calls exactly one of the two methods.
     */
    interface LookupFragmentListener {
        fun onAddInstrument(symbolInfo: SymbolInfo)

        fun onRemoveInstrument(symbolInfo: SymbolInfo)
    }

    /**
     * Read on first use, so the arguments must hold the symbol id list by then. It is the same
     * list that the comparator is given and that toggle changes.
     */
    private val chosen by lazy { arguments!!.getStringArrayList(SYMBOL_IDS)!!.map { SymbolID(it) }.toMutableList() }
    private val found = mutableListOf<SymbolInfo>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.lookupList)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = ResultAdapter()
        view.findViewById<EditText>(R.id.edtSearch).addTextChangedListener(object : TextWatcher {
            // Runs on every edit; surrounding spaces are trimmed, so " eur " searches for "eur".
            override fun afterTextChanged(text: Editable) = search(text.toString().trim())
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun search(text: String) {
        // Blank or whitespace-only text leaves the list empty rather than listing every
        // instrument.
        found.clear()
        if (text.isNotEmpty()) {
            // toSet drops repeated values in the symbol map. Name and description both match
            // without regard to case, so "EUR" finds "eurusd".
            found += AppServices.ServerApi.repositoryManager.dataCache.symbolMap.values.toSet()
                .filter { it.name.contains(text, true) || it.description.contains(text, true) }
                .sortedWith(LookupInstrumentComparator(text, chosen))
        }
        view!!.findViewById<RecyclerView>(R.id.lookupList).adapter!!.notifyDataSetChanged()
    }

    private fun toggle(symbol: SymbolInfo) {
        val listener = targetFragment as? LookupFragmentListener
        // remove returns true only if the id was chosen, which selects the remove branch;
        // otherwise the id is added. The results are not re-sorted until the next search.
        if (chosen.remove(symbol.symbolId)) {
            listener?.onRemoveInstrument(symbol)
        } else {
            chosen += symbol.symbolId
            listener?.onAddInstrument(symbol)
        }
        // Relabels the buttons, since each label is read from chosen when the row is bound.
        view!!.findViewById<RecyclerView>(R.id.lookupList).adapter!!.notifyDataSetChanged()
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = found.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_lookup, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val symbol = found[position]
            holder.itemView.findViewById<TextView>(R.id.txtSymbolName).text = symbol.name
            holder.itemView.findViewById<TextView>(R.id.txtDescription).text = symbol.description
            holder.itemView.findViewById<Button>(R.id.btnAddRemove).run {
                setText(if (symbol.symbolId in chosen) R.string.lookup_remove else R.string.lookup_add)
                // The listener is set again on each bind, so a recycled holder acts on the symbol
                // now at its position.
                setOnClickListener { toggle(symbol) }
            }
        }
    }

    override fun backPress() = requireActivity().currentScope.get<MainRouter>().back(1)

    companion object {
        private const val SYMBOL_IDS = "symbol_ids"

        /** selectType is what the instruments are chosen for (1 order entry, 2 time and sales, 3 the watchlist); the lookup is the same for each. */
        fun newInstance(selectType: Int, symbolIdStringList: ArrayList<String>) = LookupFragment().apply {
            arguments = Bundle().apply {
                putStringArrayList(SYMBOL_IDS, symbolIdStringList)
            }
        }
    }
}
