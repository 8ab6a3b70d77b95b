/*
 * Checks the data pipeline against the local backend. Starting home fetches the five endpoints,
 * stores the last fetch time, fills DataProvider's Pokémon and moves, joins evolutions, categories
 * and poke moves, and writes all of it to SQLite. When the backend then answers 503, a pull to
 * refresh reports failure yet reloads the same Pokémon, moves and poke moves from the database.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v4.widget.SwipeRefreshLayout
import me.lanvotix.pokemonQuestBuddy.Backend
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.pull
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.startHome
import me.lanvotix.pokemonQuestBuddy.utils.getDate
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DataRefreshTest {

    @Test
    fun refreshFetchesTheBackendStoresItAndFallsBackToSQLite() {
        // Taken before the activity starts, so the stored fetch time must be at least this value.
        val start = System.currentTimeMillis()
        val activity = startHome()

        // the automatic refresh at start fetched the five endpoints
        assertTrue(Backend.requests.containsAll(listOf("pokedex", "poke_categories", "poke_evolutions", "moves", "poke_moves")))
        assertEquals(activity.getString(R.string.pokedex_success_refresh), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.getDate("pokedex_last_fetched_moves").time >= start)

        idleUntil { DataProvider.pokemons.value.size == 13 && DataProvider.moves.value.size == 14 }
        val pokemons = DataProvider.pokemons.value
        val ivysaur = pokemons.first { it.pokemon.name == "Ivysaur" }
        assertEquals(1, ivysaur.evolution.previous)
        assertEquals(16, ivysaur.evolution.evolutionLevel)
        assertEquals("Ivysaur", ivysaur.category!!.pokemonName)
        assertTrue(pokemons.first { it.pokemon.name == "Eevee" }.evolution.isBasic)
        val moves = movesNow()
        // PREVIOUS takes the mode of the row before it
        assertEquals(AttackMode.MELEE, DataProvider.pokeMovesFor(2).blockingFirst().autoAttack)
        assertEquals(listOf("Leaf Storm".toMoveId()), DataProvider.pokeMovesFor(1).blockingFirst().dlcMoves)

        // everything reaches SQLite
        val db = PokemonQuestBuddyDBHelper.shared(activity)
        // Waits until every Pokémon id has poke move rows in SQLite, so the fallback below has
        // complete data to read.
        idleUntil { db.getPokeMoves().map { it.pokemonId }.containsAll(pokemons.map { it.pokemon.id }) }

        // From here on, every backend request answers 503.
        Backend.down = true
        // Clears the start-up success toast, so the wait below sees only the refresh's own toast.
        ShadowToast.reset()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.pokedex_swipe_refresh)
        refresh.pull()
        // A new list object, compared by identity, shows the data was reloaded rather than left in
        // place.
        idleUntil { ShadowToast.getTextOfLatestToast() != null && DataProvider.pokemons.value !== pokemons }
        assertEquals(activity.getString(R.string.pokedex_fail_refresh), ShadowToast.getTextOfLatestToast())
        idleUntil { !refresh.isRefreshing }
        // Both lists are sorted by id, so only their content has to match and not their order.
        assertEquals(pokemons.sortedBy { it.pokemon.id }, DataProvider.pokemons.value.sortedBy { it.pokemon.id })
        assertEquals(moves, movesNow())
        val bulbasaur = DataProvider.pokeMovesFor(1).blockingFirst()
        assertEquals(listOf("Vine Whip", "Razor Leaf", "Tackle").map { it.toMoveId() }, bulbasaur.moves)
        assertEquals(AttackMode.MELEE, bulbasaur.autoAttack)
        // Pokémon 4 has no DLC moves, which reads back as null rather than an empty list.
        assertNull(DataProvider.pokeMovesFor(4).blockingFirst().dlcMoves)
    }

    /**
     * Compares moves as a set of these fields, so map order and any other fields are ignored.
     */
    private fun movesNow() = DataProvider.moves.value.values
            .map { listOf(it.name, it.type, it.tier, it.attack, it.wait, it.stones, it.description) }.toSet()
}
