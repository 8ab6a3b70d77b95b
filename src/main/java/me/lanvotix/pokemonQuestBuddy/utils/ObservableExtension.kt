package me.lanvotix.pokemonQuestBuddy.utils

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the subscription in the bag, which its owner disposes when it goes away.
 */
infix fun Disposable.bag(dispBag: MutableList<Disposable>) {
    dispBag.add(this)
}

/**
 * Emits nothing until both have emitted, then a fresh pair whenever either emits again.
 */
fun <A, B> combineLatest(first: Observable<A>, second: Observable<B>): Observable<Pair<A, B>> =
        Observable.combineLatest(first, second, BiFunction { a: A, b: B -> a to b })

/**
 * This and the top-level combineLatest compile to the same JVM signature; the JvmName keeps them
 * apart.
 */
@JvmName("combineLatestWith")
fun <A, B> Observable<A>.combineLatest(other: Observable<B>): Observable<Pair<A, B>> = combineLatest(this, other)

/**
 * Flattens the nested pair: ((a, b), c) becomes Triple(a, b, c).
 */
fun <A, B, C> Observable<Pair<A, B>>.combineLatestPair(other: Observable<C>): Observable<Triple<A, B, C>> =
        combineLatest(this, other).map { (pair, c) -> Triple(pair.first, pair.second, c) }

/**
 * Subscribes, and so does the work, off the main thread.
 */
fun <T> Observable<T>.schedule(): Observable<T> = subscribeOn(Schedulers.io())

/**
 * Results arrive on the main thread, where views may be touched.
 */
fun <T> Observable<T>.onUI(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> toUI(observable: Observable<T>): Observable<T> = observable.onUI()

@JvmName("toUIExtension")
fun <T> Observable<T>.toUI(): Observable<T> = onUI()

/**
 * Stops the refresh spinner once the stream completes or fails.
 */
fun <T> Observable<T>.stopRefreshing(activity: Activity, refreshLayout: SwipeRefreshLayout): Observable<T> =
        doOnTerminate { refreshLayout.stopUI(activity) }
