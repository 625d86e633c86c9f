/*
 * Shows the "more" menu, whose items are the part of the shared MenuPresenter menu meant for this
 * screen. Attaching hides the bottom menu and takes a fresh copy of those items. While resumed,
 * account, trading-status and session events redraw the view, and some session events also reload
 * the items. onResume adds subscriptions and onPause clears them, so the two must alternate; a
 * second onResume without onPause would double every subscription.
 */
package com.lorrerel.view.main.more

import com.lorrerel.core.app.events.DefaultApiSettings
import com.lorrerel.core.app.settings.AppSettings
import com.lorrerel.core.models.menu.Menu
import com.lorrerel.profinanceapi.models.events.AccountEvent
import com.lorrerel.profinanceapi.models.events.ConnectionState
import com.lorrerel.profinanceapi.models.events.SessionEvent
import com.lorrerel.profinanceapi.models.events.TradingStatusEvent
import com.lorrerel.utils.extensions.ListUtils
import com.lorrerel.view.main.MainActivity
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.menu.MenuPresenter
import com.lorrerel.view.mvp.BaseMvpPresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MorePresenter(private val router: MainRouter,
                    private val menuPresenter: MenuPresenter): BaseMvpPresenterImpl<MoreView>() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Replaced on each attach, but session events update this same list in place through
     * ListUtils.updateList.
     */
    var moreMenuList: MutableList<Menu> = mutableListOf()

    override fun attachView(view: MoreView) {
        super.attachView(view)
        (view.activity as MainActivity).setBottomMenuVisible(false)
        moreMenuList = menuPresenter.getPartForMoreMenu()
    }

    fun pressMenuItem(menu: Menu){
        menuPresenter.handleAboutApp(menu)
        // The view is redrawn after every press, whatever the item was.
        view?.refreshMenu()
    }

    fun initViews() {
        if(AppSettings.isDemo()) view?.showWarning()
    }

    fun pressWarning() {
        router.goToLogin()
    }

    fun onPause() {
        // clear, unlike dispose, leaves the container usable, so the next onResume can add to it
        // again.
        compositeDisposable.clear()
    }

    fun onResume(){
        // Redraws once at once, because events that arrived while paused had no subscriber here.
        view?.refreshMenu()

        compositeDisposable.add(DefaultApiSettings.observe(AccountEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.refreshMenu() })

        compositeDisposable.add(DefaultApiSettings.observe(TradingStatusEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.refreshMenu() })

        compositeDisposable.add(DefaultApiSettings.observe(SessionEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when(event.connectionState){
                        // BRANDING_UPDATED rebuilds the whole menu in menuPresenter before copying
                        // its "more" part. TRADE_ALLOWED only copies it again, and other states
                        // are ignored.
                        ConnectionState.BRANDING_UPDATED -> {
                            menuPresenter.updateMenu()
                            ListUtils.updateList(moreMenuList, menuPresenter.getPartForMoreMenu())
                            view?.refreshMenu()
                        }
                        ConnectionState.TRADE_ALLOWED -> {
                            ListUtils.updateList(moreMenuList, menuPresenter.getPartForMoreMenu())
                            view?.refreshMenu()
                        }
                        else ->{}
                    }
                })
    }
}
