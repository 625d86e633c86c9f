package com.lorrerel.view.login.iCapLoginVerify;

import kotlin.Metadata;

import com.lorrerel.view.mvp.BaseMvpView;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\u0016\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\u00020\u0001J\u0010\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H&\u00a8\u0006\u0006"}, d2 = {"Lcom/lorrerel/view/login/iCapLoginVerify/ICapLoginVerifyView;", "Lcom/lorrerel/view/mvp/BaseMvpView;", "setVerifyButtonText", "", "verifyButtonText", "", "app_BrazilRelease"})
public interface ICapLoginVerifyView extends BaseMvpView {
    void setVerifyButtonText(String verifyButtonText);
}
