package com.lorrerel.profinanceapi.models.records

/** A text in one language, as the server names things for each language. */
class LocalizationItem(val value: String?)
