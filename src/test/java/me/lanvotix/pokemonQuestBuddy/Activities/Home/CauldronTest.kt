/*
 * Robolectric tests of the cauldron screen opened from the drawer. Ingredient taps fill the five
 * sockets in a fixed order, cooking is refused below five, and a full cauldron starts the recipe
 * result screen. The second test follows that start and checks the result's name, quality, picture
 * and the Pokémon that like the recipe.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CauldronFragment
import me.lanvotix.pokemonQuestBuddy.Activities.RecipeResult.RecipeResultActivity
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.followStart
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.pick
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.startHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CauldronTest {

    /**
     * Background resource id of an empty socket, as socketPictures reports it.
     */
    private val empty = android.R.color.transparent
    /**
     * Socket views in the order they fill: top left, top right, then the bottom three from left to
     * right. socketPictures keeps this order.
     */
    private val sockets = listOf(R.id.cauldron_socket_TL, R.id.cauldron_socket_TR, R.id.cauldron_socket_BL, R.id.cauldron_socket_BC, R.id.cauldron_socket_BR)

    private fun cauldron(): Activity {
        val activity = startHome()
        activity.pick<CauldronFragment>(R.id.nav_drawer_cauldron)
        return activity
    }

    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // A condition that holds at once still idles the main looper for one 16 ms frame, which
        // lets the click's work run before the next step.
        idleUntil { true }
    }

    /**
     * Yields null for a socket with no background, so a missing background fails the comparison
     * instead of crashing.
     */
    private fun Activity.socketPictures() = sockets.map { findViewById<ImageView>(it).background?.let { shadowOf(it).createdFromResId } }

    @Test
    fun slotsFillEmptyAndCookWithFive() {
        val activity = cauldron()
        // Four taps fill four sockets and leave the last one empty, so the refusal below can be
        // checked.
        listOf(R.id.cauldron_SMALL_RED, R.id.cauldron_BIG_BLUE, R.id.SMALL_GREY, R.id.cauldron_LEGENDARY).forEach { activity.tap(it) }
        assertEquals(listOf(R.drawable.small_red, R.drawable.big_blue, R.drawable.small_grey, R.drawable.legendary, empty), activity.socketPictures())

        activity.tap(R.id.cauldron_start_cooking_button)
        assertEquals("You must add 5 ingredients to begin cooking.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // a cleared slot is the next one filled
        activity.tap(R.id.cauldron_socket_TR)
        activity.tap(R.id.cauldron_RAINBOW)
        // With the gap refilled, the next free socket is the fifth one, at the bottom right.
        activity.tap(R.id.cauldron_BIG_YELLOW)
        assertEquals(listOf(R.drawable.small_red, R.drawable.rainbow, R.drawable.small_grey, R.drawable.legendary, R.drawable.big_yellow), activity.socketPictures())

        activity.tap(R.id.cauldron_start_cooking_button)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(RecipeResultActivity::class.java.name, started.component!!.className)
        // The extra lists the ingredients in socket order, not in tap order: RAINBOW was tapped
        // fifth but sits second.
        assertEquals(listOf(Ingredient.SMALL_RED, Ingredient.RAINBOW, Ingredient.SMALL_GREY, Ingredient.LEGENDARY, Ingredient.BIG_YELLOW),
                started.getSerializableExtra("recipe"))

        activity.tap(R.id.cauldron_empty_button)
        assertEquals(List(5) { empty }, activity.socketPictures())
    }

    @Test
    fun theResultShowsTheRecipeAndThePokemonThatLikeIt() {
        val activity = cauldron()
        // Four SMALL_RED and one SMALL_BLUE, which the result screen names Red Stew of Basic
        // quality.
        listOf(R.id.cauldron_SMALL_RED, R.id.cauldron_SMALL_RED, R.id.cauldron_SMALL_BLUE, R.id.cauldron_SMALL_RED, R.id.cauldron_SMALL_RED).forEach { activity.tap(it) }
        activity.tap(R.id.cauldron_start_cooking_button)
        val result = activity.followStart()
        assertEquals("Red Stew", result.findViewById<TextView>(R.id.recipe_result_name).text)
        assertEquals("Basic", result.findViewById<TextView>(R.id.recipe_result_quality).text)
        assertEquals(R.drawable.recipe_red, shadowOf(result.findViewById<ImageView>(R.id.recipe_result_photo).drawable).createdFromResId)

        val list = result.findViewById<RecyclerView>(R.id.recipe_result_pokemon_list)
        // The Pokémon list fills asynchronously, so the test waits for its four rows before
        // reading them.
        idleUntil { list.childCount == 4 }
        assertEquals(listOf("Bulbasaur", "Ivysaur", "Charmander", "Eevee"),
                (0 until 4).map { list.getChildAt(it).findViewById<TextView>(R.id.home_list_cell_pokemon_name).text.toString() })
        list.getChildAt(2).performClick()
        // The third row is Charmander, and it opens its detail with id 4.
        assertEquals(4, shadowOf(result).nextStartedActivity.getSerializableExtra("pokedetail_pokemon_id"))
    }
}
