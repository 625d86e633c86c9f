package com.lorrerel.profinanceapi.models.records

/** The signed-in user. */
class User(val id: Int, val name: String)
