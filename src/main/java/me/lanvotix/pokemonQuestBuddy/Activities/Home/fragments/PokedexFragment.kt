/*
 * Shows the Pokédex as a list of Pokémon filtered by a name-prefix search field, with
 * pull-to-refresh and a fetch when the stored last-fetch date is over a day old. onCreateView
 * inflates the layout, then onActivityCreated wires the list, loads the databases, binds the
 * filter and the refresh gesture, since each step looks up views in that layout. The filter
 * pipeline joins DataProvider.pokemons with the field's text stream, stores the text in
 * filterString and hands the matching list to the adapter on the UI thread. filterString in turn
 * picks the button's icon and what a tap on it does, and every subscription is added to dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import java.util.Date

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.getDate
import me.lanvotix.pokemonQuestBuddy.utils.listener
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.plusDays

class PokedexFragment : ReactiveFragment() {
    lateinit var recyclerView: RecyclerView
    /**
     * Holds the latest filter text, where "" means no filter: that selects the search icon and
     * makes the button hide the keyboard instead of clearing text.
     */
    val filterString = MutableProperty<String>("")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The log adapters are global, so the earlier creations' ones are cleared first.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        supportActivity.supportActionBar?.let { it.title = getString(R.string.app_name_short) }
        setHasOptionsMenu(true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupRecyclerView()
        DataProvider.loadAllDatabases()
        setupFilterField()
        setupPullDownToRefresh()
        // Refresh automatically when the last fetch is older than a day
        if (context!!.getDate(lastFetchDate).before(Date().plusDays(-1))) {
            fetchPokedexData(view!!.findViewById(R.id.pokedex_swipe_refresh))
        }
    }

    private fun setupRecyclerView() {
        // Must run before setupFilterField, whose subscriber casts recyclerView.adapter to
        // PokemonAdapter.
        recyclerView = view!!.findViewById<RecyclerView>(R.id.home_pokemon_list)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Starts empty; rows appear when the filter pipeline first delivers a list.
        recyclerView.adapter = PokemonAdapter(listOf<PokeQuestPokemon>(), activity!!)
    }

    private fun setupFilterField() {
        view!!.findViewById<EditText>(R.id.home_pokemon_filter).isSelected = false
        view!!.findViewById<ImageView>(R.id.home_pokemon_filter_button).clickListener().observable
                .subscribe {
                    // With no filter the button closes the search by dropping focus and hiding the
                    // keyboard; with a filter it empties the field instead.
                    if (filterString.value == "") {
                        view!!.findViewById<EditText>(R.id.home_pokemon_filter).clearFocus()
                        val inputManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                        // The keyboard is hidden through the focused view's window token, so
                        // nothing happens when no view has focus.
                        activity!!.currentFocus?.let { inputManager.hideSoftInputFromWindow(it.windowToken, 0) }
                    } else {
                        view!!.findViewById<EditText>(R.id.home_pokemon_filter).text.clear()
                    }
                }.bag(dispBag)

        filterString.observable().onUI().subscribe {
            // Icon tracks filterString: search icon when empty, clear icon otherwise, matching the
            // button's two behaviors.
            val imageResource = if (it == "") {
                R.drawable.ic_search_white
            } else {
                R.drawable.ic_clear
            }
            ContextCompat.getDrawable(context!!, imageResource)?.let {
                view!!.findViewById<ImageView>(R.id.home_pokemon_filter_button).setImageDrawable(it)
            }
        }.bag(dispBag)

        DataProvider.pokemons.observable.combineLatest(
            view!!.findViewById<EditText>(R.id.home_pokemon_filter).listener().observable
        )
                .map { (pokemons, filterText) ->
                    filterString.value = filterText
                    // Case-insensitive prefix match: "pi" keeps Pikachu and Pidgey but drops
                    // Raichu, and an empty filter keeps every Pokémon.
                    pokemons.filter {
                        it.pokemon.name.toLowerCase().startsWith(filterText.toLowerCase())
                    }
                }
                .onUI().subscribe {
                    (recyclerView.adapter as PokemonAdapter).updateDataset(it)
                }.bag(dispBag)
    }

    private fun setupPullDownToRefresh() {
        val refreshView = view!!.findViewById<SwipeRefreshLayout>(R.id.pokedex_swipe_refresh)
        refreshView.setColorSchemeColors(
            ContextCompat.getColor(refreshView.context, R.color.colorPrimary),
            ContextCompat.getColor(refreshView.context, R.color.colorPrimaryDark),
            ContextCompat.getColor(refreshView.context, R.color.colorAccent)
        )
        // A manual pull fetches regardless of how recent the last fetch was.
        refreshView.setOnRefreshListener {
            fetchPokedexData(view!!.findViewById(R.id.pokedex_swipe_refresh))
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the container only supplies layout parameters.
        return inflater?.inflate(R.layout.pokedex_content, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Hides the home action while this screen is shown.
        menu.findItem(R.id.action_home).isVisible = false
    }

    companion object {
        /**
         * Key handed to getDate to read the last-fetch time compared in onActivityCreated.
         */
        const val lastFetchDate = "pokedex_last_fetched_moves"
    }
}
