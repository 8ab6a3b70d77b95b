/*
 * Base fragment that gathers Rx subscriptions in dispBag and disposes them all in onDestroy, and
 * offers a pokedex refresh. fetchPokedexData shows the refresh spinner, then requests pokedex,
 * categories, evolutions, poke-moves and moves, loading each result into DataProvider as it
 * arrives. Both groups are combined and passed through stopRefreshing with the refresh layout. On
 * success it shows a toast and saves the fetch date; on error it reloads the local databases
 * instead.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import io.reactivex.disposables.Disposable

import java.util.Date

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.PokedexFragment
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.request.PokemonQuestBuddyService
import me.lanvotix.pokemonQuestBuddy.services.request.pokeMoves
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest
import me.lanvotix.pokemonQuestBuddy.utils.combineLatestPair
import me.lanvotix.pokemonQuestBuddy.utils.schedule
import me.lanvotix.pokemonQuestBuddy.utils.stopRefreshing
import me.lanvotix.pokemonQuestBuddy.utils.toUI
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI
import me.lanvotix.pokemonQuestBuddy.utils.saveDate

open class ReactiveFragment : Fragment() {

    lateinit var supportActivity: AppCompatActivity

    val dispBag = arrayListOf<Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the host activity is not an AppCompatActivity.
        supportActivity = activity as AppCompatActivity
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing every bagged subscription stops results from reaching a destroyed fragment;
        // the list is then emptied.
        dispBag.forEach { it.dispose() }
        dispBag.removeAll { _ -> true }
    }

    fun fetchPokedexData(refreshLayout: SwipeRefreshLayout) {
        val service = PokemonQuestBuddyService.shared

        // The spinner starts before any request is made.
        refreshLayout.isRefreshing = true

        val movesObservable = service.pokeMoves().schedule()
                .combineLatest(service.moves().schedule())
                .doOnNext {
                    // first holds the poke-moves result and second the moves result.
                    DataProvider.loadPokeMoves(it.first)
                    DataProvider.loadMoves(it.second)
                }

        val pokedexObservable = service.pokedex().schedule()
                .combineLatest(service.pokeCategories().schedule())
                .combineLatestPair(service.pokeEvolutions().schedule())
                .doOnNext {
                    // Pokedex, categories and evolutions are merged together in a single call.
                    DataProvider.mergeValues(it.first, it.second, it.third)
                }


        // The subscriber fires only after both groups have emitted; activity!! throws if the
        // fragment is detached.
        val observable = pokedexObservable.combineLatest(movesObservable).stopRefreshing(activity!!,refreshLayout)


        val subscription = toUI(observable).subscribe({
            ToastUI(activity!!, context!!.getString(R.string.pokedex_success_refresh), Toast.LENGTH_SHORT)
            context!!.saveDate(PokedexFragment.lastFetchDate, Date())
        },{ error ->
            Log.w("Pokedex Fetch Error",error.toString())
            // Any failed request falls back to the locally stored data, so the screen still has
            // content.
            DataProvider.loadAllDatabases()
            ToastUI(activity!!, context!!.getString(R.string.pokedex_fail_refresh), Toast.LENGTH_SHORT)
        })


        // Bagging the subscription ensures onDestroy disposes it.
        subscription.bag(dispBag)


    }
}
