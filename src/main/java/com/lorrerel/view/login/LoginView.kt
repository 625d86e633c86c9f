/*
 * What LoginPresenter asks of the login screen when it shows or changes the language.
 */
package com.lorrerel.view.login

import com.lorrerel.view.mvp.BaseMvpView

interface LoginView : BaseMvpView {
    fun setLanguageNameToButton(lang: String)

    fun changeLang(lang: String)
}
