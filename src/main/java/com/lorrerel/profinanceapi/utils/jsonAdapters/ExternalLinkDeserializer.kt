/*
 * Turns a JSON external link into the subclass named by its "type" string, then lets the Gson
 * context read the fields. An unknown or missing type yields null instead of failing.
 */
package com.lorrerel.profinanceapi.utils.jsonAdapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLink
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinkAutochartist
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinkAutochartistIFrame
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinkNone
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinkTokenLang
import com.lorrerel.profinanceapi.models.records.externalLink.ExternalLinkTradingCentral
import java.lang.reflect.Type

/** Reads an external link as the class its "type" names; a link of another type is read as null. */
class ExternalLinkDeserializer : JsonDeserializer<ExternalLink> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ExternalLink? {
        // A missing "type" gives null here and falls to the else branch. An element that is not an
        // object throws from asJsonObject.
        val type = when (json.asJsonObject.get("type")?.asString) {
            "NONE" -> ExternalLinkNone::class.java
            "TOKEN_LANG" -> ExternalLinkTokenLang::class.java
            "AUTOCHARTIST" -> ExternalLinkAutochartist::class.java
            "AUTOCHARTIST_IFRAME" -> ExternalLinkAutochartistIFrame::class.java
            "TRADING_CENTRAL" -> ExternalLinkTradingCentral::class.java
            else -> return null
        }
        // The same JSON goes back to the context with the concrete class, so that subclass's
        // fields get filled.
        return context.deserialize(json, type)
    }
}
