/*
 * Shows the details of one move, chosen by an integer id passed in the fragment arguments. Once
 * the activity exists, it subscribes to the moves observable, and whenever an emitted collection
 * holds that id it fills the title, type, stone slots and the list of Pokemon that learn the move.
 * Subscriptions are bagged into dispBag from ReactiveFragment. A banner ad is hidden for premium
 * users; otherwise its request is built in a coroutine and loaded back on the UI thread.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.moveDetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v4.content.ContextCompat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.ads.mediation.admob.AdMobAdapter
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import kotlinx.coroutines.experimental.launch
import me.lanvotix.pokemonQuestBuddy.Activities.Home.PokemonAdapter
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.onUI
import me.lanvotix.pokemonQuestBuddy.utils.schedule
import me.lanvotix.pokemonQuestBuddy.utils.toUI

class MoveDetailFragment : ReactiveFragment() {

    lateinit var mAdView: AdView

    /**
     * Returns a non-null view, so it throws if called before onCreateView has produced one or
     * after the view is gone.
     */
    override fun getView(): View = super.getView()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The log adapters are global, so the earlier creations' ones are cleared first.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The id is read as a Serializable and cast to Int, so a fragment created without
        // getBundledParameters fails here.
        val moveId = arguments.getSerializable(MOVE_ID_KEY) as Int
        DataProvider.moves.observable.onUI().subscribe {
            // Emissions that lack this id are ignored, so the screen stays blank until a
            // collection containing the move arrives. Each matching emission repeats every step,
            // including creating a new adapter and subscription in setupPokemon.
            it[moveId]?.let {
                setupTitle(it)
                setupType(it)
                setUpStones(it)
                setupPokemon(it)
            }
        }.bag(dispBag)
        // This lookup works here because onActivityCreated runs after onCreateView has inflated
        // the layout.
        mAdView = view.findViewById(R.id.move_detail_ad)
        val isPremium = DataProvider.isPremium(activity)
        if (isPremium) {
            mAdView.visibility = View.GONE
        } else {
            mAdView.visibility = View.VISIBLE
            // loadAd has to run on the main thread, hence runOnUiThread. If the fragment is
            // detached by then, the null activity means no ad is loaded.
            launch {
                val extras = Bundle()
                // This AdMob network extra caps ad content at the G rating.
                extras.putString("max_ad_content_rating", "G")
                val adRequest = AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
                activity?.runOnUiThread { mAdView.loadAd(adRequest) }
            }
        }
    }

    private fun setupType(move: Move) {
        view.findViewById<TextView>(R.id.move_type).text = move.type.column
        view.findViewById<TextView>(R.id.move_type).background = ContextCompat.getDrawable(context, move.type.background())
    }

    private fun setupStats(move: Move) {
        view.findViewById<TextView>(R.id.move_attack).text = "${move.attack}"
        view.findViewById<TextView>(R.id.move_wait).text = "${move.wait}"
        view.findViewById<TextView>(R.id.move_tier).text = move.tier.representation
        view.findViewById<FrameLayout>(R.id.move_tier_background).setBackgroundColor(ContextCompat.getColor(context, move.tier.color))
    }

    private fun setupTitle(move: Move) {
        view.findViewById<TextView>(R.id.move_name).text = move.name
        view.findViewById<TextView>(R.id.move_tier).text = move.tier.shortRepresentation
        view.findViewById<TextView>(R.id.move_attack).text = "${move.attack}"
        view.findViewById<TextView>(R.id.move_wait).text = "${move.wait}"
        val backgroundView = view.findViewById<FrameLayout>(R.id.move_tier_background)
        backgroundView.background = move.tier.backgroundDrawable(context, 20f)
        view.findViewById<ImageView>(R.id.move_image_content).setImageDrawable(move.imageDrawable(context))
        view.findViewById<TextView>(R.id.move_description).text = move.description
        view.findViewById<TextView>(R.id.move_pokemon_list_title).text = "Pokemons that learn ${move.name}"
    }

    /**
     * Each stone supplies its own view id. Only listed stones are made visible; other slots keep
     * the layout's default visibility.
     */
    private fun setUpStones(move: Move) {
        move.stones.forEach {
            view!!.findViewById<FrameLayout>(it.id).visibility = View.VISIBLE
        }
    }

    fun setupPokemon(move: Move) {
        // The list starts empty and is filled later by updateDataset with each list that
        // pokemonsForMove emits.
        val adapter = PokemonAdapter(emptyList<PokeQuestPokemon>(), activity)
        view.findViewById<RecyclerView>(R.id.move_pokemon_list).apply {
            setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
            isNestedScrollingEnabled = false
        }
        DataProvider.pokemonsForMove(move).schedule().toUI().subscribe {
            adapter.updateDataset(it)
        }.bag(dispBag)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater yields a null view, which would make the getView override throw later.
        return inflater?.inflate(R.layout.move_content, container, false)
    }

    companion object {
        private const val MOVE_ID_KEY = "movedetail_fragment_move_id"
        /**
         * Stores the id under the same key that onActivityCreated reads and casts back to Int.
         */
        fun getBundledParameters(moveId: Int): Bundle {
            val bundle = Bundle()
            bundle.putSerializable(MOVE_ID_KEY, moveId)
            return bundle
        }
    }
}
