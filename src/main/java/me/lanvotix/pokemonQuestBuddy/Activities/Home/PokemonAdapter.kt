/*
 * Shows one card per PokeQuestPokemon in a RecyclerView, with name, face image and one or two type
 * labels. Tapping a card opens PokeDetailActivity with the face animated as a shared element. Each
 * entry wraps a pokemon, and every bind reads its fields through that wrapper. updateDataset swaps
 * the backing list and schedules a full redraw on the UI thread. Because holders are recycled,
 * each bind rewrites every view in the card, including the second type label's visibility.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.app.Activity
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

class PokemonAdapter(private var dataSet: List<PokeQuestPokemon>, private val activity: Activity) : ReactiveAdapter<PokemonAdapter.ViewHolder>() {

    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PokemonAdapter.ViewHolder {

        // create a new view
        val cardView = LayoutInflater.from(parent.context)
            .inflate(R.layout.pokedex_list_cell, parent, false) as CardView

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is bounded by getItemCount, which reads this same dataSet.
        val pokemon = dataSet[position].pokemon
        holder.cardView
            .findViewById<TextView>(R.id.home_list_cell_pokemon_name).text = pokemon.name
        val pokemonFace = holder.cardView
            .findViewById<ImageView>(R.id.home_list_cell_pokemon_image)
        pokemonFace.setImageDrawable(pokemon.imageDrawable(activity))

        // bagFor disposes the subscription of the holder's earlier bind, so dispBag holds one per
        // card.
        holder.cardView.clickListener().observable.subscribe {
            // The face view is the shared element under the name "pokemon-face". The detail
            // screen's view needs that transition name for the animation to link the two.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, pokemonFace, "pokemon-face"
            ).toBundle()

            // The detail screen gets pokemon.id, not the list position, so later changes to
            // dataSet don't change which pokemon opens.
            ContextCompat.startActivity(activity, PokeDetailActivity.startIntent(activity, pokemon.id), options)
        }.bagFor(holder)

        val type1View = holder.cardView
            .findViewById<TextView>(R.id.pokedex_list_cell_type1)
        type1View.text = pokemon.type1.column
        type1View.background = ContextCompat.getDrawable(activity, pokemon.type1.background())

        val type2 = pokemon.type2
        holder.cardView
            .findViewById<TextView>(R.id.pokedex_list_cell_type2).apply {
                // Both branches set visibility because the card may be recycled. A card last bound
                // to a dual-type pokemon would otherwise keep showing its old second type.
                if (type2 != null) {
                    visibility = View.VISIBLE
                    text = type2.column
                    background = ContextCompat.getDrawable(activity, type2.background())
                } else {
                    // INVISIBLE rather than GONE keeps the label's space, so single-type cards lay
                    // out the same as dual-type ones.
                    visibility = View.INVISIBLE
                }
            }
    }

    /**
     * An empty list yields zero cards.
     */
    override fun getItemCount() = dataSet.size

    fun updateDataset(new: List<PokeQuestPokemon>) {
        dataSet = new
        // notifyDataSetChanged must run on the main thread, so posting it lets callers on any
        // thread swap the list.
        activity.runOnUiThread {
            notifyDataSetChanged()
        }
    }
}
