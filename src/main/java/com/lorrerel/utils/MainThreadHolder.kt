/*
 * Exposes the main looper's thread and one handler on it, made on first use.
 */
package com.lorrerel.utils

import android.os.Handler
import android.os.Looper

/** The main thread and a handler on its looper. */
object MainThreadHolder {
    val mainThread: Thread
        get() = Looper.getMainLooper().thread

    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
