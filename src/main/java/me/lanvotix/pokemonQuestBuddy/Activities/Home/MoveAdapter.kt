/*
 * Shows one card per Move in a RecyclerView, and a tap on a card opens MoveDetailActivity with the
 * card's image animated across. onCreateViewHolder inflates a bare card. onBindViewHolder reads
 * dataSet at the given position and fills in the name, image, tier badge and type label.
 * updateDataset replaces the list and redraws every card on the UI thread. The activity supplies
 * the drawables and starts the detail screen, so it must outlive the adapter's use.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.app.Activity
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

class MoveAdapter(private var dataSet: List<Move>, private val activity: Activity) : ReactiveAdapter<MoveAdapter.ViewHolder>() {

    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveAdapter.ViewHolder {

        // create a new view
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.movedex_list_cell, parent, false) as CardView

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is bounded by getItemCount, which reads this same dataSet.
        val move = dataSet[position]
        holder.cardView
            .findViewById<TextView>(R.id.movedex_list_cell_move_name).text = move.name
        val moveImage = holder.cardView
            .findViewById<ImageView>(R.id.movedex_list_cell_move_image)
        moveImage.setImageDrawable(move.imageDrawable(activity))
        holder.cardView
            .findViewById<FrameLayout>(R.id.movedex_list_cell_tier_background).background =
                move.tier.backgroundDrawable(activity, 20f)
        holder.cardView
            .findViewById<TextView>(R.id.movedex_list_cell_tier).text = move.tier.representation

        // bagFor disposes the subscription of the holder's earlier bind, so dispBag holds one per
        // card.
        holder.cardView.clickListener().observable.subscribe {
            // The image view is the shared element under the name "move-result". The detail
            // screen's view needs that transition name for the animation to link the two.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, moveImage, "move-result"
            ).toBundle()

            // The detail screen gets the move's id, not its list position, so it does not depend
            // on the current ordering of dataSet.
            ContextCompat.startActivity(activity, MoveDetailActivity.startIntent(activity, move.id), options)
        }.bagFor(holder)

        val typeView = holder.cardView
            .findViewById<TextView>(R.id.movedex_list_cell_type)
        typeView.text = move.type.column
        typeView.background = ContextCompat.getDrawable(activity, move.type.background())
    }

    /**
     * An empty list yields zero cards, and no bind happens.
     */
    override fun getItemCount() = dataSet.size

    fun updateDataset(new: List<Move>) {
        // notifyDataSetChanged must run on the main thread, so posting it lets callers on any
        // thread swap the list.
        dataSet = new
        activity.runOnUiThread {
            notifyDataSetChanged()
        }
    }
}
