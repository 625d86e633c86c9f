/*
 * Base for fragments that show a screen with an optional presenter: the presenter is attached once
 * the view exists and detached before the view is destroyed, and title calls go to the hosting
 * activity, which must itself implement BaseMvpView.
 */
package com.lorrerel.view.mvp

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity

/** A screen part with its presenter (if it has one), in a page or shown as a dialog: attached to it while its view lives; the activity shows its title. */
abstract class BaseMvpFragment<V : BaseMvpView, P : BaseMvpPresenter<V>>(layout: Int = 0) : AppCompatDialogFragment(layout), BaseMvpView {
    protected open fun getPresenter(): P? = null

    /** The presenter, as its base type. */
    open fun getBasePresenter(): BaseMvpPresenter<*>? = getPresenter()

    /** Back from this screen. */
    abstract fun backPress()

    open fun findView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds only when the subclass implements V; the presenter gets the fragment
        // after super has finished the view setup.
        getPresenter()?.attachView(this as V)
    }

    override fun onDestroyView() {
        // Runs before super, so the detach comes while the view still exists, mirroring the attach
        // after super in onViewCreated.
        getPresenter()?.detachView()
        super.onDestroyView()
    }

    override fun getCurrentContext(): Context = getCurrentActivity()

    /**
     * Throws a NullPointerException when the fragment is not attached to an activity, and so do
     * the context and title calls built on it.
     */
    override fun getCurrentActivity(): FragmentActivity = activity!!

    override fun showTitle(title: String) = (getCurrentActivity() as BaseMvpView).showTitle(title)

    override fun setTitle(resId: Int) = (getCurrentActivity() as BaseMvpView).setTitle(resId)
}
