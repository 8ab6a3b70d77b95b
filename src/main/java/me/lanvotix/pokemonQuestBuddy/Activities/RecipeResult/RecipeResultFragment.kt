/*
 * Shows the outcome of one recipe built from the passed ingredients: its image, name and quality,
 * a list of Pokémon filtered by the recipe's type and quality, and an ad banner for users who are
 * not premium. onCreateView inflates the layout first, and onActivityCreated then reads the
 * arguments and fills the views, because every setup step looks views up through view!!. The
 * Pokémon list starts empty and is refilled each time the generator's stream emits. That
 * subscription goes into the inherited dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import kotlinx.coroutines.experimental.launch

import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.RecipeGenerator
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.onUI

class RecipeResultFragment : ReactiveFragment() {

    companion object {

        private const val INGREDIENTS_KEY = "ingredientsArray"
        fun getBundledParameters(ingredients: Array<Ingredient>): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(INGREDIENTS_KEY, ingredients)
            return bundle
        }
    }

    /**
     * Assigned in onActivityCreated, so reading it any earlier throws for an uninitialized
     * lateinit.
     */
    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing first means a repeated onCreate does not stack a second AndroidLogAdapter,
        // which would print every log line twice.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Throws if the fragment was created without getBundledParameters, since arguments or the
        // extra would be null.
        val ingredients = arguments!!.getSerializable(INGREDIENTS_KEY) as Array<Ingredient>

        // The header and the Pokémon filter both read type and quality from this single Recipe.
        val recipe = Recipe(ingredients.toList())

        setupHeader(recipe)
        setupPokemonList(recipe)
        // The banner belongs to the activity's layout, not to this fragment's view, so it is found
        // through the activity.
        mAdView = activity!!.findViewById(R.id.recipe_result_ad)

        if (DataProvider.isPremium(activity!!)) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            // Only the request is built in the coroutine, and loadAd is posted back to the UI
            // thread; if the fragment is detached by then, activity is null and nothing loads.
            launch {
                val bundle = Bundle()
                // Passed to AdMob as network extras, which caps served ads at the "G" content
                // rating.
                bundle.putString("max_ad_content_rating", "G")

                val request = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle).build()
                activity?.runOnUiThread {
                    mAdView.loadAd(request)
                }
            }


        }
    }

    private fun setupHeader(recipe: Recipe) {
        val imageView = view!!.findViewById<ImageView>(R.id.recipe_result_photo)
        imageView.setImageDrawable(ContextCompat.getDrawable(context!!, recipe.type.imageID))

        val nameView: TextView = view!!.findViewById(R.id.recipe_result_name)
        nameView.text = recipe.type.recipeName

        val qualityView: TextView = view!!.findViewById(R.id.recipe_result_quality)
        qualityView.text = recipe.quality.qualityName
    }

    private fun setupPokemonList(recipe: Recipe) {
        val recyclerView: RecyclerView = view!!.findViewById(R.id.recipe_result_pokemon_list)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // With an empty adapter in place the list can render at once, and each emission below
        // replaces its whole dataset.
        val list = listOf<PokeQuestPokemon>()
        recyclerView.adapter = PokemonAdapter(list, activity!!)

        val disposable = RecipeGenerator.pokemonsFilteredBy(recipe.type, recipe.quality).onUI()
                .subscribe {
                    (recyclerView.adapter as PokemonAdapter).updateDataset(it)
                }
        disposable.bag(dispBag)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If inflater is null this returns a null view, and the view!! lookups in
        // onActivityCreated would then throw.
        return inflater?.inflate(R.layout.recipe_result_content, container, false)
    }
}
