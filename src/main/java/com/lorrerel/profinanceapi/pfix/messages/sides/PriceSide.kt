/*
 * Side codes that QuoteStorage compares a level-2 quote's side against.
 */
package com.lorrerel.profinanceapi.pfix.messages.sides

/** The side codes of a quote: the buyers' bid and the sellers' ask, as order sides count them. */
object PriceSide {
    val bid = 0
    val ask = 1
}
