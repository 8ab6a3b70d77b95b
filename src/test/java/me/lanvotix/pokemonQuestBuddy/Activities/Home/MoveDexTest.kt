/*
 * End-to-end test of the move list screen. It waits for the 14 moves, checks the default order and
 * the cell contents, and sorts by name through the popup menu. It then filters by a substring
 * whatever its case, and opens a move's detail to check its values, its stone indicators and the
 * Pokémon that learn it. The popup is found by scanning every window root, because it lives in its
 * own window outside the activity's views.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.MoveDexFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.followStart
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.pick
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.startHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoveDexTest {

    @Test
    fun movesSortFilterAndOpenTheirDetail() {
        val activity = startHome()
        activity.pick<MoveDexFragment>(R.id.nav_drawer_moves)
        val list = activity.findViewById<RecyclerView>(R.id.moves_list)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.movedex_list_cell_move_name).text.toString() }
        // A childCount above four makes sure the fifth cell, which is read below, has been laid
        // out.
        idleUntil { list.adapter.itemCount == 14 && list.childCount > 4 }
        // Names come from the laid-out children only, so just the visible rows count.
        assertEquals(listOf("Flamethrower", "Leaf Storm", "Psychic", "Vine Whip", "Ember"), names().take(5))
        assertEquals("A", list.getChildAt(4).findViewById<TextView>(R.id.movedex_list_cell_tier).text)
        assertEquals("Fire", list.getChildAt(4).findViewById<TextView>(R.id.movedex_list_cell_type).text)

        // the sort popup: by name
        activity.findViewById<View>(R.id.movedex_sort).performClick()
        idleUntil { true }
        // Takes the last window root that holds a ListView, which is the popup opened most
        // recently. findList covers a list that lacks the android.R.id.list id.
        val popup = WindowManagerGlobal.getInstance().viewRootNames.map { WindowManagerGlobal.getInstance().getRootView(it) }
                .mapNotNull { it.findViewById<ListView>(android.R.id.list) ?: findList(it) }.last()
        assertEquals(listOf("Tier", "Type", "Name"), (0 until popup.adapter.count).map { popup.adapter.getItem(it).toString() })
        // Position 2 is Name in the Tier, Type, Name order checked above.
        popup.performItemClick(null, 2, 2)
        idleUntil { names().take(3) == listOf("Ember", "Flamethrower", "Leaf Storm") }

        // Upper-case THUNDER still matches Thunder Shock and Thunderbolt, so the filter ignores
        // case.
        activity.findViewById<EditText>(R.id.moves_filter).setText("THUNDER")
        idleUntil { list.adapter.itemCount == 2 && list.childCount == 2 }
        assertEquals(listOf("Thunder Shock", "Thunderbolt"), names())

        // the detail of a move: its values, exactly its stones, and who learns it (DLC moves aside)
        activity.findViewById<EditText>(R.id.moves_filter).setText("flame")
        idleUntil { list.childCount == 1 }
        val db = PokemonQuestBuddyDBHelper.shared(activity)
        // Waits until the database holds poke moves for Pokémon 150 before opening the detail.
        idleUntil { db.getPokeMoves().any { it.pokemonId == 150 } }
        list.getChildAt(0).performClick()
        val detail = activity.followStart()
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        val learners = detail.findViewById<RecyclerView>(R.id.move_pokemon_list)
        idleUntil { learners.childCount == 3 }
        assertEquals(listOf("Flamethrower", "S", "500", "5", "A stream of fire.", "Fire", "Pokemons that learn Flamethrower"),
                listOf(R.id.move_name, R.id.move_tier, R.id.move_attack, R.id.move_wait, R.id.move_description, R.id.move_type, R.id.move_pokemon_list_title).map { text(it) })
        // Each view stands for one stone effect. Flamethrower shows only the wait-less and
        // broadburst ones.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE),
                listOf(R.id.move_wait_less, R.id.move_whack_whack, R.id.move_broadburst, R.id.move_scattershot, R.id.move_sharing, R.id.move_stay_strong)
                        .map { detail.findViewById<View>(it).visibility })
        assertEquals(listOf("Charmeleon", "Charizard", "Flareon"),
                (0 until 3).map { learners.getChildAt(it).findViewById<TextView>(R.id.home_list_cell_pokemon_name).text.toString() })
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree holds none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).mapNotNull { findList(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
