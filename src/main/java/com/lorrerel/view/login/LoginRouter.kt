package com.lorrerel.view.login

import com.lorrerel.view.mvp.BaseRouter

/** Opens the login activity's screens in its container. */
class LoginRouter : BaseRouter()
