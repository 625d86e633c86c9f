/*
 * A mutable holder; externalToolName stays null until a value is assigned.
 */
package com.lorrerel.profinanceapi.models.settings

/** The settings the server sends with the user: the name of the analysis tool whose link the chart follows. */
class SessionSettings {
    var externalToolName: String? = null
}
