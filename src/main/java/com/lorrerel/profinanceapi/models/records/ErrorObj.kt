package com.lorrerel.profinanceapi.models.records

/** One logged error, as the error log file keeps it. */
class ErrorObj(val tag: String, val message: String, val time: Long)
