package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v7.widget.RecyclerView

import io.reactivex.disposables.Disposable

/**
 * Subclasses add subscriptions to dispBag; they are disposed and cleared when the adapter is
 * detached.
 */
abstract class ReactiveAdapter<VH: RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val dispBag = ArrayList<Disposable>()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView?) {
        super.onDetachedFromRecyclerView(recyclerView)
        dispBag.forEach { it.dispose() }
        dispBag.removeAll { true }
    }
}
