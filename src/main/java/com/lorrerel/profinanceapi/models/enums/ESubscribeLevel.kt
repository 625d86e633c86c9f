/*
 * Each level carries an explicit key, so the order of declaration does not change what is sent.
 */
package com.lorrerel.profinanceapi.models.enums

/** What a quote subscription is for, by the key sent to the server. */
enum class ESubscribeLevel(val key: Int) {
    QUOTE_LEVEL1(1),
    QUOTE_LEVEL2(2),
    QUOTE_TRADES(3),
    QUOTE_IDBM(4)
}
