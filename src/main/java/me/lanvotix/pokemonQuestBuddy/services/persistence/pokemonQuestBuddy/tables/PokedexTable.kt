/*
 * Names the pokedex table and its columns as string constants: id, name, legendary flag,
 * generation, two types, and the stat columns.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class PokedexTable {
    companion object Schema {
        const val name: String = "pokedex";

        class Cols {
            companion object {
                val id = "id";
                /**
                 * Cols.name is the column name string, separate from the table name
                 * PokedexTable.name.
                 */
                val name = "name"
                val isLegendary = "isLegendary"
                val generation = "generation"
                val type1 = "type1"
                val type2 = "type2"
                val totalStats = "totalStats"
                val health = "health"
                val attack = "attack"
                val defense = "defense"
                val spAttack = "spAttack"
                val spDefense = "spDefense"
                val speed = "speed"
            }
        }
    }
}
