package com.lorrerel.profinanceapi.models.records

/** A working order of the account. */
class Order {
    var orderId = -1L
}
