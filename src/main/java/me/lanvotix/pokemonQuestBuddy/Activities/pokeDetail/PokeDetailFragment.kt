/*
 * Shows the detail screen for one Pokémon, whose id arrives in the fragment arguments. On each
 * emission of the shared Pokémon list, it finds that entry and fills in type badges, the title,
 * evolution chains and moves. Evolution chain setup also starts recipe setup, for this Pokémon if
 * basic or for the first member of its first chain otherwise. Per-ingredient filter state lives in
 * `filters`: taps advance it, one subscription mirrors it into `activeFilters`/`activeAvoiders`
 * and the icon visuals, and another recomputes `recipeList`, which feeds the recipe adapter. Every
 * subscription is added to `dispBag`, and an ad banner is shown unless the user is premium.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.os.Bundle
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import kotlinx.coroutines.experimental.launch

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.RecipeGenerator
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.schedule

class PokeDetailFragment : ReactiveFragment() {

    companion object {
        /**
         * Argument key shared by getBundledParameters, which writes the id, and onActivityCreated,
         * which reads it back.
         */
        private const val POKEMON_ID_KEY = "pokedetail_fragment_pokemon_id"

        /**
         * The id is stored as a boxed Serializable Int, and onActivityCreated casts it back with
         * `as Int`.
         */
        fun getBundledParameters(pokemonId: Int) =
            Bundle().apply { putSerializable(POKEMON_ID_KEY, pokemonId) }

        /**
         * Three-state filter for one ingredient. next() cycles NONE -> SELECTED -> AVOID -> NONE,
         * so three taps on an icon return it to its starting state.
         */
        enum class Selected {
            NONE, SELECTED, AVOID;

            fun next(): Selected = when (this) {
                NONE -> SELECTED
                SELECTED -> AVOID
                AVOID -> NONE
            }
        }
    }

    /**
     * Assigned in onActivityCreated through the activity, not the fragment view, so the ad view
     * belongs to the host activity's layout.
     */
    lateinit var mAdView: AdView

    /**
     * Narrowed to non-null with !!, so any call before onCreateView has produced a view, or after
     * it is gone, throws instead of returning null.
     */
    override fun getView(): View = super.getView()!!
    /**
     * Current recipe list. setupFilters writes it, both from its scheduled subscriptions and from
     * a coroutine, and the adapter subscription in setupRecipes reads it.
     */
    val recipeList = MutableProperty<List<Recipe>>(emptyList())
    // Filter state per ingredient, indexed by ingredient code
    val filters: Array<MutableProperty<Selected>> =
        Array(10) { MutableProperty(Selected.NONE) }
    /**
     * Ingredients currently in the SELECTED state, kept in step by the mirroring subscription in
     * setupFilters and passed to RecipeGenerator as the wanted ingredients.
     */
    val activeFilters = arrayListOf<Ingredient>()
    /**
     * Ingredients currently in the AVOID state, kept by the same subscription and passed to
     * RecipeGenerator as the ingredients to exclude.
     */
    val activeAvoiders = arrayListOf<Ingredient>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adapters are cleared before one is added, so a second onCreate does not leave two
        // adapters printing every log line twice.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the fragment was built without getBundledParameters, the value is null and the `as
        // Int` cast throws.
        val pokeId = arguments.getSerializable(POKEMON_ID_KEY) as Int
        // The four setup methods re-run on every list emission. If no Pokémon matches pokeId,
        // nothing is drawn.
        DataProvider.pokemons.observable.onUI().subscribe {
            it.find { it.pokemon.id == pokeId }?.let {
                setupType(it)
                setupTitle(it)
                setupEvolutionChains(it)
                setupMoves(it)
            }
        } bag dispBag

        mAdView = activity.findViewById(R.id.pokemon_detail_ad)
        if (DataProvider.isPremium(activity)) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            // The request is built inside a coroutine, and the load is posted back with
            // runOnUiThread because the ad view must be touched on the main thread. If the
            // fragment has been detached by then, `activity` is null and no ad is loaded.
            launch {
                // AdMob network extra that limits served ads to the G content rating.
                val extras = Bundle().apply { putString("max_ad_content_rating", "G") }
                val adRequest =
                    AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
                activity?.runOnUiThread { mAdView.loadAd(adRequest) }
            }
        }
    }

    /**
     * The first type is always filled in. The second type is optional.
     */
    private fun setupType(pokemon: PokeQuestPokemon) {
        view.findViewById<TextView>(R.id.pokemon_type1).apply {
            text = pokemon.pokemon.type1.column
            background = ContextCompat.getDrawable(this@PokeDetailFragment.context, pokemon.pokemon.type1.background())
        }

        view.findViewById<TextView>(R.id.pokemon_type2).apply {
            pokemon.pokemon.type2?.let {
                visibility = View.VISIBLE
                text = it.column
                background = ContextCompat.getDrawable(this@PokeDetailFragment.context, it.background())
            } ?: run {
                // INVISIBLE rather than GONE keeps the slot's space, so the first badge does not
                // shift when there is no second type.
                visibility = View.INVISIBLE
            }
        }
    }

    private fun setupTitle(pokemon: PokeQuestPokemon) {
        view.findViewById<TextView>(R.id.pokemon_name).apply {
            text = pokemon.pokemon.name
        }

        view.findViewById<ImageView>(R.id.pokemon_image).apply {
            setImageDrawable(pokemon.pokemon.imageDrawable(this@PokeDetailFragment.context))
        }
    }

    /**
     * Builds a horizontal move list. It combines the full move table with this Pokémon's move
     * entry and resolves each move id to a move. Regular moves come first, followed by DLC moves.
     */
    private fun setupMoves(pokemon: PokeQuestPokemon) {
        val adapter = PokemonMoveAdapter(dataSet = emptyList(), activity = activity)
        view.findViewById<RecyclerView>(R.id.pokemon_moves_list).apply {
            setHasFixedSize(false)
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = true
        }
        // Waits for a non-empty move table, so ids are never looked up against a table that has
        // not loaded yet.
        DataProvider.moves.observable.filter { it.isNotEmpty() }
            .combineLatest(DataProvider.pokeMovesFor(pokemon.pokemon.id))
            .schedule()
            .map { (byId, pokeMove) ->
                val specialMoves = pokeMove.dlcMoves?.mapNotNull { byId[it] } ?: emptyList()
                // Regular ids missing from byId are logged and dropped. The !! in the following
                // map relies on this filter having already removed them.
                pokeMove.moves.filter {
                    val nullCase = byId[it] == null
                    if (nullCase) Log.wtf("MOVE_NOT_FOUND", "MOVE_NOT_FOUND FOR POKEMON ${pokemon.pokemon.name}")
                    !nullCase
                }.map {
                    byId[it]!!
                } + specialMoves
            }
            .subscribe {
                // The title and adapter are changed through runOnUiThread, because these are view
                // updates.
                activity.runOnUiThread {
                    when {
                        // The count covers regular plus DLC moves. For example, 4 resolved regular
                        // moves and 1 DLC move give "Moves (5)".
                        it.isNotEmpty() ->
                            view.findViewById<TextView>(R.id.pokemon_moves_title).text =
                                    "Moves (${it.size})"
                        else -> view.findViewById<TextView>(R.id.pokemon_moves_title).text =
                                "Moves"
                    }
                    // toSet drops duplicates, so a DLC move that repeats a regular one is counted
                    // in the title but listed once.
                    adapter.updateDataset(it.toSet())
                }
            } bag dispBag
    }

    /**
     * Inflates one row per evolution chain, then picks which Pokémon the recipe section is
     * computed for.
     */
    private fun setupEvolutionChains(pokemon: PokeQuestPokemon) {
        val chainContainerView = view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains)
        // A container that already has rows means an earlier emission built it. Returning here
        // also skips setupRecipes, so recipes and filters are set up only once.
        if (chainContainerView.childCount > 0) return

        val evolutionChains = pokemon.evolutionChains()
        // Each row is inflated against the container with attachToRoot false, so it takes the
        // container's layout params. It is then added explicitly after its slots are filled.
        evolutionChains.forEach { evolutionChain ->
            val evolutionChainView = layoutInflater.inflate(
                    R.layout.pokemon_evolution_chain,
                    view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains),
                    false)
            setupEvolutionChain(evolutionChain, evolutionChainView)
            view.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains)
                .addView(evolutionChainView)
        }
        when {
            // A basic Pokémon gets its own recipes, and the "recipes are for another Pokémon"
            // disclaimer card is hidden.
            pokemon.evolution.isBasic -> {
                view.findViewById<CardView>(R.id.pokemon_recipe_evolution_disclaimer).visibility =
                        View.GONE
                setupRecipes(pokemon)
            }
            else -> {
                // An evolved Pokémon shows recipes for the first member of its first chain, named
                // in the disclaimer. first() throws if there are no chains or the first chain is
                // empty.
                val basicPokemon = evolutionChains.first().first()
                view.findViewById<TextView>(R.id.pokemon_recipe_evolution_disclaimer_name).text =
                        "for ${basicPokemon.pokemon.name}"
                view.findViewById<ImageView>(R.id.pokemon_recipe_evolution_disclaimer_photo)
                    .setImageDrawable(basicPokemon.pokemon.imageDrawable(context))

                setupRecipes(basicPokemon)
            }
        }
    }

    /**
     * Fills up to three slots of one chain row, and hides the second and third slots with their
     * arrows when the chain is shorter. The level label under slot N shows the evolutionLevel of
     * the Pokémon in slot N+1. For example, a two-member chain sets evolution1_level to the second
     * member's level and hides arrow2 and slot 3. An empty chain leaves slot 1 as inflated.
     */
    private fun setupEvolutionChain(evolutionChain: List<PokeQuestPokemon>, evolutionChainView: View) {
        if (evolutionChain.isNotEmpty()) {
            evolutionChain[0].let {
                evolutionChainView.findViewById<ImageView>(R.id.pokemon_evolutions_evolution1_image)
                    .setImageDrawable(it.pokemon.imageDrawable(context))
                evolutionChainView.findViewById<TextView>(R.id.pokemon_evolutions_evolution1_name).text =
                        it.pokemon.name
                // Tapping a slot opens another detail activity for that Pokémon. The tapped view
                // is the shared element, under the transition name "pokemon-face".
                evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_evolution1)
                    .clickListener().observable.subscribe { view ->
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        view,
                        "pokemon-face"
                    )
                    ContextCompat.startActivity(
                        activity,
                        PokeDetailActivity.startIntent(
                            activity,
                            it.pokemon.id
                        ),
                        options.toBundle()
                    )
                } bag dispBag
            }
        }
        when {
            evolutionChain.size >= 2 -> {
                evolutionChain[1].let {
                    evolutionChainView.findViewById<ImageView>(R.id.pokemon_evolutions_evolution2_image)
                        .setImageDrawable(it.pokemon.imageDrawable(context))
                    evolutionChainView.findViewById<TextView>(R.id.pokemon_evolutions_evolution2_name).text =
                            it.pokemon.name
                    evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_evolution2)
                        .clickListener().observable.subscribe { view ->
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            view,
                            "pokemon-face"
                        )
                        ContextCompat.startActivity(
                            activity,
                            PokeDetailActivity.startIntent(
                                activity,
                                it.pokemon.id
                            ),
                            options.toBundle()
                        )
                    } bag dispBag

                    // The second member's evolution level goes on the first slot's label, between
                    // stage one and stage two.
                    evolutionChainView.findViewById<TextView>(R.id.pokemon_evolutions_evolution1_level).text =
                            "Lv. ${it.evolution.evolutionLevel}"
                }
            }
            else -> {
                // With fewer than two members, the first arrow and the second slot are removed
                // from layout.
                evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_arrow1).visibility =
                        View.GONE
                evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_evolution2).visibility =
                        View.GONE
            }
        }
        when {
            evolutionChain.size >= 3 -> {
                evolutionChain[2].let {
                    evolutionChainView.findViewById<ImageView>(R.id.pokemon_evolutions_evolution3_image)
                        .setImageDrawable(it.pokemon.imageDrawable(context))
                    evolutionChainView.findViewById<TextView>(R.id.pokemon_evolutions_evolution3_name).text =
                            it.pokemon.name
                    evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_evolution3)
                        .clickListener().observable.subscribe { view ->
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity,
                            view,
                            "pokemon-face"
                        )
                        ContextCompat.startActivity(
                            activity,
                            PokeDetailActivity.startIntent(
                                activity,
                                it.pokemon.id
                            ),
                            options.toBundle()
                        )
                    } bag dispBag
                    // The third member's level goes on the second slot's label.
                    evolutionChainView.findViewById<TextView>(R.id.pokemon_evolutions_evolution2_level).text =
                            "Lv. ${it.evolution.evolutionLevel}"
                }
            }
            else -> {
                // With fewer than three members, the second arrow and the third slot are removed.
                evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_arrow2).visibility =
                        View.GONE
                evolutionChainView.findViewById<View>(R.id.pokemon_evolutions_evolution3).visibility =
                        View.GONE
            }
        }
    }

    /**
     * Sets up a vertical recipe list. Nested scrolling is off, so the list scrolls with the outer
     * page. The list's subscription to recipeList is created before setupFilters starts writing to
     * it.
     */
    fun setupRecipes(pokemon: PokeQuestPokemon) {
        val adapter = PokemonRecipeAdapter(dataSet = emptyList(), activity = activity)
        view.findViewById<RecyclerView>(R.id.pokemon_recipe_list).apply {
            setHasFixedSize(false)
            layoutManager =
                LinearLayoutManager(context)
            setAdapter(adapter)
            isNestedScrollingEnabled = false
        }

        // Each new recipeList value replaces the adapter's data set.
        recipeList.observable().onUI().subscribe {
            adapter.updateDataset(it)
        } bag dispBag

        setupFilters(pokemon)
    }

    fun setupFilters(pokemon: PokeQuestPokemon) {
        // These three mappers turn an ingredient code into its icon, its border frame or its cross
        // overlay. Any other code throws IllegalStateException through error(). Codes are also
        // indices into `filters`, which has 10 slots, so non-NONE codes must fall within 0..9.
        val imageMapper: (Int) -> ImageView = {
            when (it) {
                Ingredient.SMALL_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_small_red)
                Ingredient.SMALL_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_small_blue)
                Ingredient.SMALL_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_small_yellow)
                Ingredient.SMALL_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_small_grey)
                Ingredient.RAINBOW.code -> view.findViewById(R.id.pokemon_recipe_filter_rainbow)
                Ingredient.BIG_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_big_red)
                Ingredient.BIG_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_big_blue)
                Ingredient.BIG_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_big_yellow)
                Ingredient.BIG_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_big_grey)
                Ingredient.LEGENDARY.code -> view.findViewById(R.id.pokemon_recipe_filter_legendary)
                else -> error("No view for this code")
            }
        }

        // Border frame whose background colour marks the SELECTED state.
        val borderMapper: (Int) -> FrameLayout = {
            when (it) {
                Ingredient.SMALL_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_small_red_border)
                Ingredient.SMALL_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_small_blue_border)
                Ingredient.SMALL_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_small_yellow_border)
                Ingredient.SMALL_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_small_grey_border)
                Ingredient.RAINBOW.code -> view.findViewById(R.id.pokemon_recipe_filter_rainbow_border)
                Ingredient.BIG_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_big_red_border)
                Ingredient.BIG_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_big_blue_border)
                Ingredient.BIG_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_big_yellow_border)
                Ingredient.BIG_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_big_grey_border)
                Ingredient.LEGENDARY.code -> view.findViewById(R.id.pokemon_recipe_filter_legendary_border)
                else -> error("No view for this code")
            }
        }

        // Cross overlay that is visible only in the AVOID state.
        val crossMapper: (Int) -> ImageView = {
            when (it) {
                Ingredient.SMALL_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_small_red_cross)
                Ingredient.SMALL_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_small_blue_cross)
                Ingredient.SMALL_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_small_yellow_cross)
                Ingredient.SMALL_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_small_grey_cross)
                Ingredient.RAINBOW.code -> view.findViewById(R.id.pokemon_recipe_filter_rainbow_cross)
                Ingredient.BIG_RED.code -> view.findViewById(R.id.pokemon_recipe_filter_big_red_cross)
                Ingredient.BIG_BLUE.code -> view.findViewById(R.id.pokemon_recipe_filter_big_blue_cross)
                Ingredient.BIG_YELLOW.code -> view.findViewById(R.id.pokemon_recipe_filter_big_yellow_cross)
                Ingredient.BIG_GREY.code -> view.findViewById(R.id.pokemon_recipe_filter_big_grey_cross)
                Ingredient.LEGENDARY.code -> view.findViewById(R.id.pokemon_recipe_filter_legendary_cross)
                else -> error("No view for this code")
            }
        }

        // Each tap cycles the ingredient through none -> selected -> avoid
        Ingredient.values().filter { it != Ingredient.NONE }.forEach { ingredient ->
            imageMapper(ingredient.code).clickListener().observable.subscribe {
                // A tap only advances the stored state, for example from SELECTED to AVOID. The
                // subscriptions below react to the change.
                filters[ingredient.code].value = filters[ingredient.code].value.next()
            } bag dispBag
        }

        // Mirrors each ingredient's state into the two shared lists and into its border colour and
        // cross visibility.
        Ingredient.values().filter { it != Ingredient.NONE }.forEach { ingredient ->
            filters[ingredient.code].observable().subscribe {
                when (it) {
                    // NONE removes the ingredient from both lists, restores the plain border
                    // colour and hides the cross.
                    Selected.NONE -> {
                        activeFilters.remove(ingredient)
                        activeAvoiders.remove(ingredient)
                        borderMapper(ingredient.code).setBackgroundColor(
                                ContextCompat.getColor(
                                        context,
                                        R.color.colorTertiary
                                )
                        )
                        crossMapper(ingredient.code).visibility = View.GONE
                    }
                    // SELECTED moves the ingredient from the avoid list to the wanted list and
                    // highlights the border.
                    Selected.SELECTED -> {
                        activeAvoiders.remove(ingredient)
                        activeFilters.add(ingredient)
                        borderMapper(ingredient.code).setBackgroundColor(
                                ContextCompat.getColor(
                                        context,
                                        R.color.colorTertiarySelected
                                )
                        )
                        crossMapper(ingredient.code).visibility = View.GONE
                    }
                    // AVOID moves the ingredient to the avoid list, keeps the plain border and
                    // shows the cross instead.
                    Selected.AVOID -> {
                        activeAvoiders.add(ingredient)
                        activeFilters.remove(ingredient)
                        borderMapper(ingredient.code).setBackgroundColor(
                                ContextCompat.getColor(
                                        context,
                                        R.color.colorTertiary
                                )
                        )
                        crossMapper(ingredient.code).visibility = View.VISIBLE
                    }
                }
            } bag dispBag
        }

        // These are registered after the mirroring subscriptions, and they recompute recipes from
        // the lists those subscriptions maintain, whenever any ingredient's state changes.
        Ingredient.values().filter { it != Ingredient.NONE }.forEach { ingredient ->
            filters[ingredient.code].observable(true).schedule().subscribe {
                // The result replaces recipeList, which the adapter subscription in setupRecipes
                // shows.
                recipeList.value = RecipeGenerator.recipesFor(pokemon, activeFilters, activeAvoiders)
            } bag dispBag
        }

        // This first computation runs once with no filters, so recipes appear before any filter is
        // touched. It runs inside launch to keep the generator off the calling thread, so it is
        // given empty lists rather than the ones that taps change on the UI thread.
        launch {
            recipeList.value = RecipeGenerator.recipesFor(pokemon, emptyList(), emptyList())
        }

    }

    /**
     * Inflates the whole detail layout. With a null inflater this returns null, and the overridden
     * getView would then throw.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater?.inflate(R.layout.pokemon_content, container, false)


}
