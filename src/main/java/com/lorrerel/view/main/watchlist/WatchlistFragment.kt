/*
 * Draws the watchlist from WatchlistPresenter, which comes from the activity's scope. Its
 * getSymbolList gives the rows in order, and its getPrepareWatchlistInfoFields turns a symbol into
 * the WatchlistVisibleItem whose cells fill that row. Cells are cached per symbol in rows:
 * updateQuotes takes them afresh, binding fills missing ones, and updateVisibleRows only redraws
 * the rows on screen from that cache. The presenter drives the sort header, selection, empty state
 * and demo banner, and gets presses, lookup picks, lifecycle and back from here.
 */
package com.lorrerel.view.main.watchlist

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrerel.brazil.R
import com.lorrerel.core.models.data.WatchlistVisibleItem
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.view.main.lookup.LookupFragment
import com.lorrerel.view.mvp.BaseMvpFragment
import org.koin.android.scope.currentScope
import java.lang.ref.WeakReference

/**
 * The watchlist: the selected list's instruments with a cell for each visible column, under a header that sorts by
 * a column. A cell or the name is pressed as WatchlistPresenter says; a long press offers the instrument's pages.
 */
class WatchlistFragment : BaseMvpFragment<WatchlistView, WatchlistPresenter>(), WatchlistView,
    LookupFragment.LookupFragmentListener {
    private val watchlistPresenter by lazy { getCurrentActivity().currentScope.get<WatchlistPresenter>() }
    /**
     * Cache of each symbol's cells; a missing entry is made when that symbol's row is bound.
     */
    private val rows = mutableMapOf<SymbolInfo, WatchlistVisibleItem>()
    /**
     * The symbol drawn on a light grey background; null means none is selected.
     */
    private var selected: SymbolInfo? = null
    /**
     * Index of the header column pressed last; setSortDirection puts the arrow on this column
     * only.
     */
    private var sortColumn = 0
    /**
     * Found anew at every read, so it can only be used while the view exists.
     */
    private val list get() = findView(R.id.watchlistList) as RecyclerView

    override fun getPresenter() = watchlistPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_watchlist, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = RowAdapter()
        findView(R.id.btnLists)!!.setOnClickListener { watchlistPresenter.pressLists() }
        // Passes itself to the presenter weakly held. As a LookupFragmentListener, this fragment
        // forwards onAddInstrument and onRemoveInstrument to the presenter.
        findView(R.id.btnLookup)!!.setOnClickListener { watchlistPresenter.pressLookup(WeakReference(this)) }
        findView(R.id.txtDemoBanner)!!.setOnClickListener { watchlistPresenter.pressWarning() }
        // Runs after the adapter and the listeners are set, so the presenter can already call back
        // into the view.
        watchlistPresenter.initViews()
    }

    override fun onResume() {
        super.onResume()
        watchlistPresenter.onResume()
    }

    override fun onPause() {
        watchlistPresenter.onPause()
        super.onPause()
    }

    override fun backPress() = watchlistPresenter.backPress()

    override fun onAddInstrument(symbolInfo: SymbolInfo) = watchlistPresenter.addInstrument(symbolInfo)

    override fun onRemoveInstrument(symbolInfo: SymbolInfo) = watchlistPresenter.removeInstrument(symbolInfo)

    override fun scrollToRow(index: Int) = list.scrollToPosition(index)

    override fun showContentView() = showEmpty(false)

    override fun showEmptyView() = showEmpty(true)

    private fun showEmpty(empty: Boolean) {
        findView(R.id.txtEmpty)!!.visibility = if (empty) View.VISIBLE else View.GONE
        // The empty text and the list are never both shown.
        list.visibility = if (empty) View.GONE else View.VISIBLE
    }

    override fun selectSymbol(symbol: SymbolInfo) {
        selected = symbol
        // Redraws every row, so the previous selection loses its background too.
        list.adapter!!.notifyDataSetChanged()
    }

    override fun removeItem(symbol: SymbolInfo, index: Int) {
        // Only the cached cells are dropped. The row count comes from the presenter's list, so the
        // redraw shows whatever that list now holds.
        rows.remove(symbol)
        list.adapter!!.notifyDataSetChanged()
    }

    override fun refreshList() = updateQuotes()

    override fun setSortDirection(direction: Int) {
        val header = findView(R.id.sortHeader) as LinearLayout
        for (i in 0 until header.childCount) {
            val title = header.getChildAt(i) as TextView
            // The tag keeps the bare title, so the arrow is never added twice. For example, with
            // sortColumn 1 and direction 1, the titles Bid and Ask read "Bid" and "Ask ▲"; any
            // other direction gives the down arrow.
            title.text = title.tag.toString() + if (i != sortColumn) "" else if (direction == 1) " \u25B2" else " \u25BC"
        }
    }

    override fun showDemoBanner() {
        findView(R.id.txtDemoBanner)!!.visibility = View.VISIBLE
    }

    override fun updateSortState(columnTitles: List<String>) {
        val header = findView(R.id.sortHeader) as LinearLayout
        // The header is rebuilt from the given titles, and each column's tag keeps its title for
        // setSortDirection.
        header.removeAllViews()
        columnTitles.forEachIndexed { column, title ->
            header.addView(TextView(context).apply {
                text = title
                tag = title
                setOnClickListener {
                    // Set before the presenter is told, so its setSortDirection marks this column.
                    sortColumn = column
                    watchlistPresenter.pressSortList(column)
                }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** Takes the symbols' cells afresh from their quotes. */
    override fun updateQuotes() {
        // Cleared first, so symbols no longer in the list leave the cache.
        rows.clear()
        watchlistPresenter.getSymbolList().forEach { rows[it] = watchlistPresenter.getPrepareWatchlistInfoFields().getWatchlistVisibleInfoItem(it) }
        list.adapter!!.notifyDataSetChanged()
    }

    /** Draws the rows on screen again with the cells updateQuotes took. */
    override fun updateVisibleRows() {
        val layoutManager = list.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        // A negative first position means no row is on screen, as with an empty list.
        if (first < 0) return
        // The count is last minus first plus one: rows 3 to 7 on screen give five items starting
        // at 3.
        list.adapter!!.notifyItemRangeChanged(first, layoutManager.findLastVisibleItemPosition() - first + 1)
    }

    /** The instrument's pages: symbol info, market depth, a new order, or out of the list. */
    private fun showActions(symbol: SymbolInfo) {
        // The dialog's item index picks the action, so each label stays paired with its action in
        // this one list, in the same order.
        val actions = listOf<Pair<Int, () -> Unit>>(
            R.string.symbol_info to { watchlistPresenter.pressSymbolInfo(symbol) },
            R.string.market_depth to { watchlistPresenter.pressMarketDepth(symbol) },
            R.string.order_entry to { watchlistPresenter.pressOrderEntry(symbol) },
            R.string.watchlist_remove_symbol to { watchlistPresenter.pressRemoveQuote(symbol) })
        AlertDialog.Builder(context).setTitle(symbol.name)
            .setItems(actions.map { requireContext().getString(it.first) }.toTypedArray()) { _, which -> actions[which].second() }
            .show()
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The row count and order follow the presenter's list at each call, not the cache.
         */
        override fun getItemCount() = watchlistPresenter.getSymbolList().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.element_watchlist, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val symbol = watchlistPresenter.getSymbolList()[position]
            // A cache miss fills the entry, so later binds reuse it until updateQuotes or
            // removeItem drops it.
            val row = rows[symbol] ?: watchlistPresenter.getPrepareWatchlistInfoFields().getWatchlistVisibleInfoItem(symbol).also { rows[symbol] = it }
            // Every bind sets the background, so a reused holder never keeps another row's
            // selection.
            holder.itemView.setBackgroundColor(if (symbol == selected) Color.LTGRAY else Color.TRANSPARENT)
            holder.itemView.setOnLongClickListener {
                showActions(symbol)
                true
            }
            (holder.itemView.findViewById<TextView>(R.id.txtSymbolName)).run {
                text = symbol.name
                setOnClickListener { watchlistPresenter.pressListItem(symbol) }
            }
            val cells = holder.itemView.findViewById<LinearLayout>(R.id.cells)
            // Cells are rebuilt at every bind, because holders are reused across symbols.
            cells.removeAllViews()
            row.cells.forEach { cell ->
                cells.addView(TextView(context).apply {
                    text = cell.value
                    // Without a valueColor, the new TextView keeps its default text color.
                    cell.valueColor?.let { setTextColor(it) }
                    setOnClickListener { watchlistPresenter.pressColumnItem(symbol, cell) }
                }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
    }

    companion object {
        fun newInstance() = WatchlistFragment()
    }
}
