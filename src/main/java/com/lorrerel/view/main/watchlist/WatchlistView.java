/*
 * The calls the watchlist presenter makes on its screen: it swaps between the list and the empty
 * state, scrolls to, selects or removes a row, redraws quotes and visible rows, and shows the sort
 * state and a demo banner.
 */
package com.lorrerel.view.main.watchlist;

import androidx.fragment.app.FragmentActivity;

import com.lorrerel.profinanceapi.asset.SymbolInfo;
import com.lorrerel.view.mvp.BaseMvpView;

import java.util.List;

/** The watchlist screen as WatchlistPresenter drives it. */
public interface WatchlistView extends BaseMvpView {
    FragmentActivity getActivity();

    void scrollToRow(int index);

    void showContentView();

    void showEmptyView();

    void selectSymbol(SymbolInfo symbol);

    void removeItem(SymbolInfo symbol, int index);

    void refreshList();

    /** 1 ascending, 0 descending. */
    void setSortDirection(int direction);

    void showDemoBanner();

    void updateSortState(List<String> columnTitles);

    void updateQuotes();

    void updateVisibleRows();
}
