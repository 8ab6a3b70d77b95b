/*
 * Checks that a Recipe built from five Ingredient values works out its RecipeType and Quality,
 * stores its ingredients sorted by src, and throws for any other count.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.*
import org.junit.Assert.assertEquals
import org.junit.Test

class RecipeTest {

    @Test
    fun fiveIngredientsGiveTheTypeAndQualityTheRulesDecide() {
        // Four small reds and one small blue make a RED recipe of BASIC quality.
        val red = Recipe(listOf(SMALL_BLUE, SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED))
        assertEquals(RecipeType.RED, red.type)
        assertEquals(Quality.BASIC, red.quality)
        // sorted by picture, whatever the order they were put in
        assertEquals(listOf(SMALL_BLUE, SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED).sortedBy { it.src }, red.ingredients)

        // a colour recipe is found before the legend one
        assertEquals(RecipeType.RED, Recipe(listOf(LEGENDARY, BIG_RED, BIG_RED, BIG_RED, BIG_RED)).type)
        val legend = Recipe(listOf(LEGENDARY, SMALL_RED, SMALL_RED, SMALL_BLUE, SMALL_BLUE))
        assertEquals(RecipeType.LEGEND, legend.type)
        assertEquals(Quality.GOOD, legend.quality)

        val rainbows = Recipe(listOf(RAINBOW, RAINBOW, RAINBOW, SMALL_GREY, SMALL_GREY))
        assertEquals(RecipeType.MULLIGAN, rainbows.type)
        assertEquals(Quality.SPECIAL, rainbows.quality)

        // Only quality is pinned here: three big blues and two small blues give VERY_GOOD.
        assertEquals(Quality.VERY_GOOD, Recipe(listOf(BIG_BLUE, BIG_BLUE, BIG_BLUE, SMALL_BLUE, SMALL_BLUE)).quality)
    }

    @Test(expected = IllegalStateException::class)
    fun anyOtherCountIsRejected() {
        // Four ingredients fail with IllegalStateException, the type that Kotlin's check and error
        // throw.
        Recipe(listOf(SMALL_RED, SMALL_RED, SMALL_RED, SMALL_RED))
    }
}
