/*
 * Attack modes keyed by lowercase column text, where PREVIOUS matches the empty string.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

enum class AttackMode(val column: String) {
    MELEE("melee"),
    RANGE("range"),
    EITHER("either"),
    PREVIOUS("");

    fun isMelee() = this == MELEE

    companion object {
        /**
         * Input is lowercased first, so "MELEE" gives MELEE, and unknown text throws.
         */
        fun from(string: String): AttackMode = values().first { it.column == string.toLowerCase() }
    }
}
