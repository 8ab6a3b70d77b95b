/*
 * Checks how the app's Moshi instance decodes rows into Move, PokeMove, Pokemon and
 * PokemonCategory, and how Tier.from and DateAdapter read single cells. Each row is a JSON array
 * of cells read by position. Each test passes a literal JSON string through parse and asserts on
 * the decoded fields, including derived ones such as ids and image names. No state is shared
 * between tests.
 */
package me.lanvotix.pokemonQuestBuddy.adapters

import com.squareup.moshi.Types
import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Stones
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Tier
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.*
import me.lanvotix.pokemonQuestBuddy.services.request.NetworkSettings
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

class AdaptersTest {

    /**
     * Reified T lets one helper build the List<T> adapter for any row type, and the !! turns a
     * JSON null into a failure instead of a null list.
     */
    private inline fun <reified T> parse(json: String): List<T> = NetworkSettings.pokemonQuestBuddyMoshi
            .adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java)).fromJson(json)!!

    @Test
    fun moveCells() {
        // The placeholders "-" and "?" both read as 0, and "X" and "x" both mark a stone. Cells
        // after the description are ignored, and the hyphen in the name reads like a space when
        // the id is derived.
        val (move) = parse<Move>("""[["Mega-Drain", "Grass", "B/C", "-", "?", "X", "", "", "x", "", "", "Drains.", "note", "more"]]""")
        assertEquals(0, move.attack)
        assertEquals(0, move.wait)
        assertEquals(Tier.B, move.tier)
        assertEquals(setOf(Stones.WAIT_LESS, Stones.SCATTER_SHOT), move.stones)
        assertEquals("Drains.", move.description)
        assertEquals("mega drain".toMoveId(), move.id)
        assertEquals("move_mega_drain", move.imageName)
    }

    @Test
    fun tierCells() {
        // Empty, "?" and lower-case "s" all fall to UNKNOWN, so matching is exact and
        // case-sensitive, while "B/S" reads as S.
        assertEquals(listOf(Tier.S, Tier.META, Tier.F, Tier.UNKNOWN, Tier.UNKNOWN, Tier.UNKNOWN),
                listOf("B/S", "META", "F", "", "?", "s").map { Tier.from(it) })
    }

    @Test(expected = Exception::class)
    fun unknownMoveTypeStopsTheParse() {
        // A type name that PokemonType lacks throws out of the whole list rather than skipping the
        // row.
        parse<Move>("""[["Shadow Ball", "Shadow", "S", 1, 1, "", "", "", "", "", "", "?"]]""")
    }

    @Test
    fun pokeMoveCells() {
        // A blank " " cell is dropped, a "(DLC)" suffix in any case moves the cell to dlcMoves
        // without the suffix, and "Melee" sets the attack mode.
        val (bulbasaur, ivysaur) = parse<PokeMove>("""[
            [1, "Bulbasaur", "Vine Whip", " ", "", "Leaf Storm (DLC)", "Ember (dlc)", "", "", "", "", "", "Tackle", "Melee", 3, "x"],
            [2, "Ivysaur", "Razor Leaf", "", "", "", "", "", "", "", "", "", "", "", "", ""]]""")
        assertEquals(listOf("Vine Whip", "Tackle").map { it.toMoveId() }, bulbasaur.moves)
        assertEquals(listOf("Leaf Storm", "Ember").map { it.toMoveId() }, bulbasaur.dlcMoves)
        assertEquals(AttackMode.MELEE, bulbasaur.autoAttack)
        // With no DLC cell the list is null, not empty, and an empty mode cell means PREVIOUS.
        assertNull(ivysaur.dlcMoves)
        assertEquals(AttackMode.PREVIOUS, ivysaur.autoAttack)
    }

    @Test
    fun pokemonAndCategoryCells() {
        val (pikachu) = parse<Pokemon>("""[[25, "Pikachu", "Electric", "", 320, 35, 55, 40, 50, 50, 90, 1, false]]""")
        assertEquals(PokemonType.Electric, pikachu.type1)
        assertNull(pikachu.type2)
        assertEquals("pokemon_face_25", pikachu.imageName)

        // An empty cell gives null, "all" expands to all four qualities in order, and
        // slash-separated codes keep their order, with "x" read as UNKOWN.
        val (category) = parse<PokemonCategory>("""[["Pikachu", "x", "all", "B/G", "", "x/SP", "VG", "", "", "", "", "", "", "", "", "", "", "", ""]]""")
        assertNull(category.isMulligan)
        assertEquals(listOf(BASIC, GOOD, VERY_GOOD, SPECIAL), category.isRed)
        assertEquals(listOf(BASIC, GOOD), category.isBlue)
        assertNull(category.isYellow)
        assertEquals(listOf(UNKOWN, SPECIAL), category.isGrey)
        assertEquals(9, category.recipes().size)
    }

    @Test
    fun dayMonthYearDates() {
        // 13 cannot be a month, so this pins the input order as day, month, year.
        assertEquals("2026-12-13", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DateAdapter().fromJson("13-12-2026")))
    }
}
