package com.lorrerel.view.mvp;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(mv = {1, 1, 15}, d1 = "\0J\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\b&\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u000e\u001a\u00020\u000f2\u0006\u0010\u0010\u001a\u00020\u00112\b\b\u0002\u0010\u0012\u001a\u00020\u0011J\u0006\u0010\u0013\u001a\u00020\u000fJ&\u0010\u0014\u001a\u00020\u000f2\u000e\u0010\u0003\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00050\u00042\u000e\u0010\n\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u000b0\u0004J@\u0010\u0015\u001a\u00020\u000f2\u0006\u0010\u0016\u001a\u00020\u00172\b\u0010\u0018\u001a\u0004\u0018\u00010\u00192\u0006\u0010\u001a\u001a\u00020\u00112\b\b\u0002\u0010\u001b\u001a\u00020\u001c2\n\b\u0002\u0010\u001d\u001a\u0004\u0018\u00010\u000b2\b\b\u0002\u0010\u001e\u001a\u00020\u001cJ\u0006\u0010\u001f\u001a\u00020\u000fJ\u0016\u0010 \u001a\u00020\u000f2\u0006\u0010\u0016\u001a\u00020!2\u0006\u0010\u0018\u001a\u00020\u0019R\"\u0010\u0003\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u00050\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\"\u0010\n\u001a\n\u0012\u0006\u0012\u0004\u0018\u00010\u000b0\u0004X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\u0007\"\u0004\b\r\u0010\t\u00a8\u0006\"", d2 = {"Lcom/lorrerel/view/mvp/BaseRouter;", "", "()V", "activity", "Ljava/lang/ref/WeakReference;", "Landroidx/fragment/app/FragmentActivity;", "getActivity", "()Ljava/lang/ref/WeakReference;", "setActivity", "(Ljava/lang/ref/WeakReference;)V", "fragmentManager", "Landroidx/fragment/app/FragmentManager;", "getFragmentManager", "setFragmentManager", "back", "", "count", "", "limit", "clearBackStack", "init", "navigateTo", "fragment", "Landroidx/fragment/app/Fragment;", "tag", "", "container", "addToBackStack", "", "childFragmentManager", "addAbove", "onDestroy", "showDialog", "Landroidx/appcompat/app/AppCompatDialogFragment;", "app_BrazilRelease"})
public abstract class BaseRouter {
    private WeakReference<FragmentManager> fragmentManager;
    private WeakReference<FragmentActivity> activity;
    
    public final void back(final int count, final int limit) {
        final FragmentManager fm = this.fragmentManager.get();
        if (fm != null) {
            Intrinsics.checkExpressionValueIsNotNull(fm, "fragmentManager");
            if (fm.getBackStackEntryCount() > limit) {
                final FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - count);
                Intrinsics.checkExpressionValueIsNotNull(entry, "fragmentManager.getBackS\u2026StackEntryCount - count )");
                fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
    
    /** back with the default limit: the first screen stays. */
    public final void back(final int count) {
        back(count, 1);
    }

    public final void showDialog(final AppCompatDialogFragment fragment, final String tag) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        final FragmentManager fm = this.fragmentManager.get();
        if (fm != null) {
            final Fragment existing = fm.findFragmentByTag(tag);
            // a dialog with this tag that is already shown is not shown again
            if (existing == null || !existing.isAdded()) {
                fragment.show(fm, tag);
            }
        }
    }
    
    public final void navigateTo(final Fragment fragment, final String tag, final int container, final boolean addToBackStack, FragmentManager fm, final boolean addAbove) {
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        if (fm == null) {
            fm = this.fragmentManager.get();
            if (fm == null) {
                return;
            }
        }
        final FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (((fm != null) ? fm.findFragmentByTag(tag) : null) == null ) {
            if (addAbove) {
                fragmentTransaction.add(container, fragment, tag);
            }
            else {
                fragmentTransaction.replace(container, fragment, tag);
            }
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
        }
        else {
            // a fragment with this tag is already there: pop the back stack before adding it again
            if (fm != null && fm.findFragmentByTag(tag) != null) {
                if (fm != null) {
                    fm.popBackStackImmediate();
                }
                if (addAbove) {
                    fragmentTransaction.add(container, fragment, tag);
                }
                else {
                    fragmentTransaction.replace(container, fragment, tag);
                }
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(tag);
                }
            }
        }
        fragmentTransaction.commit();
    }
    
    public final void init(final WeakReference<FragmentActivity> activity, final WeakReference<FragmentManager> fragmentManager) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
    
    public final WeakReference<FragmentManager> getFragmentManager() {
        return this.fragmentManager;
    }
    
    public final WeakReference<FragmentActivity> getActivity() {
        return this.activity;
    }
    
    public final void clearBackStack() {
        final FragmentManager fragmentManager = this.fragmentManager.get();
        if (fragmentManager != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    
    public BaseRouter() {
        this.fragmentManager = new WeakReference<FragmentManager>(null);
        this.activity = new WeakReference<FragmentActivity>(null);
    }
}
