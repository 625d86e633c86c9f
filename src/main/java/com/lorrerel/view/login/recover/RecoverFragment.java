package com.lorrerel.view.login.recover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import com.lorrerel.brazil.R;
import com.lorrerel.view.customViews.CustomLoginField;
import com.lorrerel.view.mvp.BaseMvpFragment;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

@Metadata(mv = {1, 1, 15}, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \u00172\u000e\u0012\u0004\u0012\u00020\u0002\u0012\u0004\u0012\u00020\u00030\u00012\u00020\u0002:\u0001\u0017B\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010\n\u001a\u00020\u000bH\u0016J&\u0010\f\u001a\u0004\u0018\u00010\r2\u0006\u0010\u000e\u001a\u00020\u000f2\b\u0010\u0010\u001a\u0004\u0018\u00010\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016J\b\u0010\u0014\u001a\u00020\u000bH\u0016J\u001a\u0010\u0015\u001a\u00020\u000b2\u0006\u0010\u0016\u001a\u00020\r2\b\u0010\u0012\u001a\u0004\u0018\u00010\u0013H\u0016R\u001b\u0010\u0005\u001a\u00020\u00038TX\u0094\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\u0018"}, d2 = {"Lcom/lorrerel/view/login/recover/RecoverFragment;", "Lcom/lorrerel/view/mvp/BaseMvpFragment;", "Lcom/lorrerel/view/login/recover/RecoverView;", "Lcom/lorrerel/view/login/recover/RecoverPresenter;", "()V", "presenter", "getPresenter", "()Lcom/lorrerel/view/login/recover/RecoverPresenter;", "presenter$delegate", "Lkotlin/Lazy;", "backPress", "", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onDestroyView", "onViewCreated", "view", "Companion", "app_BrazilRelease"})
public final class RecoverFragment extends BaseMvpFragment<RecoverView, RecoverPresenter> implements RecoverView {
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RecoverFragment.class), "presenter", "getPresenter()Lcom/lorrerel/view/login/recover/RecoverPresenter;"))};
    public static final Companion Companion = new Companion(null);
    private final Lazy presenter$delegate = LazyKt.lazy(new RecoverPresenterProvider());
    private HashMap viewCache;

    /** Resolves the presenter from the Koin scope of the current activity. */
    @Metadata(mv = {1, 1, 15}, d1 = {"\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002"}, d2 = {"<anonymous>", "Lcom/lorrerel/view/login/recover/RecoverPresenter;", "invoke"})
    final class RecoverPresenterProvider extends Lambda implements Function0 {
        RecoverPresenterProvider() {
            super(0);
        }

        public final RecoverPresenter createPresenter() {
            return (RecoverPresenter) org.koin.android.scope.ScopeExtKt.getCurrentScope(RecoverFragment.this.getCurrentActivity()).get(Reflection.getOrCreateKotlinClass(RecoverPresenter.class), null, null);
        }

        @Override
        public Object invoke() {
            return createPresenter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(com.lorrerel.brazil.R.layout.fragment_recover, container, false);
    }

    @Override
    public void onDestroyView() {
        ((CustomLoginField) findView(R.id.edKey)).release();
        ((CustomLoginField) findView(R.id.edNewPassword)).release();
        ((CustomLoginField) findView(R.id.edConfirmPassword)).release();
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getPresenter().onViewReady();
        ((Button) findView(R.id.changeBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getPresenter().onChangeClick(((CustomLoginField) findView(R.id.edKey)).getText(), ((CustomLoginField) findView(R.id.edNewPassword)).getText(), ((CustomLoginField) findView(R.id.edConfirmPassword)).getText());
            }
        });
    }

    @Override
    protected RecoverPresenter getPresenter() {
        Lazy lazy = this.presenter$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (RecoverPresenter) lazy.getValue();
    }

    @Override
    public void backPress() {
        getPresenter().backPress();
    }

    @Metadata(mv = {1, 1, 15}, d1 = {"\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u0005\u001a\u00020\u0006R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007"}, d2 = {"Lcom/lorrerel/view/login/recover/RecoverFragment$Companion;", "", "()V", "fragmentTag", "", "newInstance", "Lcom/lorrerel/view/login/recover/RecoverFragment;", "app_BrazilRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final RecoverFragment newInstance() {
            return new RecoverFragment();
        }
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /** Looks up a view by id, caching it until the view hierarchy is destroyed. */
    @Override
    public View findView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
