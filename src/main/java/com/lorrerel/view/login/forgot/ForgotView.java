package com.lorrerel.view.login.forgot;

import kotlin.Metadata;

import com.lorrerel.view.mvp.BaseMvpView;

@Metadata(mv = {1, 1, 15}, d1 = {"\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002"}, d2 = {"Lcom/lorrerel/view/login/forgot/ForgotView;", "Lcom/lorrerel/view/mvp/BaseMvpView;", "app_BrazilRelease"})
public interface ForgotView extends BaseMvpView {
}
