/*
 * Shows a Pokémon's moves as a grid of cards in tier order, and tapping a card opens that move's
 * detail screen. The list is sorted both when updateDataset delivers new moves and whenever a view
 * holder is created. Each bind subscribes to the card's click observable and ties that
 * subscription to the holder through bagFor.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.moveDetail.MoveDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

class PokemonMoveAdapter(private var dataSet: List<Move>, private val activity: Activity)
    : ReactiveAdapter<PokemonMoveAdapter.ViewHolder>() {

    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        /**
         * Nothing else sorts the constructor's list, so sorting here before the first bind puts
         * positions in tier order. sortedBy is stable, so later calls leave an already sorted list
         * unchanged.
         */
        dataSet = dataSet.sortedBy { it.tier.order }

        val cardView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.move_grid_cell, parent, false) as CardView

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val move = dataSet[position]

        val moveImage = holder.cardView.findViewById<ImageView>(R.id.move_cell_photo)
        moveImage.setImageDrawable(move.imageDrawable(activity))

        holder.cardView.findViewById<FrameLayout>(R.id.move_cell_tier_background).background = move.tier.backgroundDrawable(activity, 20f)

        // bagFor disposes the subscription of the card's earlier bind, so dispBag holds one per
        // card.
        holder.cardView.clickListener().observable.subscribe {

            // Shared-element scene transitions need API 21. Below that the bundle is null, and the
            // move screen opens without the image animation.
            val bundle: Bundle? = if (Build.VERSION.SDK_INT >= 21) {
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, moveImage, "move-result").toBundle()
            } else {
                null
            }

            // Uses the move bound to this card, so the list changing before the card rebinds does
            // not open another move.
            ContextCompat.startActivity(activity, MoveDetailActivity.startIntent(activity, move.id), bundle)

        }.bagFor(holder)

        holder.cardView.findViewById<TextView>(R.id.move_cell_tier).text = move.tier.representation

    }

    /**
     * A set holds no duplicate moves. Its iteration order only decides ties between moves of equal
     * tier order.
     */
    fun updateDataset(new: Set<Move>) {
        dataSet = new.toList().sortedBy { it.tier.order }
        // notifyDataSetChanged is posted to the UI thread, so this method can be called from
        // another thread.
        activity.runOnUiThread {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = dataSet.size
}
