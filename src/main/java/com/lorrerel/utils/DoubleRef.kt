package com.lorrerel.utils

/** A double that a callee can set for its caller. */
class DoubleRef(var value: Double)
