package com.lorrerel.profinanceapi.models.enums

/** Errors the server reports by code. */
enum class ErrorCode(val errorCode: Int) {
    /** The server's history queue is full: the request is not answered. */
    HISTORY_QUEUE_REJECT(1)
}
