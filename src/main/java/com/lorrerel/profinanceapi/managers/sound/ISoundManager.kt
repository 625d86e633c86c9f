/*
 * A single-method interface, so a lambda can serve as the sound player.
 */
package com.lorrerel.profinanceapi.managers.sound

import com.lorrerel.profinanceapi.models.messages.ESoundEvent

/** Plays the sound of a session or trading event. */
fun interface ISoundManager {
    fun playSound(soundEvent: ESoundEvent)
}
