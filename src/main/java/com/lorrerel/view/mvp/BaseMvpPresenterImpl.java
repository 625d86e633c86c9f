package com.lorrerel.view.mvp;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0016\u0018\0*\b\b\0\u0010\u0001*\u00020\u00022\b\u0012\u0004\u0012\u0002H\u00010\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\u0015\u0010\u000b\u001a\u00020\f2\u0006\u0010\u0005\u001a\u00028\0H\u0016\u00a2\u0006\u0002\u0010\tJ\b\u0010\r\u001a\u00020\fH\u0016R\u001e\u0010\u0005\u001a\u0004\u0018\u00018\0X\u0084\u000e\u00a2\u0006\u0010\n\u0002\u0010\n\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\t\u00a8\u0006\u000e", d2 = {"Lcom/lorrerel/view/mvp/BaseMvpPresenterImpl;", "V", "Lcom/lorrerel/view/mvp/BaseMvpView;", "Lcom/lorrerel/view/mvp/BaseMvpPresenter;", "()V", "view", "getView", "()Lcom/lorrerel/view/mvp/BaseMvpView;", "setView", "(Lcom/lorrerel/view/mvp/BaseMvpView;)V", "Lcom/lorrerel/view/mvp/BaseMvpView;", "attachView", "", "detachView", "app_BrazilRelease"})
public class BaseMvpPresenterImpl<V extends BaseMvpView> implements BaseMvpPresenter<V> {
    private V view;
    
    protected final V getView() {
        return this.view;
    }
    
    @Override
    public void attachView(final V view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        this.view = view;
    }
    
    @Override
    public void detachView() {
        this.view = null;
    }
}
