package com.lorrerel.profinanceapi.models.enums

/** The product type an order is placed for. */
enum class EProductType {
    GENERAL
}
