/*
 * The records sit one level down, in a nested Response, and are read as response.marginGroups.
 */
package com.lorrerel.profinanceapi.models.events

import com.lorrerel.profinanceapi.group.MarginRecord

/** The server answered a margin check: the margin records of its response. */
class OrdersUpdatedEvent(val response: Response) {
    class Response(val marginGroups: List<MarginRecord>)
}
