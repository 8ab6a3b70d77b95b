/*
 * Holds the database name and its version number as companion constants.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy

class PokemonQuestBuddySchema {
    companion object {
        val dbName : String = "pokemonQuestBuddyDB"
        val version : Int = 2
    }
}
