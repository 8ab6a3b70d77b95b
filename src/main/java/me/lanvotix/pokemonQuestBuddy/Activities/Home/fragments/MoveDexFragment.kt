/*
 * Shows every move from DataProvider in a list that the user can filter by name and sort by type,
 * tier or name. onActivityCreated wires the views in order: setupRecyclerView must run first,
 * because later subscriptions read the lateinit recyclerView and cast its adapter to MoveAdapter.
 * Text input and DataProvider.moves are combined, filtered and sorted into the moves property, and
 * a change to currentSort re-sorts that same list. Every subscriber on moves pushes the list to
 * the adapter, and every subscription is added to dispBag.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import me.lanvotix.pokemonQuestBuddy.Activities.Home.MoveAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.listener
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.onUI

class MoveDexFragment : ReactiveFragment() {

    /**
     * Assigned only in setupRecyclerView; reading it before then throws.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Mirrors the latest search text so the clear button can switch its icon and its behaviour.
     */
    val filterString = MutableProperty("")
    val moves = MutableProperty<List<Move>>(emptyList())
    /**
     * Tier is the starting order until the user picks another option from the popup menu.
     */
    val currentSort = MutableProperty(Sorted.TIER)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing first keeps each creation of the fragment from adding another AndroidLogAdapter
        // on top of the old ones.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())

        supportActivity.supportActionBar?.title = "MoveDex"
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater?.inflate(R.layout.moves_content, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupRecyclerView()
        setupFilterField()
        setupSort()
        setupPullDownToRefresh()
    }

    private fun setupPullDownToRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.moves_swipe_refresh).apply {
            setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary),
                    ContextCompat.getColor(context, R.color.colorPrimaryDark),
                    ContextCompat.getColor(context, R.color.colorAccent))
            // The swipe layout is passed along so that fetchPokedexData can reach the refresh
            // indicator.
            setOnRefreshListener {
                fetchPokedexData(findViewById<SwipeRefreshLayout>(R.id.moves_swipe_refresh))
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.moves_list)
        recyclerView.setHasFixedSize(true)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // Starts empty; the moves subscriber in setupFilterField fills it through updateDataset.
        recyclerView.adapter = MoveAdapter(emptyList(), activity!!)
        this.recyclerView = recyclerView
    }

    private fun setupSort() {

        val sortButton = view!!.findViewById<ImageButton>(R.id.movedex_sort)
        sortButton.clickListener().observable.subscribe {
            // A new popup menu is built on each click, and the chosen item's id is mapped back to
            // a Sorted value.
            PopupMenu(activity, view!!.findViewById(R.id.movedex_sort)).apply {
                menuInflater.inflate(R.layout.movedex_sort_options, menu)
                setOnMenuItemClickListener {
                    currentSort.value = Sorted.fromId(it.itemId)
                    // Returning true marks the menu click as handled.
                    true
                }
                show()
            }
        }.bag(dispBag)
    }

    private fun setupFilterField() {
        val searchField = view!!.findViewById<EditText>(R.id.moves_filter)
        searchField.isSelected = false

        val clearButton = view!!.findViewById<ImageView>(R.id.moves_filter_button).apply {
            clickListener().observable.subscribe {

                // The button has two roles: with an empty filter it drops focus and hides the
                // keyboard, and otherwise it clears the typed text.
                if (filterString.value == "") {
                    view!!.findViewById<EditText>(R.id.moves_filter).apply {
                        clearFocus()
                        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        activity!!.currentFocus?.let { inputManager.hideSoftInputFromWindow(it.windowToken, 0) }
                    }
                } else {
                    searchField.text.clear()
                }

            }.bag(dispBag)
        }

        filterString.observable().onUI().subscribe {
            // A search icon is shown while the filter is empty, and a clear icon whenever there is
            // text.
            val drawableId = if (it == "") R.drawable.ic_search_white else R.drawable.ic_clear

            ContextCompat.getDrawable(context, drawableId)?.let { clearButton.setImageDrawable(it) }
        }.bag(dispBag)

        // This emits again whenever either the move data or the search text changes, so a refresh
        // reapplies the current filter.
        DataProvider.moves.observable
                .combineLatest(searchField.listener().observable)
                .map { (moves, filter) ->
                    filterString.value = filter
                    // Keep only the moves whose name contains the filter, ignoring case
                    moves.filter { move ->
                        move.value.name.toLowerCase().contains(filter.toLowerCase())
                    }
                }
                .onUI()
                .subscribe {
                    // Moves are ordered by the current sort key, and ties fall back to name order.
                    // For example, two moves of the same tier are ordered alphabetically.
                    moves.value = it.values.toList().sortedWith(compareBy(currentSort.value.sorter, Sorted.NAME.sorter))
                }.bag(dispBag)

        // This re-sorts the already filtered list without filtering it again.
        currentSort.observable().subscribe { sort ->
            moves.value = moves.value.sortedWith(compareBy(sort.sorter, Sorted.NAME.sorter))
        }.bag(dispBag)

        moves.observable().onUI().subscribe {
            (recyclerView.adapter as MoveAdapter).updateDataset(it)
        }.bag(dispBag)
    }

    /**
     * Each option pairs a key extractor, run as an extension on Move, with the id of its menu
     * item.
     */
    enum class Sorted(
            val sorter: Move.() -> Comparable<*>,
            val id: Int) {
        TYPE({ this.type }, R.id.movedex_sort_option_type),
        TIER({ this.tier.order }, R.id.movedex_sort_option_tier),
        NAME({ this.name }, R.id.movedex_sort_option_name);

        companion object {
            /**
             * first throws NoSuchElementException if no option has the given id.
             */
            fun fromId(id: Int): Sorted = Sorted.values().first { it.id == id }
        }
    }
}
