/*
 * Lets MorePresenter reach the hosting activity, redraw the menu list and show the warning.
 */
package com.lorrerel.view.main.more;

import androidx.fragment.app.FragmentActivity;

import com.lorrerel.view.mvp.BaseMvpView;

/** The More screen as MorePresenter drives it. */
public interface MoreView extends BaseMvpView {
    FragmentActivity getActivity();

    void refreshMenu();

    void showWarning();
}
