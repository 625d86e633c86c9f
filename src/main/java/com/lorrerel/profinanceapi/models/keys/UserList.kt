package com.lorrerel.profinanceapi.models.keys

/** A watchlist: its id, name and the FavouriteKey texts of its symbols. */
class UserList(var id: Int, var name: String?, var symbols: MutableList<String>?, var isSelected: Boolean)
