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
            disposable(value)
            field = value
        }
    private val disposable: (T) -> Unit

    init {
        val (_observable, disposable) = create<T>()
        this._observable = _observable
        this.disposable = disposable
    }

    companion object {
        private fun <T> create(): Pair<ConnectableObservable<T>, (T) -> Unit> {
            class CustomDisposable {
                var disposable: ((T) -> Unit)? = null
            }

            val custom = CustomDisposable()

            // The emitter function is captured when the connected observable is subscribed
            val observable = Observable.create<T> { emitter ->
                custom.disposable = { subscriber -> emitter.onNext(subscriber) }
            }
                    .publish()

            // Connecting runs the create block at once, which captures the emitter; without it
            // custom.disposable would still be null below.
            observable.connect()
            // This empty subscription keeps the shared stream active even when no one else
            // listens.
            observable.subscribe()

            return observable to custom.disposable!!
        }

    }

    fun observable(noInitialValue: Boolean = false): Observable<T> {
        // New subscribers get the current value first unless it is null or noInitialValue is true.
        return if (value != null && !noInitialValue) _observable.startWith(value) else _observable
    }
}
