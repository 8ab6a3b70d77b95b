package me.lanvotix.pokemonQuestBuddy.utils

import io.reactivex.Observable
import io.reactivex.observables.ConnectableObservable

/**
 * Publisher of values
 */
class MutableProperty<T>(initialValue: T) {
    private val _observable: Observable<T>
    var value: T = initialValue
        set(value) {
            // Subscribers are notified before the stored value changes, so reading value inside a
            // subscriber still returns the old one.
            emit(value)
            field = value
        }
    private val emit: (T) -> Unit

    init {
        val (_observable, emit) = create<T>()
        this._observable = _observable
        this.emit = emit
    }

    companion object {
        private fun <T> create(): Pair<ConnectableObservable<T>, (T) -> Unit> {
            class EmitterHolder {
                var emit: ((T) -> Unit)? = null
            }

            val holder = EmitterHolder()

            // The emitter function is captured when the connected observable is subscribed
            val observable = Observable.create<T> { emitter ->
                holder.emit = { value -> emitter.onNext(value) }
            }
                    .publish()

            // Connecting runs the create block at once, which captures the emitter; without it
            // holder.emit would still be null below.
            observable.connect()
            // This empty subscription keeps the shared stream active even when no one else
            // listens.
            observable.subscribe()

            return observable to holder.emit!!
        }

    }

    fun observable(noInitialValue: Boolean = false): Observable<T> {
        // New subscribers get the current value first unless it is null or noInitialValue is true.
        return if (value != null && !noInitialValue) _observable.startWith(value) else _observable
    }
}
