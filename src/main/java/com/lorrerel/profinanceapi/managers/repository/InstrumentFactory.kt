/*
 * Turns an instrument-list message into its Instrument groups.
 */
package com.lorrerel.profinanceapi.managers.repository

import com.lorrerel.profinanceapi.asset.Instrument
import com.lorrerel.profinanceapi.feedmodels.InstrumentListMessage
import com.lorrerel.profinanceapi.pfix.messages.PFixMessageFactory

/** Makes the instruments of an instrument list. */
object InstrumentFactory {
    /**
     * Silently drops elements that are not Instrument. A message with no instrument groups yields
     * an empty list.
     */
    fun createInstruments(message: InstrumentListMessage): Iterable<Instrument> =
        message.getRepeatingField(PFixMessageFactory.GROUP_INSTRUMENT)?.filterIsInstance<Instrument>() ?: emptyList()
}
