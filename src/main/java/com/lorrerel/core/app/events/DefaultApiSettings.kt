/*
 * Passes each posted event to the observers of its class that are subscribed at that moment. The
 * serialized subject lets any thread post.
 */
package com.lorrerel.core.app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The app's event bus: what is posted reaches every observer of its class. */
object DefaultApiSettings {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> observe(eventClass: Class<T>): Observable<T> = bus.ofType(eventClass)
}
