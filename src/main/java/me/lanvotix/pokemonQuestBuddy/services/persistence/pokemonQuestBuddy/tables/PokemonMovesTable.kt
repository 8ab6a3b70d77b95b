/*
 * Names two tables, pokemon_moves and pokemon_moves_dlc, that share one column set of pokemon_id
 * and move.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables

class PokemonMovesTable {
    companion object Schema {
        const val name: String = "pokemon_moves";
        const val DLCname: String = "pokemon_moves_dlc";

        class Cols {
            companion object {
                val pokemonID = "pokemon_id";
                val move = "move"
            }
        }
    }
}
