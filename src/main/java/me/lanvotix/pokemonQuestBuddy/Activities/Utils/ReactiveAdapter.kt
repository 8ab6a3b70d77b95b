package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v7.widget.RecyclerView

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.utils.bag

/**
 * Subclasses add subscriptions to dispBag; they are disposed and cleared when the adapter is
 * detached.
 */
abstract class ReactiveAdapter<VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val dispBag = ArrayList<Disposable>()
    private val holderSubscriptions = HashMap<VH, Disposable>()

    /**
     * Bags a subscription made while binding the holder and disposes the one its earlier bind
     * made, so a rebound holder keeps one in dispBag.
     */
    fun Disposable.bagFor(holder: VH) {
        holderSubscriptions.put(holder, this)?.let { it.dispose(); dispBag.remove(it) }
        bag(dispBag)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView?) {
        super.onDetachedFromRecyclerView(recyclerView)
        dispBag.forEach { it.dispose() }
        dispBag.removeAll { true }
        holderSubscriptions.clear()
    }
}
