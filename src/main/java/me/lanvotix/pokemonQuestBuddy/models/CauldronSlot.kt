/*
 * Names the five cauldron positions, whose numbers index Cauldron.ingredients.
 */
package me.lanvotix.pokemonQuestBuddy.models

enum class CauldronSlot(val number: Int) {
    UPPER_LEFT(0),
    UPPER_RIGHT(1),
    BOTTOM_LEFT(2),
    BOTTOM_CENTER(3),
    BOTTOM_RIGHT(4);

    companion object {
        /**
         * Ids outside 0..4 throw NoSuchElementException.
         */
        fun fromId(id: Int) = values().first { value -> value.number == id }
    }
}
