/*
 * Tests the Pokémon detail screen, opened by filtering the home list down to one name and tapping
 * it. It checks the header, the types, the evolution chain, the move count and the recipe list.
 * One tap on a recipe filter requires that ingredient, and two taps exclude it. Evolution stages
 * and recipes open their own screens, and an evolved Pokémon shows its basic form's recipes under
 * a disclaimer.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.followStart
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.startHome
import me.lanvotix.pokemonQuestBuddy.utils.toMoveId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PokeDetailTest {

    /**
     * Reads the fragment's recipeList value instead of the views, so the assertions see every
     * recipe and not only the rows laid out.
     */
    private fun Activity.recipes(): List<Recipe> {
        // Takes the first fragment in the manager as the detail fragment.
        val fragment = (this as PokeDetailActivity).supportFragmentManager.fragments.first() as PokeDetailFragment
        return fragment.recipeList.value
    }

    private fun open(home: Activity, name: String): Activity {
        val list = home.findViewById<RecyclerView>(R.id.home_pokemon_list)
        // Waits for all 13 Pokémon, so the filter below acts on the full list.
        idleUntil { list.adapter.itemCount == 13 }
        home.findViewById<TextView>(R.id.home_pokemon_filter).text = name
        // Waits until the adapter has narrowed to one item and that row is laid out and ready to
        // tap.
        idleUntil { list.adapter.itemCount == 1 && list.childCount == 1 }
        list.getChildAt(0).performClick()
        return home.followStart()
    }

    @Test
    fun detailShowsChainsMovesAndFilteredRecipes() {
        val home = startHome()
        val detail = open(home, "Bulbasaur")
        fun text(id: Int) = detail.findViewById<TextView>(id).text.toString()
        // The text Moves (4) and a non-empty recipe list show that both asynchronous loads are
        // done.
        idleUntil { text(R.id.pokemon_moves_title) == "Moves (4)" && detail.recipes().isNotEmpty() }
        assertEquals("Bulbasaur", text(R.id.pokemon_name))
        assertEquals("Grass", text(R.id.pokemon_type1))
        assertEquals("Poison", text(R.id.pokemon_type2))
        // Bulbasaur is a basic form, so the evolution disclaimer stays hidden.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.pokemon_recipe_evolution_disclaimer).visibility)

        val chains = detail.findViewById<LinearLayout>(R.id.pokemon_evolutions_chains)
        assertEquals(1, chains.childCount)
        assertEquals(listOf("Bulbasaur", "Lv. 16", "Ivysaur", "Lv. 32", "Venusaur"), listOf(
                R.id.pokemon_evolutions_evolution1_name, R.id.pokemon_evolutions_evolution1_level, R.id.pokemon_evolutions_evolution2_name,
                R.id.pokemon_evolutions_evolution2_level, R.id.pokemon_evolutions_evolution3_name).map { chains.getChildAt(0).findViewById<TextView>(it).text })

        // select small red, then avoid big grey: every recipe holds the first and none the second
        val withoutFilter = detail.recipes()
        detail.findViewById<View>(R.id.pokemon_recipe_filter_small_red).performClick()
        // Waits for the recomputed list; comparing it with the unfiltered one detects the change.
        idleUntil { detail.recipes() != withoutFilter }
        assertEquals(ContextCompat.getColor(detail, R.color.colorTertiarySelected),
                (detail.findViewById<FrameLayout>(R.id.pokemon_recipe_filter_small_red_border).background as ColorDrawable).color)
        val selected = detail.recipes()
        assertTrue(selected.isNotEmpty() && selected.all { Ingredient.SMALL_RED in it.ingredients })
        assertTrue(withoutFilter.any { Ingredient.BIG_GREY in it.ingredients })
        // Two taps on big grey: the first would require it and the second excludes it, which the
        // cross shows.
        repeat(2) { detail.findViewById<View>(R.id.pokemon_recipe_filter_big_grey).performClick() }
        idleUntil { detail.recipes().none { Ingredient.BIG_GREY in it.ingredients } }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.pokemon_recipe_filter_big_grey_cross).visibility)
        // Excluding big grey keeps the small red requirement in place.
        assertTrue(detail.recipes().all { Ingredient.SMALL_RED in it.ingredients })

        // a stage of the chain opens its own detail; an evolved one shows its basic form's recipes
        chains.getChildAt(0).findViewById<View>(R.id.pokemon_evolutions_evolution2).performClick()
        val ivysaur = detail.followStart()
        idleUntil { ivysaur.recipes().isNotEmpty() }
        assertEquals("Ivysaur", ivysaur.findViewById<TextView>(R.id.pokemon_name).text)
        assertEquals(View.VISIBLE, ivysaur.findViewById<View>(R.id.pokemon_recipe_evolution_disclaimer).visibility)
        assertEquals("for Bulbasaur", ivysaur.findViewById<TextView>(R.id.pokemon_recipe_evolution_disclaimer_name).text)
        // Ivysaur's list equals Bulbasaur's unfiltered list, because the filters set above belong
        // to the other screen.
        assertEquals(withoutFilter, ivysaur.recipes())

        // a recipe opens its result; a move opens its detail
        val recipeList = ivysaur.findViewById<RecyclerView>(R.id.pokemon_recipe_list)
        idleUntil { recipeList.childCount > 0 }
        recipeList.getChildAt(0).performClick()
        // The first recipe row passes its ingredients in the recipe extra of the result screen's
        // intent.
        assertEquals(withoutFilter[0].ingredients, (ivysaur.followStart().intent.getSerializableExtra("recipe") as List<*>))
        val moveList = ivysaur.findViewById<RecyclerView>(R.id.pokemon_moves_list)
        idleUntil { moveList.childCount > 0 }
        moveList.getChildAt(0).performClick()
        // moves in tier order, the S tier first
        assertEquals("Vine Whip".toMoveId(), shadowOf(ivysaur).nextStartedActivity.getSerializableExtra("movedetail_move_id"))
    }
}
