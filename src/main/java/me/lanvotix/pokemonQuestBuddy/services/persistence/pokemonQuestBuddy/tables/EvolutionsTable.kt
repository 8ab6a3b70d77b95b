/*
 * Names the evolutions table and its four columns, id, original, previous and level, as string
 * constants.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class EvolutionsTable {
    companion object Schema {
        const val name: String = "evolutions";

        class Cols {
            companion object {
                val id = "id"
                val original = "original"
                val previous = "previous"
                val level = "level"
            }
        }
    }
}
