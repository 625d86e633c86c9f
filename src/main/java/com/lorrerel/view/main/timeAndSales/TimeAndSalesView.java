/*
 * What TimeAndSalesPresenter needs from the screen: the placeholder, a full redraw of the list,
 * and a single new trade.
 */
package com.lorrerel.view.main.timeAndSales;

import com.lorrerel.view.mvp.BaseMvpView;

/** The time and sales screen as TimeAndSalesPresenter drives it. */
public interface TimeAndSalesView extends BaseMvpView {
    void setVisiblePlaceHolder(boolean isVisible);

    void updateList();

    void addTradeToList();
}
