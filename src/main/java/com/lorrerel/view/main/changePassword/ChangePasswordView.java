package com.lorrerel.view.main.changePassword;

import com.lorrerel.view.mvp.BaseMvpView;

/** The change-password screen as ChangePasswordPresenter drives it. */
public interface ChangePasswordView extends BaseMvpView {
    void close();
}
