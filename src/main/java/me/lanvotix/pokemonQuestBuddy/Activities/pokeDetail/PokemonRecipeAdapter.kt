/*
 * Shows recipe cards, each with the image of its desired type and five ingredient images. Tapping
 * a card opens the recipe result screen with that recipe's ingredients and animates the type image
 * into it. Data is kept in the order it was given, either by the constructor or by updateDataset,
 * which posts its refresh to the UI thread.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveAdapter
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.utils.clickListener

class PokemonRecipeAdapter(private var dataSet: List<Recipe>, private val activity: Activity) : ReactiveAdapter<PokemonRecipeAdapter.ViewHolder>() {

    class ViewHolder(val cardView: CardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val cardView = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.recipe_cell, parent, false) as CardView

        return ViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val recipe = dataSet[position]

        val pokemonImage = holder.cardView.findViewById<ImageView>(R.id.recipe_cell_photo)
        // The !! throws if a recipe has no desired type, so every recipe shown must have one.
        pokemonImage.setImageDrawable(ContextCompat.getDrawable(activity, recipe.desiredType!!.imageID))

        holder.cardView.clickListener().observable.subscribe {

            // The name "recipe-result" links this image to the view with the same transition name
            // on the result screen.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pokemonImage, "recipe-result")
            val bundle = options.toBundle()

            // The ingredients are copied into an array because startIntent takes an array.
            ContextCompat.startActivity(activity, RecipeResultActivity.startIntent(activity, recipe.ingredients.toTypedArray()), bundle)

        }.bagFor(holder)

        // The layout has exactly five ingredient slots.
        val ingredientViews = arrayOf(
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient1),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient2),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient3),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient4),
                holder.cardView.findViewById<ImageView>(R.id.recipe_cell_ingredient5)
        )

        (0 until ingredientViews.count()).forEach {
            // Indexes 0 to 4 of the ingredients are read, so a recipe with fewer than five throws.
            // Ingredients past the fifth are never shown.
            ingredientViews[it].setImageDrawable(ContextCompat.getDrawable(activity, dataSet[position].ingredients[it].src))
        }

    }

    fun updateDataset(new: List<Recipe>) {
        // The list is stored as given, so recipes keep the caller's order.
        this.dataSet = new
        activity.runOnUiThread {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = dataSet.size
}
