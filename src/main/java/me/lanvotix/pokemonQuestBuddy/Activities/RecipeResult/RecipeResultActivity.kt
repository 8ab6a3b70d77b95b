/*
 * Opens the recipe result screen and passes its ingredients on to the hosted fragment. startIntent
 * stores the ingredient array as an ArrayList extra under RECIPE_KEY, and createFragment reads
 * that extra back, turns it into an array and hands it to RecipeResultFragment through
 * getBundledParameters. The intent must come from startIntent for createFragment to find the
 * extra.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import java.util.ArrayList

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.SingleFragmentActivity
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient

class RecipeResultActivity : SingleFragmentActivity() {

    companion object {
        private const val RECIPE_KEY = "recipe"
        fun startIntent(from: Activity, ingredients: Array<Ingredient>): Intent {
            val intent = Intent(from, RecipeResultActivity::class.java)
            val bundle = Bundle()
            // Stored as an ArrayList so that createFragment can read it back with the matching
            // ArrayList cast.
            bundle.putSerializable(RECIPE_KEY, ArrayList(ingredients.toMutableList()))
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        val fragment = RecipeResultFragment()
        // An intent not built by startIntent makes this cast throw on null.
        val list = intent.getSerializableExtra(RECIPE_KEY) as ArrayList<Ingredient>
        fragment.arguments = RecipeResultFragment.getBundledParameters(list.toTypedArray())
        return fragment
    }
}
