/*
 * Tests the Pokédex list on the home screen. Typing a prefix narrows the 13 Pokémon whatever its
 * case and turns the filter button into a clear icon. Tapping a card opens its detail with the
 * Pokémon's id, and the clear button empties the filter and brings the search icon back.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail.PokeDetailActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.startHome
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PokedexFragmentTest {

    @Test
    fun listsFiltersByPrefixAndOpensTheDetail() {
        val activity = startHome()
        val list = activity.findViewById<RecyclerView>(R.id.home_pokemon_list)
        val filter = activity.findViewById<EditText>(R.id.home_pokemon_filter)
        val button = activity.findViewById<ImageView>(R.id.home_pokemon_filter_button)
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.home_list_cell_pokemon_name).text.toString() }
        idleUntil { list.adapter.itemCount == 13 }
        // Records the icon before filtering, so the end of the test can check that the same icon
        // returns.
        val searchIcon = shadowOf(button.drawable).createdFromResId

        filter.setText("CH")
        idleUntil { list.adapter.itemCount == 3 && list.childCount == 3 }
        assertEquals(listOf("Charmander", "Charmeleon", "Charizard"), names())
        assertEquals(R.drawable.ic_clear, shadowOf(button.drawable).createdFromResId)

        // the first card shows its face and its one type, the second badge kept hidden
        val card = list.getChildAt(0)
        assertEquals("Fire", card.findViewById<TextView>(R.id.pokedex_list_cell_type1).text)
        // INVISIBLE rather than GONE keeps the badge's space in the card's layout.
        assertEquals(android.view.View.INVISIBLE, card.findViewById<TextView>(R.id.pokedex_list_cell_type2).visibility)
        card.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PokeDetailActivity::class.java.name, started.component!!.className)
        // Charmander, the first of the three, carries id 4 in the start intent.
        assertEquals(4, started.getSerializableExtra("pokedetail_pokemon_id"))

        button.performClick()
        // Waits for both an empty text and the full 13 rows before the icons are compared.
        idleUntil { filter.text.isEmpty() && list.adapter.itemCount == 13 }
        assertEquals(R.drawable.ic_search_white, searchIcon)
        assertEquals(searchIcon, shadowOf(button.drawable).createdFromResId)
    }
}
