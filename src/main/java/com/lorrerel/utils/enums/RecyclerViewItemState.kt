package com.lorrerel.utils.enums

/** A list row shown closed, or open to its buttons (selected). */
enum class RecyclerViewItemState { STATE_CLOSE, STATE_OPEN }
