/*
 * Lists the eighteen Pokémon types, each with the exact text used to match it in source data, and
 * maps every type to a drawable background and a color resource for display. fromString turns
 * stored text back into a type.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.R

enum class PokemonType(val column: String) {
    Normal("Normal"),
    Fire("Fire"),
    Water("Water"),
    Electric("Electric"),
    Grass("Grass"),
    Ice("Ice"),
    Fighting("Fighting"),
    Poison("Poison"),
    Ground("Ground"),
    Flying("Flying"),
    Psychic("Psychic"),
    Bug("Bug"),
    Rock("Rock"),
    Ghost("Ghost"),
    Dragon("Dragon"),
    Dark("Dark"),
    Steel("Steel"),
    Fairy("Fairy");

    /**
     * Returns a drawable resource id; the when has no else branch, so adding a constant fails to
     * compile until it gets a background here and a color below.
     */
    fun background() = when (this) {
        Normal -> R.drawable.type_background_normal
        Fire -> R.drawable.type_background_fire
        Water -> R.drawable.type_background_water
        Electric -> R.drawable.type_background_electric
        Grass -> R.drawable.type_background_grass
        Ice -> R.drawable.type_background_ice
        Fighting -> R.drawable.type_background_fighting
        Poison -> R.drawable.type_background_poison
        Ground -> R.drawable.type_background_ground
        Flying -> R.drawable.type_background_flying
        Psychic -> R.drawable.type_background_psychic
        Bug -> R.drawable.type_background_bug
        Rock -> R.drawable.type_background_rock
        Ghost -> R.drawable.type_background_ghost
        Dragon -> R.drawable.type_background_dragon
        Dark -> R.drawable.type_background_dark
        Steel -> R.drawable.type_background_steel
        Fairy -> R.drawable.type_background_fairy
    }

    /**
     * Returns an R.color id, not a resolved color value, so callers still need a Context to turn
     * it into a color.
     */
    fun color() = when (this) {
        Normal -> R.color.typeNormal
        Fire -> R.color.typeFire
        Water -> R.color.typeWater
        Electric -> R.color.typeElectric
        Grass -> R.color.typeGrass
        Ice -> R.color.typeIce
        Fighting -> R.color.typeFighting
        Poison -> R.color.typePoison
        Ground -> R.color.typeGround
        Flying -> R.color.typeFlying
        Psychic -> R.color.typePsychic
        Bug -> R.color.typeBug
        Rock -> R.color.typeRock
        Ghost -> R.color.typeGhost
        Dragon -> R.color.typeDragon
        Dark -> R.color.typeDark
        Steel -> R.color.typeSteel
        Fairy -> R.color.typeFairy
    }

    companion object {
        /**
         * Matching is exact and case-sensitive: "Fire" gives Fire, but "fire" or " Fire" gives
         * null, which callers must handle.
         */
        fun fromString(str: String): PokemonType? = PokemonType.values().firstOrNull { it.column == str }
    }
}
