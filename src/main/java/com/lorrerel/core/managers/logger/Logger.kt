/*
 * Writes debug, warning and error lines to logcat. Each error is also collected in memory, and the
 * whole collection is written to the error log file after it.
 */
package com.lorrerel.core.managers.logger

import android.util.Log
import com.lorrerel.MainApp
import com.lorrerel.core.logger.holder.LoggerFile
import com.lorrerel.profinanceapi.models.records.ErrorObj

/** The app's log; errors are also kept in the error log file. */
object Logger {
    private val errors = mutableListOf<ErrorObj>()

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun logError(tag: String, e: Exception) {
        Log.e(tag, e.message, e)
        // The lock keeps adding an error and writing the file in step across threads.
        synchronized(errors) {
            errors.add(ErrorObj(tag, e.toString(), System.currentTimeMillis()))
            LoggerFile(MainApp.context.filesDir.path).saveToFile(errors)
        }
    }
}
