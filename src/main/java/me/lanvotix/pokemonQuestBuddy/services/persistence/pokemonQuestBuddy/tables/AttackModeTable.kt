/*
 * Names the attackMode table and its two columns, pokemon_id and isMelee, as string constants.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class AttackModeTable {
    companion object Schema {
        const val name: String = "attackMode";

        class Cols {
            companion object {
                val isMelee = "isMelee"
                val pokemonID = "pokemon_id";
            }
        }
    }
}
