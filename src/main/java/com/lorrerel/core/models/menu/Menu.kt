package com.lorrerel.core.models.menu

import com.lorrerel.view.main.MainRouter

/** An item of the app's menu: its title and the page it opens. */
class Menu(val title: String, val open: (MainRouter) -> Unit)
