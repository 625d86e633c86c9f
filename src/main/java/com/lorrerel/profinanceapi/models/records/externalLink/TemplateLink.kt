/*
 * buildUrl rewrites url in place from the current settings.
 */
package com.lorrerel.profinanceapi.models.records.externalLink

import com.lorrerel.profinanceapi.AppServices
import java.net.URLEncoder

/** A link whose address the app completes: {lang} with the app's language, {login} with the user's login. */
abstract class TemplateLink : ExternalLink {
    var name = ""
    var url = ""

    fun buildUrl() {
        val settings = AppServices.ServerApi.settingManager
        // The replacement is done in place, so a second call finds no placeholders left. Values
        // are form-encoded; for example, a space becomes '+'.
        url = url.replace("{lang}", encode(settings.getLanguage())).replace("{login}", encode(settings.login))
    }

    /**
     * UTF-8 is a charset every Java platform supports, so this call does not fail on the charset
     * name.
     */
    private fun encode(value: String) = URLEncoder.encode(value, "UTF-8")
}
