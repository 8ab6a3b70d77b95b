/*
 * Runs under Robolectric and round-trips PokeMove and PokemonCategory values through the shared
 * PokemonQuestBuddyDBHelper. It uses the helper's write, getPokeMoves, pokemonsForMove,
 * writeCategories and getCategories extensions. The first test writes a large batch and reads it
 * back, then writes a small set to check which pokémon count as knowing a move. The second test
 * checks that a repeated category write keeps one row.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence

import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Tier
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.pokemonsForMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.write
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeCategories
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PokeMovesStorageTest {

    @Test
    fun pokeMovesRoundTripThroughBothTablesInBatches() {
        val db = PokemonQuestBuddyDBHelper.shared(RuntimeEnvironment.getApplication())
        // 600 regular rows: more than one insert statement takes
        val written = (1000 until 1120).map { id ->
            PokeMove(id, (0 until 5).map { id * 10 + it }, if (id % 2 == 0) listOf(id, id + 1) else null,
                    if (id % 3 == 0) AttackMode.MELEE else AttackMode.RANGE)
        }
        db.write(written)

        // Only ids from 1000 up are kept and then sorted, since rows from other sources or the
        // store's read order would break the equality.
        val read = db.getPokeMoves().filter { it.pokemonId >= 1000 }.sortedBy { it.pokemonId }
        assertEquals(written, read)
        // read[1] is id 1001, which is odd, so a pokémon written with null DLC moves reads back as
        // null rather than an empty list.
        assertNull(read[1].dlcMoves)

        val move = Move("Tackle", PokemonType.Normal, Tier.F, 1, 1, emptySet(), "")
        db.write(listOf(PokeMove(1, listOf(move.id), null, AttackMode.MELEE), PokeMove(7, listOf(5, move.id), listOf(move.id), AttackMode.RANGE),
                PokeMove(9, emptyList(), listOf(move.id), AttackMode.RANGE)))
        // only the regular moves count, and the earlier rows are gone
        assertEquals(listOf(1, 7), db.pokemonsForMove(move).sorted())
        // A move that no row lists gives an empty list.
        assertEquals(emptyList<Int>(), db.pokemonsForMove(Move("X", PokemonType.Normal, Tier.F, 1, 1, emptySet(), "")))
    }

    @Test
    fun aCategoryWrittenAgainReplacesItsRow() {
        val db = PokemonQuestBuddyDBHelper.shared(RuntimeEnvironment.getApplication())
        val category = PokemonCategory("Zubat", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        repeat(2) { db.writeCategories(listOf(category)) }
        // Written twice under the same name, the category still counts once.
        assertEquals(1, db.getCategories().count { it.pokemonName == "Zubat" })
    }
}
