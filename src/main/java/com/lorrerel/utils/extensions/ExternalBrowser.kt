/*
 * Starts VIEW intents for a URL or for the app's store page.
 */
package com.lorrerel.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens pages in the device's browser. */
object ExternalBrowser {
    /**
     * NEW_TASK lets a context that is not an activity start the browser.
     */
    @JvmStatic
    fun open(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    /** The app's page in the store, where its updates are. */
    @JvmStatic
    fun open(context: Context) = open(context, "market://details?id=" + context.packageName)
}
