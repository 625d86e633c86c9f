/*
 * Holds a name and a url that are used unchanged, unlike TemplateLink, which fills its
 * placeholders in.
 */
package com.lorrerel.profinanceapi.models.records.externalLink

/** A page of the broker's, opened as it is. */
class ExternalLinkNone : ExternalLink {
    var name = ""
    var url = ""
}
