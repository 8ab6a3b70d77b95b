/*
 * Tags ingredients by color, texture and kind with numeric codes. fromCode throws
 * NoSuchElementException for any code outside 0–10.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

enum class IngredientType(val code: Int) {
    RED(0),
    BLUE(1),
    YELLOW(2),
    GREY(3),
    SOFT(4),
    SWEET(5),
    MUSHROOM(6),
    PLANT(7),
    HARD(8),
    MINERAL(9),
    MYTHICAL(10);

    companion object {
        fun fromCode(code: Int) = values().first { it.code == code }
    }
}
