/*
 * Names the moves table and its columns as string constants, with the is_ columns in snake_case.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class MovesTable {
    companion object Schema {
        const val name: String = "moves";

        class Cols {
            companion object {
                /**
                 * Property id maps to the column pokemonId, not id.
                 */
                val id = "pokemonId";
                /**
                 * Cols.name is the column name, distinct from the table name Schema.name.
                 */
                val name = "name"
                val type = "type"
                val description = "description"
                val attack = "attack"
                val tier = "tier"
                val wait = "wait"
                val isWackWack = "is_wackwack"
                val isWaitLess = "is_wait_less"
                val isStayStrong = "is_stay_strong"
                val isBroadBurst = "is_broad_burst"
                val isSharing = "is_sharing"
                val isScatter = "is_scatter"
            }
        }
    }
}
