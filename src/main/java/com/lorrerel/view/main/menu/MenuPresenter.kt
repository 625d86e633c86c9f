/*
 * Builds the list of menu entries, each a title and an action on MainRouter. The list is kept
 * until updateMenu rebuilds it from the current data cache.
 */
package com.lorrerel.view.main.menu

import android.content.Context
import com.lorrerel.brazil.R
import com.lorrerel.core.models.menu.Menu
import com.lorrerel.profinanceapi.AppServices
import com.lorrerel.view.main.MainRouter

/** The app's menu beyond the bottom menu, with the pages of the server's links, and what its items open. */
class MenuPresenter(private val context: Context, private val router: MainRouter) {
    /**
     * Built once at construction, so server links that arrive later only show after updateMenu.
     */
    private var menu = buildMenu()

    /** Builds the menu again from what the server sent. */
    fun updateMenu() {
        menu = buildMenu()
    }

    /** The items the More screen lists, as a list of its own. */
    fun getPartForMoreMenu(): MutableList<Menu> = menu.toMutableList()

    /** Opens the page of a pressed item. */
    fun handleAboutApp(menu: Menu) = menu.open(router)

    /**
     * Fixed entries come first, then one entry per server link, then help, about and logout last.
     * With no links, the two fixed groups simply join.
     */
    private fun buildMenu(): List<Menu> = listOf(
        item(R.string.time_and_sales) { goToTimeAndSales() },
        item(R.string.news) { goToNews() },
        item(R.string.trading_ideas) { goToTradingIdeas() },
        item(R.string.trading_central) { goToTradingCentral() },
        item(R.string.event_log) { goToEventLog() },
        item(R.string.settings) { goToSettings() },
        item(R.string.change_password) { goToChangePassword() },
        item(R.string.change_trading_password) { goToChangeTradingPassword() },
        item(R.string.withdrawal) { goToWithdrawal() },
        item(R.string.broker_info) { goToBrokerInfo() }
    ) + AppServices.ServerApi.repositoryManager.dataCache.externalLinks.linksNone.map { link ->
        Menu(link.name) { it.goToBrowser(link.name, link.url, true, false) }
    } + listOf(
        item(R.string.help) { goToOnBoarding() },
        item(R.string.about_app) { goToAboutApp() },
        item(R.string.logout) { goToLogin() }
    )

    /**
     * The title string is resolved when the menu is built, in the context's current language.
     */
    private fun item(title: Int, open: MainRouter.() -> Unit) = Menu(context.getString(title), open)
}
