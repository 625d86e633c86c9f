/*
 * Fills the fragment with a WebView that loads the branding URL from the server's config. When no
 * URL is set, an empty string is loaded.
 */
package com.lorrerel.view.login.branding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lorrerel.profinanceapi.AppServices

/** The server's branding page, shown inside the app. */
class BrandingFragment : Fragment() {
    /**
     * A new WebView is built each time the view is created, so the page loads again whenever the
     * view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply { loadUrl(AppServices.ServerApi.serverInfo().config().brandingUrl() ?: "") }
}
