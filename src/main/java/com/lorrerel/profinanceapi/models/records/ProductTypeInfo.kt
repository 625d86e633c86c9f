package com.lorrerel.profinanceapi.models.records

/** A product type the risk plan allows for a symbol: its trading mode as the server sends it. */
class ProductTypeInfo(val value: Int)
