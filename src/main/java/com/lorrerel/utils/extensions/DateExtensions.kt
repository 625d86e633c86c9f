package com.lorrerel.utils.extensions

import com.lorrerel.profinanceapi.AppServices
import java.util.Date
import java.util.TimeZone

/** The same wall-clock time in the server's time zone. */
fun Date.toServerTime(): Date =
    Date(time + AppServices.ServerApi.connection().serverTimeZone.getOffset(time) - TimeZone.getDefault().getOffset(time))
