/*
 * Declares the Koin definitions that build the login and main screens' routers and presenters.
 * Each activity has its own scope, so an object here is created on first injection and lives as
 * long as that activity's scope. Within a scope, get() resolves arguments by type from the same
 * scope's definitions, most often the router. The presenters take the application context from
 * MainApp.context, which MainApp sets before startKoin loads this module.
 */
package com.lorrerel

import com.lorrerel.core.models.processors.PrepareQuoteInfoFields
import com.lorrerel.core.models.processors.SymbolInfoFieldPreparer
import com.lorrerel.core.models.processors.SymbolInfoMaker
import com.lorrerel.core.models.processors.WatchlistInfoMaker
import com.lorrerel.core.models.processors.WatchlistInfoPreparer
import com.lorrerel.view.login.LoginActivity
import com.lorrerel.view.login.LoginPresenter
import com.lorrerel.view.login.LoginRouter
import com.lorrerel.view.login.forgot.ForgotPresenter
import com.lorrerel.view.login.iCapLoginVerify.ICapLoginVerifyPresenter
import com.lorrerel.view.login.recover.RecoverPresenter
import com.lorrerel.view.login.signin.SignInPresenter
import com.lorrerel.view.main.MainActivity
import com.lorrerel.view.main.MainRouter
import com.lorrerel.view.main.changePassword.ChangePasswordPresenter
import com.lorrerel.view.main.chartsettings.ConfirmationSettings
import com.lorrerel.view.main.chartsettings.DefaultSettings
import com.lorrerel.view.main.chartsettings.OtherSettings
import com.lorrerel.view.main.chartsettings.TradingCentralSettings
import com.lorrerel.view.main.menu.MenuPresenter
import com.lorrerel.view.main.more.MorePresenter
import com.lorrerel.view.main.settings.SettingsPresenter
import com.lorrerel.view.main.settingssection.SettingSectionPresenter
import com.lorrerel.view.main.timeAndSales.TimeAndSalesPresenter
import com.lorrerel.view.main.watchlist.WatchlistPresenter
import org.koin.dsl.module

/** The app's Koin definitions: one scope per activity, as `by currentScope.inject()` resolves them. */
val appModule = module {
    scope<LoginActivity> {
        scoped { LoginRouter() }
        scoped { LoginPresenter(get()) }
        scoped { SignInPresenter(MainApp.context, get()) }
        scoped { ForgotPresenter(MainApp.context, get()) }
        scoped { RecoverPresenter(MainApp.context, get()) }
        scoped { ICapLoginVerifyPresenter(MainApp.context, get()) }
        // ChangePasswordPresenter is defined in both scopes. The explicit type argument picks the
        // router of the scope that resolves it: LoginRouter here and MainRouter below.
        scoped { ChangePasswordPresenter(MainApp.context, get<LoginRouter>()) }
    }
    scope<MainActivity> {
        scoped { MainRouter(MainApp.context) }
        scoped { PrepareQuoteInfoFields(MainApp.context) }
        // The preparer gets its own SymbolInfoMaker, built inline here rather than resolved from
        // the scope.
        scoped { SymbolInfoFieldPreparer(MainApp.context, SymbolInfoMaker(MainApp.context)) }
        scoped { MenuPresenter(MainApp.context, get()) }
        // Both arguments are inferred from the constructor's parameter types and resolved from
        // this scope.
        scoped { MorePresenter(get(), get()) }
        scoped { ChangePasswordPresenter(MainApp.context, get<MainRouter>()) }
        scoped { TimeAndSalesPresenter(get()) }
        // One SettingsPresenter: the tablet's sections hand it the rows the settings beside show.
        scoped {
            SettingsPresenter(get(), ConfirmationSettings(MainApp.context), DefaultSettings(MainApp.context),
                OtherSettings(MainApp.context), TradingCentralSettings(MainApp.context))
        }
        scoped { SettingSectionPresenter(get()) }
        // The watchlist preparer and its maker are built fresh for this presenter. The two get()
        // calls are resolved by type from this scope.
        scoped { WatchlistPresenter(MainApp.context, get(), get(), WatchlistInfoPreparer(MainApp.context, WatchlistInfoMaker(MainApp.context))) }
    }
}
