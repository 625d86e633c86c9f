/*
 * Error carries the code as a plain int, so it can hold a code that has no ErrorCode constant.
 */
package com.lorrerel.profinanceapi.models.events

/** The server reported an error, by its ErrorCode value. */
class ErrorEvent(val error: Error) {
    class Error(val code: Int)
}
