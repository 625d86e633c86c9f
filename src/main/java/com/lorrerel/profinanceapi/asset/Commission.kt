/*
 * Holds an order's commission total and its split by commission type code.
 */
package com.lorrerel.profinanceapi.asset

/** The commission of an order: its total and the part of each commission type, by type code. */
class Commission {
    val typeCommissions = HashMap<Byte, Double>()
    var total = 0.0
}
