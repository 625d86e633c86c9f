/*
 * Formats epoch milliseconds by the caller's pattern in the time zone held by the setting manager,
 * read on each call so a changed zone applies at once.
 */
package com.lorrerel.profinanceapi.utils

import com.lorrerel.profinanceapi.AppServices
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times shown in the settings' time zone. */
object DateUtil {
    @JvmStatic
    fun formatTime(time: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = AppServices.ServerApi.settingManager.timeZone }.format(Date(time))
}
