/*
 * Closes the server connection once the app has shown no activity for thirty minutes while
 * monitoring is on. Each activity start bumps a counter and cancels the pending disconnect. The
 * stop that brings the counter to zero posts the disconnect on the main-looper handler. start()
 * only arms the check, and stop() disarms it and drops any pending disconnect.
 */
package com.lorrerel.profinanceapi

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper

/**
 * Ends a session that the user has left: while a session runs and no activity of the app has been shown
 * for INACTIVITY_TIMEOUT, the connection is closed as due to inactivity. MainApp registers it.
 */
class SessionMonitor private constructor() {
    companion object : Application.ActivityLifecycleCallbacks {
        private const val STATE_PREPARE_RECONNECT = 5
        private const val INACTIVITY_TIMEOUT = 30 * 60 * 1000L
        private val handler by lazy { Handler(Looper.getMainLooper()) }
        /**
         * Sets the connection's flags before disconnecting; with no connector, only the flags
         * change.
         */
        private val disconnect = Runnable {
            val connection = AppServices.ServerApi.connection()
            connection.mState = STATE_PREPARE_RECONNECT
            connection.isDisconnectDueToInactivity = true
            connection.connector?.disconnect()
        }
        private var monitoring = false
        private var started = 0

        fun start() {
            monitoring = true
        }

        fun stop() {
            monitoring = false
            handler.removeCallbacks(disconnect)
        }

        override fun onActivityStarted(activity: Activity) {
            started++
            handler.removeCallbacks(disconnect)
        }

        /**
         * Counts down before testing, so with two activities started the first stop leaves 1 and
         * only the second stop posts the timer.
         */
        override fun onActivityStopped(activity: Activity) {
            if (--started == 0 && monitoring) handler.postDelayed(disconnect, INACTIVITY_TIMEOUT)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
