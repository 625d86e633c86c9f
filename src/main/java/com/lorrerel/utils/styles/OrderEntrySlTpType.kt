package com.lorrerel.utils.styles

/** Which attached price of an order entered the estimated profit or loss is for. */
enum class OrderEntrySlTpType { STOP_LOSS, TAKE_PROFIT }
