package com.lorrerel.view.main.changePassword

/** Where the change-password screen goes once the password is changed: back to sign-in. */
interface ChangePasswordRouter {
    fun goToLoginFromChangePassword()
}
