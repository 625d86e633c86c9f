package com.lorrerel

import com.lorrerel.view.login.LoginActivity
import com.lorrerel.view.login.LoginPresenter
import com.lorrerel.view.login.LoginRouter
import org.koin.dsl.module

/** The app's Koin definitions: one scope per activity, as `by currentScope.inject()` resolves them. */
val appModule = module {
    scope<LoginActivity> {
        scoped { LoginRouter() }
        scoped { LoginPresenter(get()) }
    }
}
