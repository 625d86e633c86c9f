package com.lorrerel.view.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.lorrerel.core.app.settings.AppSettings;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0N\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\u0010\u000e\n\0\b&\u0018\0*\n\b\0\u0010\u0001 \0*\u00020\u0002*\u0010\b\u0001\u0010\u0003 \u0001*\b\u0012\u0004\u0012\u0002H\u00010\u00042\u00020\u00052\u00020\u0002B\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\u0016\u001a\u00020\u0017H\u0016J\b\u0010\u0018\u001a\u00020\u0019H\u0016J\b\u0010\u001a\u001a\u00020\bH\u0016J\u0012\u0010\u001b\u001a\u00020\u001c2\b\u0010\u001d\u001a\u0004\u0018\u00010\u001eH\u0014J\b\u0010\u001f\u001a\u00020\u001cH\u0014J\u0010\u0010 \u001a\u00020\u001c2\u0006\u0010!\u001a\u00020\"H\u0016J\u0010\u0010 \u001a\u00020\u001c2\u0006\u0010!\u001a\u00020#H\u0016R\u001a\u0010\u0007\u001a\u00020\bX\u0084.\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR\u0012\u0010\r\u001a\u00028\u0001X\u00a4\u0004\u00a2\u0006\u0006\u001a\u0004\b\u000e\u0010\u000fR\u001a\u0010\u0010\u001a\u00020\u0011X\u0084.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015\u00a8\u0006$", d2 = {"Lcom/lorrerel/view/mvp/BaseMvpActivity;", "V", "Lcom/lorrerel/view/mvp/BaseMvpView;", "T", "Lcom/lorrerel/view/mvp/BaseMvpPresenter;", "Landroidx/appcompat/app/AppCompatActivity;", "()V", "actionToolbar", "Landroidx/appcompat/widget/Toolbar;", "getActionToolbar", "()Landroidx/appcompat/widget/Toolbar;", "setActionToolbar", "(Landroidx/appcompat/widget/Toolbar;)V", "presenter", "getPresenter", "()Lcom/lorrerel/view/mvp/BaseMvpPresenter;", "toolbarTitle", "Landroid/widget/TextView;", "getToolbarTitle", "()Landroid/widget/TextView;", "setToolbarTitle", "(Landroid/widget/TextView;)V", "getCurrentActivity", "Landroidx/fragment/app/FragmentActivity;", "getCurrentContext", "Landroid/content/Context;", "getToolbar", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onDestroy", "setTitle", "title", "", "", "app_BrazilRelease"})
public abstract class BaseMvpActivity<V extends BaseMvpView, T extends BaseMvpPresenter<? super V>> extends AppCompatActivity implements BaseMvpView {
    private HashMap viewCache;
    protected Toolbar actionToolbar;
    protected TextView toolbarTitle;
    
    @Override
    public Context getCurrentContext() {
        return this;
    }
    
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
    
    protected final void setToolbarTitle(TextView toolbarTitle) {
        Intrinsics.checkParameterIsNotNull(toolbarTitle, "<set-?>");
        this.toolbarTitle = toolbarTitle;
    }
    
    protected final void setActionToolbar(Toolbar actionToolbar) {
        Intrinsics.checkParameterIsNotNull(actionToolbar, "<set-?>");
        this.actionToolbar = actionToolbar;
    }
    
    @Override
    public void showTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        TextView toolbarTitle = this.toolbarTitle;
        if (toolbarTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarTitle");
        }
        toolbarTitle.setText(title);
    }
    
    protected abstract T getPresenter();
    
    @Override
    public void setupCommon() {
        BaseMvpView.DefaultImpls.setupCommon(this);
    }
    
    protected final Toolbar getActionToolbar() {
        Toolbar actionToolbar = this.actionToolbar;
        if (actionToolbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionToolbar");
        }
        return actionToolbar;
    }
    
    @Override
    public FragmentActivity getCurrentActivity() {
        return this;
    }
    
    public void setupWindow() {
        BaseMvpView.DefaultImpls.setupWindow(this);
    }
    
    public void setupViews() {
        BaseMvpView.DefaultImpls.setupViews(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // a secure window stays out of screenshots and screen recordings
        if (AppSettings.INSTANCE.isSecureScreenEnabled()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        super.onCreate(savedInstanceState);
        this.setupWindow();
        this.setupViews();
        ((BaseMvpPresenter)this.getPresenter()).attachView((BaseMvpView)this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseMvpPresenter)this.getPresenter()).detachView();
    }
    
    @Override
    public void setTitle(final int resId) {
        final TextView toolbarTitle = this.toolbarTitle;
        if (toolbarTitle == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbarTitle");
        }
        toolbarTitle.setText(resId);
    }
}
