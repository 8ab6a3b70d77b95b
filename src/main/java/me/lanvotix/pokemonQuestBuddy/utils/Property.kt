/*
 * Gives read-only access to a MutableProperty: value and observable read through to the wrapped
 * instance on each access.
 */
package me.lanvotix.pokemonQuestBuddy.utils

import io.reactivex.Observable

/**
 * Represents a sequence of values
 */
class Property<T>(from: MutableProperty<T>) {
    private val property = from
    private var cached = property.value

    private fun setValue(newValue: T) {
        cached = newValue
    }

    val value: T get() = property.value

    val observable: Observable<T> get() = property.observable()
}
