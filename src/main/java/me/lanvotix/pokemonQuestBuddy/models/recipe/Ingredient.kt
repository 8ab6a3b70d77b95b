/*
 * Defines the cooking ingredients, each with a numeric code, a string id, a drawable, type tags
 * and quality points. allOf selects ingredients by tag, and Quality.getQuality sums their points
 * to grade a recipe.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.*

enum class Ingredient(
    val code: Int,
    val id: String,
    val src: Int,
    val types: Array<IngredientType>,
    val quality: Int
) {
    // Small ingredients score 1 point, big and legendary ones 2, and rainbow 3. NONE has an empty
    // id, src -1, no tags and 0 points.
    SMALL_RED(0, "SMALL_RED", R.drawable.small_red, arrayOf(RED, SOFT, MUSHROOM), 1),
    SMALL_YELLOW(1, "SMALL_YELLOW", R.drawable.small_yellow, arrayOf(YELLOW, HARD, PLANT), 1),
    SMALL_BLUE(2, "SMALL_BLUE", R.drawable.small_blue, arrayOf(BLUE, SOFT, SWEET), 1),
    SMALL_GREY(3, "SMALL_GREY", R.drawable.small_grey, arrayOf(GREY, HARD, MINERAL), 1),
    BIG_RED(4, "BIG_RED", R.drawable.big_red, arrayOf(RED, SOFT, PLANT), 2),
    BIG_YELLOW(5, "BIG_YELLOW", R.drawable.big_yellow, arrayOf(YELLOW, SOFT, SWEET), 2),
    BIG_BLUE(6, "BIG_BLUE", R.drawable.big_blue, arrayOf(BLUE, HARD, MINERAL), 2),
    BIG_GREY(7, "BIG_GREY", R.drawable.big_grey, arrayOf(GREY, SOFT, MUSHROOM), 2),
    RAINBOW(8, "RAINBOW", R.drawable.rainbow, arrayOf(), 3),
    LEGENDARY(9, "LEGENDARY", R.drawable.legendary, arrayOf(MYTHICAL), 2),
    NONE(10, "", -1, arrayOf(), 0);

    companion object {
        /**
         * Results follow declaration order. For example, allOf(RED) gives SMALL_RED and BIG_RED,
         * and allOf(MYTHICAL) gives only LEGENDARY. RAINBOW and NONE have no tags, so they are
         * never returned.
         */
        fun allOf(ingredientType: IngredientType): List<Ingredient> = Ingredient.values().filter { ingredientType in it.types }
    }
}
