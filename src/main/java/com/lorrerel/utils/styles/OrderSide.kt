/*
 * Buy and sell carry the server's operation codes 0 and 1.
 */
package com.lorrerel.utils.styles

/** The side of an order, with the operation type the server knows it by. */
enum class OrderSide(val operationType: Int) {
    BUY(0),
    SELL(1)
}
