/*
 * Keeps the watchlist screen's state: the user's saved lists, which one is selected, and the
 * sorted rows of instruments shown from it. Public press handlers and the dialog callbacks change
 * that state, then save lists through the server cache and catalog and push results to the view
 * and router. onResume rebuilds everything through initList and starts a 500 ms refresh timer and
 * event listeners, which onPause stops. Every row in symbolList is subscribed to quote and trade
 * feeds while shown, so each add, remove or list switch pairs a subscribe with an unsubscribe.
 * mCurrentWatchlistHistory tracks the selected row's index across removals and re-sorts.
 */
package com.lorrerel.view.main.watchlist

import android.content.Context
import androidx.fragment.app.Fragment
import com.lorrerel.brazil.R
import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.resources.StringResolver
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.DialogManager
import com.lorrerel.core.models.data.SelectedInstrument
import com.lorrerel.core.models.data.WatchlistEvent
import com.lorrerel.core.models.data.WatchlistKeyItem
import com.lorrerel.core.models.data.WatchlistListPressEvent
import com.lorrerel.core.models.processors.PrepareQuoteInfoFields
import com.lorrerel.core.models.processors.WatchlistInfoPreparer
import com.lorrerel.core.models.processors.WatchlistColumn
import com.lorrerel.profinanceapi.AppServices.ServerApi
import com.lorrerel.profinanceapi.models.enums.OrderEntrySource
import com.lorrerel.profinanceapi.models.keys.FavouriteKey
import com.lorrerel.profinanceapi.models.keys.SymbolID
import com.lorrerel.profinanceapi.models.keys.UserList
import com.lorrerel.profinanceapi.models.events.ConnectionState
import com.lorrerel.profinanceapi.models.events.SessionEvent
import com.lorrerel.profinanceapi.models.events.SubscribeInstrumentEvent
import com.lorrerel.profinanceapi.asset.SymbolInfo
import com.lorrerel.utils.extensions.ListUtils
import com.lorrerel.view.main.MainActivity
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class WatchlistPresenter(private val context: Context,
                         private val router: MainRouter,
                         private val prepareQuoteInfoFields: PrepareQuoteInfoFields,
                         private val prepareWatchlistInfoFields: WatchlistInfoPreparer)
    : BaseMvpPresenterImpl<WatchlistView>() {

    /**
     * Ids of demo symbols waiting to be added. The SubscribeInstrumentEvent listener in onResume
     * drains them once the cache has each symbol.
     */
    private val demoSymbolIds: MutableSet<SymbolID> = mutableSetOf()

    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    private var userLists: MutableList<UserList> = mutableListOf()
    private val symbolList: MutableList<SymbolInfo> = mutableListOf()
    /**
     * Index in symbolList of the selected row. initChartIfTablet reads it directly as an index, so
     * callers reset it to 0 or recompute it whenever rows change.
     */
    private var mCurrentWatchlistHistory: Int = 0
    /**
     * mSortBy is the column number given to getWatchlistDataByColumnNumber. mSortDirection 1 keeps
     * the comparator's order, 0 reverses it, and any other value leaves rows unsorted.
     */
    private var mSortBy: Int = 0
    private var mSortDirection: Int = 1

    /**
     * Resolved once when the presenter is built; names with no cached symbol are dropped.
     * attachView subscribes these symbols and detachView unsubscribes them.
     */
    private val defaultSymbolForIndices: List<SymbolInfo> = AppSettings.getDefaultInstrumentIds()
            .mapNotNull { ServerApi.repositoryManager.dataCache.symbolsByName[it] }

    /**
     * Each id string goes through FavouriteKey to get a symbol id and is looked up in the symbol
     * cache. Ids with no cached symbol and demo symbols are skipped, and input order is kept. For
     * example, ids [a, b, c] where b is demo and c is not cached give [a].
     */
    private fun convertDefaultInstrumentStringsToSymbols(defaultInstrumentIdList: List<String>): List<SymbolInfo> {
        val list: MutableList<SymbolInfo> = mutableListOf()
        for (id in defaultInstrumentIdList) {
            val key = FavouriteKey(id)
            val instrument = ServerApi.repositoryManager.dataCache.symbolMap[key.symbolId]
            instrument?.takeIf { !it.isDemo }?.let { list.add(it) }
        }
        return list
    }

    /**
     * Demo symbols are not added at once. Their id is parked in demoSymbolIds and the symbol is
     * subscribed. The SubscribeInstrumentEvent handler in onResume adds the symbol once the cache
     * holds it.
     */
    fun addInstrument(symbolInfo: SymbolInfo) {
        when {
            symbolInfo.isDemo -> {
                demoSymbolIds.add(symbolInfo.symbolId)
                ServerApi.repositoryManager.subscribeBox.subscribeIDBM(symbolInfo.symbolId, this, null)
            }
            else ->{
                addQuotesToList(symbolInfo.symbolId)
            }
        }
    }

    private fun addQuotesToList(symbolId: SymbolID) {

        // Nothing happens without a current list or a cached symbol. A symbol already in the rows
        // is ignored, so adding twice does not duplicate it.
        val list = currentUserList ?: return

        val model: SymbolInfo = ServerApi.repositoryManager.dataCache.symbolMap[symbolId] ?: return

        if (!symbolList.contains(model)) {
            ServerApi.repositoryManager.symbolCatalog.addSymbolToFavourites(list, model.symbolId)

            subscribeInstrument(model)

            symbolList.add(model)

            // The sort runs before scrolling, so indexOf gives the row's final position rather
            // than the end of the list.
            sortWatchlist()
            getView()?.scrollToRow(symbolList.indexOf(model))
            getView()?.showContentView()

            AppSettings.onReady {
                // When this is the first row, it becomes the selected instrument. An open chart is
                // told by event; otherwise the router opens one.
                if (symbolList.size == 1) {
                    SelectedInstrument.set(symbolList.firstOrNull()?.symbolId)

                    if (router.isFragmentAlive("ChartFragment")) {
                        DefaultApiSettings.post(WatchlistListPressEvent())
                    } else {
                        router.goToChart(symbolList[0].symbolId)
                    }

                    getView()?.selectSymbol(symbolList[0])
                    mSelectedSymbol = symbolList[0]
                }

                // Sorting may have moved the selected row, so its index is looked up again. It
                // falls back to 0 when no row is selected.
                val index = ListUtils.indexOf(symbolList, mSelectedSymbol)
                mCurrentWatchlistHistory = index ?: 0
            }
        }
    }

    fun removeInstrument(symbolInfo: SymbolInfo) {
        removeQuoteFromList(symbolInfo)
    }

    private var currentUserList: UserList? = null
    private var mSelectedSymbol: SymbolInfo? = null

    private fun createDeleteConfirmationDialog(list: UserList) {
        DialogManager.instance.createAlert {
            setMessage {
                String.format(context.getString(R.string.watchlist_remove), list.name)
            }
            // pressLists offers deletion only when more than one list exists, so at least one list
            // remains here and userLists.first() has an element. If the deleted list was selected,
            // the first remaining list takes its place and the chart is pointed at its first row.
            setOnConfirm {
                removeList(list)

                if (list.isSelected) {
                    markSelectedList(0)
                    showSelectedListInstruments(userLists.first())
                    mCurrentWatchlistHistory = 0
                    initChartIfTablet()
                }

                pressLists()
            }
            setOnCancel { pressLists() }
        }
    }

    private fun processSessionEvents(sessionEvent: SessionEvent) {
        // Only the end of a reconnect rebuilds the lists and rows; every other connection state is
        // ignored.
        when (sessionEvent.connectionState) {
            ConnectionState.END_OF_RECONNECT -> initList()
            else -> {
            }
        }
    }

    private fun showAlert(message: String) {
        DialogManager.instance.createBrokerMessage {
            setMessage { message }
        }
    }

    private fun createChangeNameDialog(position: Int) {
        DialogManager.instance.createInputTextDialog {
            setTitle { context.getString(R.string.watchlist_rename) }
            setInitialText { userLists[position].name ?: "" }
            setOnConfirm {
                // The check covers every list, including the one being renamed, so confirming its
                // unchanged name also counts as taken. In that case the lists dialog and the
                // rename dialog reopen, and the alert is shown.
                if (isListNameExist(it)) {
                    pressLists()
                    createChangeNameDialog(position)
                    showAlert(String.format(context.getString(R.string.alert_watchlist_name_exists), it))
                } else {
                    // The new name is saved to the cache and persisted before the lists dialog
                    // reopens.
                    userLists[position].apply {
                        this.name = it
                        sortUserLists()
                        saveUserList(this)
                        pressLists()
                    }
                }
            }
            setOnCancel {
                pressLists()
            }
        }
    }

    /**
     * Only the list at selectedPosition is flagged and becomes current. For example, three lists
     * and position 1 give [false, true, false]. A position outside the range clears every flag and
     * leaves currentUserList unchanged.
     */
    private fun markSelectedList(selectedPosition: Int) {
        var p = 0
        userLists.forEach {
            if (p == selectedPosition) {
                it.isSelected = true
                currentUserList = it
            } else {
                it.isSelected = false
            }
            ++p
        }
    }

    private fun showSelectedListInstruments(selectedList: UserList) {
        // Old rows must be unsubscribed before clear(), since unsubscribing walks symbolList.
        unsubscribeForCurrentList()
        symbolList.clear()

        symbolList.addAll(convertDefaultInstrumentStringsToSymbols(selectedList.symbols.orEmpty()))

        subscribeForCurrentList()

        showList()
        // Saving persists the list together with the selected flag that markSelectedList just set.
        saveUserList(selectedList)
    }

    /**
     * Runs after a row at removedPositionIndex is gone. If the removed row was the selected one,
     * row 0 becomes selected. If the removed row sat above it, the index drops by one so it still
     * points at the same symbol; for example, selected 3 and removed 1 give 2. An empty list sets
     * an empty selection. Only the first two cases post WatchlistListPressEvent.
     */
    private fun selectPreventItemInListIfTablet(removedPositionIndex: Int) {
        AppSettings.onReady {
            when {
                symbolList.isEmpty() -> SelectedInstrument.set(WatchlistEvent())
                removedPositionIndex == mCurrentWatchlistHistory -> {
                    mCurrentWatchlistHistory = 0
                    getView()?.selectSymbol(symbolList[mCurrentWatchlistHistory])
                    mSelectedSymbol = symbolList[mCurrentWatchlistHistory]
                    SelectedInstrument.set(symbolList[mCurrentWatchlistHistory].symbolId)
                }
                removedPositionIndex < mCurrentWatchlistHistory -> {
                    mCurrentWatchlistHistory--
                    return@onReady
                }
                else -> return@onReady
            }
            DefaultApiSettings.post(WatchlistListPressEvent())
        }
    }

    private fun removeQuoteFromList(symbol: SymbolInfo) {
        val list = currentUserList ?: return
        // The index is taken before removal because both the view's removeItem and the selection
        // fix need the old position. A symbol that is not listed returns early with nothing
        // changed.
        val index = ListUtils.indexOf(symbolList, symbol)
        if (index != null) {
            symbolList.remove(symbol)
            ServerApi.repositoryManager.symbolCatalog.removeSymbolFromFavourites(list.id, symbol.symbolId)
            unsubscribeInstrument(symbol)

            getView()?.removeItem(symbol, index)
            if (symbolList.isEmpty()) {
                getView()?.showEmptyView()
            }
        }

        selectPreventItemInListIfTablet(index ?: return)
    }

    /**
     * Each row listens to two feeds, IDBM and trades, with this presenter as the subscriber.
     * unsubscribeInstrument drops both.
     */
    private fun subscribeInstrument(symbol: SymbolInfo) {
        ServerApi.repositoryManager.subscribeBox.subscribeIDBM(symbol.symbolId, this, null)
        ServerApi.repositoryManager.subscribeBox.subscribeTrades(symbol.symbolId, this, null)
    }

    private fun unsubscribeInstrument(symbol: SymbolInfo) {
        ServerApi.repositoryManager.subscribeBox.unsubscribeIDBM(symbol.symbolId, this)
        ServerApi.repositoryManager.subscribeBox.unsubscribeTrades(symbol.symbolId, this)
    }

    /**
     * Order matters: lists come first because the rows are read from the selected list, and the
     * sort runs before the view refreshes. The chart is chosen last, from the final rows.
     */
    private fun initList() {
        prepareUserLists()
        prepareSymbolList()
        sortWatchlist()
        showList()
        initChartIfTablet()
    }

    private fun initChartIfTablet() {
        AppSettings.onReady {
            // With rows present, the row at mCurrentWatchlistHistory is selected and charted, so
            // that index must be in range. Without rows, the chart gets an empty WatchlistEvent.
            if (symbolList.isNotEmpty()) {
                getView()?.selectSymbol(symbolList[mCurrentWatchlistHistory])
                mSelectedSymbol = symbolList[mCurrentWatchlistHistory]
                router.goToChart(symbolList[mCurrentWatchlistHistory].symbolId)
            } else {
                router.goToChart(WatchlistEvent())
            }
        }
    }

    private fun showList() {
        getView()?.refreshList()
        if (symbolList.isEmpty()) {
            getView()?.showEmptyView()
        } else {
            getView()?.showContentView()
        }
    }

    private fun createNewListDialog() {
        DialogManager.instance.createInputTextDialog {
            setTitle {
                context.getString(R.string.watchlist_list_name)
            }
            setInitialText {
                // The default name gets the first unused number, starting from 1.
                val defaultName = context.getString(R.string.watchlist_default_list_name)
                createDefaultListName(defaultName, 1)
            }
            setOnConfirm {
                if (isListNameExist(it)) {
                    pressLists()
                    createNewListDialog()
                    showAlert(String.format(context.getString(R.string.alert_watchlist_name_exists), it))
                } else {
                    // The new list is created already flagged selected, and markSelectedList
                    // clears the flag on all others before its empty rows are shown.
                    createNewList(it)
                            .apply {
                                userLists.add(this)

                                markSelectedList(userLists.indexOf(this))
                                showSelectedListInstruments(this)
                                sortUserLists()
                                saveUserList(this)
                                initChartIfTablet()
                                pressLists()
                            }
                }
            }
            setOnCancel { pressLists() }
        }
    }

    private fun sortWatchlist() {
        val watchlistData = prepareWatchlistInfoFields.getWatchlistDataByColumnNumber(mSortBy)
        // With no column data for mSortBy, the rows stay in their current order.
        watchlistData?.run {
            when (mSortDirection) {
                0 -> ListUtils.updateList(symbolList, symbolList.sortedWith(comparator).reversed().toMutableList())
                1 -> ListUtils.updateList(symbolList, symbolList.sortedWith(comparator).toMutableList())
            }
        }
    }

    private fun sortUserLists() {
        // Lists are ordered by ascending id, so a rename never moves a list.
        if (userLists.size > 1) {
            userLists.sortWith(Comparator { o1, o2 -> o1.id.compareTo(o2.id) })
        }
    }

    private fun prepareUserLists() {
        userLists.clear()

        // Lists without a name get the default watchlist name
        val lists = ServerApi.repositoryManager.dataCache.userListsMap.values.onEach {
            if (it.name == null) {
                it.name = StringResolver.getString(R.string.watchlist_default)
            }
        }
        userLists = lists.toMutableList()
        sortUserLists()
    }

    private fun prepareSymbolList() {
        symbolList.clear()

        if (userLists.isNotEmpty()) {
            // The first list flagged selected becomes current. If none is flagged, the early
            // return leaves currentUserList as it was and subscribes nothing.
            userLists.firstOrNull { it.isSelected }.apply {
                currentUserList = this ?: return
                currentUserList?.symbols?.let { ids ->
                    for (symbol in convertDefaultInstrumentStringsToSymbols(ids)) {
                        // Each symbol is looked up in the cache again, and demo symbols are
                        // skipped.
                        val cached = ServerApi.repositoryManager.dataCache.symbolMap[symbol.symbolId]
                        if (cached != null && !cached.isDemo) {
                            symbolList.add(cached)
                        }
                    }
                }
            }
        } else {
            // With no lists loaded, all cached lists are taken and the cached entry with id 0, if
            // any, becomes current.
            userLists.addAll(ServerApi.repositoryManager.dataCache.userListsMap.values)
            ServerApi.repositoryManager.dataCache.userListsMap[0]?.apply { currentUserList = this }
        }

        subscribeForCurrentList()
    }

    private fun unsubscribeForCurrentList() {
        symbolList.forEach {
            unsubscribeInstrument(it)
        }
    }

    private fun subscribeForCurrentList() {
        symbolList.forEach {
            subscribeInstrument(it)
        }
    }

    private fun saveUserList(listToSave: UserList) {
        // Inserts or replaces the list by id, then persists all lists.
        ServerApi.repositoryManager.dataCache.userListsMap[listToSave.id] = listToSave
        ServerApi.repositoryManager.symbolCatalog.saveUserLists()
    }

    private fun removeList(list: UserList) {
        // Lists that are not held here are ignored, so nothing is persisted for them.
        if (userLists.contains(list)) {
            userLists.remove(list)
            ServerApi.repositoryManager.dataCache.userListsMap.remove(list.id)
            ServerApi.repositoryManager.symbolCatalog.saveUserLists()
        }
    }

    private fun createNewList(name: String, symbols: MutableList<String>? = null): UserList {
        // The new id is one above the highest, e.g. lists 1 and 3 give id 4. The list is created
        // already flagged selected.
        val newId = (ServerApi.repositoryManager.dataCache.userListsMap.keys.maxOrNull() ?: 0) + 1
        // Without symbols, the list starts with an empty id list.
        val ids = symbols ?: mutableListOf()

        return UserList(newId, name, ids, true)
    }

    private fun createDefaultListName(name: String, number: Int): String {
        // Recurses until a number is free. For example, with "List 1" and "List 2" taken, the call
        // with number 1 returns "List 3".
        val listName = "$name $number"
        if (isListNameExist(listName)) {
            return createDefaultListName(name, number + 1)
        }
        return listName
    }

    private fun isListNameExist(listName: String): Boolean {
        // The match is exact and case sensitive, and lists with null names never match.
        return userLists.map { it.name }.contains(listName)
    }

    // Pressing the current sort column again toggles the direction
    private fun getSortDirection(sortBy: Int): Int {
        // The direction is taken before mSortBy is updated. Pressing column 2 while sorted by 2
        // with direction 1 gives 0. Switching to another column keeps the current direction.
        return if (mSortBy != sortBy) {
            mSortDirection
        } else {
            when (mSortDirection) {
                1 -> 0
                else -> 1
            }
        }
    }

    //region public

    fun getSymbolList(): MutableList<SymbolInfo> {
        return symbolList
    }

    fun getDefaultSymbolForIndices(): List<SymbolInfo> {
        return defaultSymbolForIndices
    }

    fun pressColumnItem(symbol: SymbolInfo, watchListKeyItem: WatchlistKeyItem) {
        // The bid cell opens order entry with side argument 1 and the ask cell with 0. Any other
        // cell acts like a row press.
        when (watchListKeyItem.column) {
            WatchlistColumn.BID -> {
                router.goToOrderEntry(symbol.symbolId, OrderEntrySource.MOB_WL_OE.id, null, 1, null, null, null,
                        "WatchlistFragment")
                return
            }
            WatchlistColumn.ASK -> {
                router.goToOrderEntry(symbol.symbolId, OrderEntrySource.MOB_WL_OE.id, null, 0, null, null, null,
                        "WatchlistFragment")
                return
            }
            else -> pressListItem(symbol)
        }
    }

    /**
     * The cast requires the host activity to be MainActivity.
     */
    override fun attachView(view: WatchlistView) {
        super.attachView(view)

        (view.getActivity() as MainActivity).setBottomMenuVisible(true)

        defaultSymbolForIndices.forEach { subscribeInstrument(it) }
    }

    override fun detachView() {
        // Rows are unsubscribed before the lists are cleared, because unsubscribing walks
        // symbolList.
        unsubscribeForCurrentList()
        symbolList.clear()
        userLists.clear()

        defaultSymbolForIndices.forEach { unsubscribeInstrument(it) }

        super.detachView()
    }

    fun pressSortList(sortBy: Int) {
        // getSortDirection must see the previous column, so the direction is computed before
        // mSortBy changes.
        mSortDirection = getSortDirection(sortBy)
        mSortBy = sortBy
        sortWatchlist()
        getView()?.setSortDirection(mSortDirection)
        getView()?.refreshList()
    }

    fun pressListItem(symbol: SymbolInfo) {
        getView()?.selectSymbol(symbol)
        // If the symbol is not among the rows, indexOf stores -1.
        mCurrentWatchlistHistory = symbolList.indexOf(symbol)
        mSelectedSymbol = symbol

        // On a tablet, every press opens the chart. Otherwise, the selection changes and an event
        // is posted only when the symbol differs from the selected one, so pressing the same row
        // twice sends nothing.
        if (AppSettings.isTablet()) {
            router.goToChart(symbol.symbolId)
        } else {
            if (SelectedInstrument.get() != symbol.symbolId) {
                SelectedInstrument.set(symbol.symbolId)
                DefaultApiSettings.post(WatchlistListPressEvent())
            }
        }
    }

    /**
     * The lookup screen receives the ids of the current rows as strings.
     */
    fun pressLookup(targetFragment: WeakReference<Fragment>) = router.goToLookup(
        ArrayList(symbolList.map { it.symbolId.toString() }),
        3,
        targetFragment
    )

    fun pressSymbolInfo(symbol: SymbolInfo) {
        getView()?.selectSymbol(symbol)
        mCurrentWatchlistHistory = symbolList.indexOf(symbol)
        mSelectedSymbol = symbol

        router.goToInfo(symbol.symbolId)
    }

    fun pressMarketDepth(symbol: SymbolInfo) {
        getView()?.selectSymbol(symbol)
        mCurrentWatchlistHistory = symbolList.indexOf(symbol)
        mSelectedSymbol = symbol

        router.goToMarketDepth(symbol.symbolId)
    }

    /**
     * The side comes from the first configured order side, so getOrderSides must not be empty or
     * first() throws.
     */
    fun pressOrderEntry(symbol: SymbolInfo) {
        router.goToOrderEntry(symbol.symbolId, OrderEntrySource.MOB_WL_OE.id, null,
            AppSettings.getOrderSides().first().operationType, null, null, null, "WatchlistFragment")
    }

    fun pressRemoveQuote(symbol: SymbolInfo) {
        removeQuoteFromList(symbol)
    }

    fun pressLists() {
        // No dialog opens until a current list exists.
        val selectedList = currentUserList ?: return
        DialogManager.instance.createWatchlistDialog {
            setItems { userLists }
            setSelectedIndex { userLists.indexOf(selectedList) }
            setOnNewList { createNewListDialog() }
            setOnListSelected { listPosition ->
                markSelectedList(listPosition)
                // Switching lists resets the selection to row 0 before the chart is updated, so
                // initChartIfTablet reads a valid index.
                showSelectedListInstruments(userLists[listPosition])
                mCurrentWatchlistHistory = 0
                initChartIfTablet()
                dismiss()
            }
            setOnRename { listPosition ->
                createChangeNameDialog(listPosition)
            }
            setOnDelete { listPosition ->
                val list = userLists[listPosition]
                // The last remaining list cannot be deleted. The dialog reopens and an alert
                // explains why.
                if (userLists.size > 1) {
                    createDeleteConfirmationDialog(list)
                } else {
                    pressLists()
                    showAlert(context.getString(R.string.alert_watchlist_delete_last_list))
                }
            }
        }
    }

    fun backPress() {
        router.back(1)
    }

    fun pressWarning() {
        AppSettings.onReady {
            router.back(1, 2)
        }

        AppSettings.onLoaded {
            router.back(1)
        }
    }

    fun initViews() {
        if (AppSettings.isDemo()) {
            getView()?.showDemoBanner()
        }

        getView()?.updateSortState(prepareWatchlistInfoFields.getWatchlistVisibleColumnTitle())
    }

    fun onPause() {
        // clear() disposes the timer and listeners but keeps the container usable, so the next
        // onResume can add them again.
        mCompositeDisposable.clear()
    }

    fun onResume() {
        initList()

        val timeInterval = 500L

        // Ticks every 500 ms, first after 500 ms. The timer runs on the io scheduler and the view
        // updates on the main thread.
        mCompositeDisposable.add(Observable.interval(timeInterval, timeInterval, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getView()?.updateQuotes()
                    getView()?.updateVisibleRows()
                }
        )

        mCompositeDisposable.add(
            DefaultApiSettings.observe(SubscribeInstrumentEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        // Pending demo symbols that are now cached and not yet listed are added
                        demoSymbolIds.iterator().apply {
                            // Iterator.remove drops an entry while the set is walked. Ids not yet
                            // cached, or already listed, stay pending for a later event.
                            while (hasNext()) {
                                val demoSymbol = next()
                                val symbolInfo = ServerApi.repositoryManager.dataCache.symbolMap[demoSymbol]
                                if (symbolInfo != null) {
                                    val notListed = symbolInfo.takeIf { !symbolList.contains(it) }
                                    if (notListed != null) {
                                        addQuotesToList(demoSymbol)
                                        remove()
                                    }
                                }
                            }
                        }
                    })

        // Session events are handled on the main thread, since a reconnect rebuilds the lists and
        // the view.
        mCompositeDisposable.add(DefaultApiSettings.observe(SessionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    processSessionEvents(it)
                }
        )
    }

    /**
     * These expose the field preparers given to the constructor so the view can use the same
     * instances.
     */
    fun getPrepareQuoteInfoFields() = prepareQuoteInfoFields

    fun getPrepareWatchlistInfoFields() = prepareWatchlistInfoFields

    //endregion
}
