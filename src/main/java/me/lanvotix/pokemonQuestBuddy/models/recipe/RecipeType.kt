/*
 * Maps a recipe combination to the recipe it produces, and decides whether a Pokemon belongs to a
 * recipe at a given quality. Each enum constant carries its required combination, a display name
 * and a drawable resource, and overrides belongs to read its own flag from the Pokemon's category.
 * Callers resolve a combination through the companion getType. getType scans the constants in
 * declaration order, so that order decides which recipe wins when several match.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon

/**
 * Each constant pairs the combination its recipe requires with a display name and a drawable
 * resource ID. Reordering constants changes getType results, because getType returns the first
 * match.
 */
enum class RecipeType(val criteria: RecipeCombination, val recipeName: String, val imageID: Int) {
    RED(RecipeCombination(4), "Red Stew", R.drawable.recipe_red) {
        // The safe call yields null when the Pokemon has no category or the category has no value
        // for this recipe, and both cases give false. Otherwise the quality is tested with the in
        // operator against that value. Every later constant repeats this pattern with its own
        // category property.
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val red = pokemon.category?.isRed) {
            null -> false
            else -> quality in red
        }
    },
    /**
     * Declared ahead of WATER, so a combination that satisfies both criteria resolves to BLUE.
     */
    BLUE(RecipeCombination(0, 4), "Blue Soda", R.drawable.recipe_blue) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val blue = pokemon.category?.isBlue) {
            null -> false
            else -> quality in blue
        }
    },
    YELLOW(RecipeCombination(0, 0, 4), "Yellow Curry", R.drawable.recipe_yellow) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val yellow = pokemon.category?.isYellow) {
            null -> false
            else -> quality in yellow
        }
    },
    GREY(RecipeCombination(0, 0, 0, 4), "Gray Porridge", R.drawable.recipe_grey) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val grey = pokemon.category?.isGrey) {
            null -> false
            else -> quality in grey
        }
    },
    WATER(RecipeCombination(0, 3, 0, 0, 4), "Mouth-Watering Dip", R.drawable.recipe_water) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val water = pokemon.category?.isWater) {
            null -> false
            else -> quality in water
        }
    },
    PLAIN(RecipeCombination(0, 0, 0, 2, 0, 3), "Plain Crepe", R.drawable.recipe_plain) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val plain = pokemon.category?.isPlain) {
            null -> false
            else -> quality in plain
        }
    },
    SLUDGE(RecipeCombination(0, 0, 0, 0, 3, 0, 4), "Sludge Soup", R.drawable.recipe_sludge) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val sludge = pokemon.category?.isSludge) {
            null -> false
            else -> quality in sludge
        }
    },
    MUD(RecipeCombination(0, 0, 0, 0, 3, 0, 0, 0, 0, 2), "Mud Pie", R.drawable.recipe_mud) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val mud = pokemon.category?.isMud) {
            null -> false
            else -> quality in mud
        }
    },
    VEGGIE(RecipeCombination(0, 0, 0, 0, 2, 0, 0, 4), "Veggie Smoothie", R.drawable.recipe_veggie) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val veggie = pokemon.category?.isVeggie) {
            null -> false
            else -> quality in veggie
        }
    },
    HONEY(RecipeCombination(0, 0, 3, 0, 0, 4), "Honey Nectar", R.drawable.recipe_honey) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val honey = pokemon.category?.isHoney) {
            null -> false
            else -> quality in honey
        }
    },
    BRAIN(RecipeCombination(0, 0, 0, 0, 0, 3, 0, 0, 2), "Brain Food", R.drawable.recipe_brain) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val brain = pokemon.category?.isBrain) {
            null -> false
            else -> quality in brain
        }
    },
    STONE(RecipeCombination(0, 0, 0, 0, 0, 0, 0, 0, 4, 2), "Stone Soup", R.drawable.recipe_stone) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val stone = pokemon.category?.isStone) {
            null -> false
            else -> quality in stone
        }
    },
    AIR(RecipeCombination(0, 0, 0, 0, 0, 0, 0, 2, 0, 3), "Light-as-Air Casserole", R.drawable.recipe_air) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val air = pokemon.category?.isAir) {
            null -> false
            else -> quality in air
        }
    },
    HOT(RecipeCombination(2, 0, 0, 0, 0, 0, 3), "Hot Pot", R.drawable.recipe_hot) {
    override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val hot = pokemon.category?.isHot) {
            null -> false
            else -> quality in hot
        }
    },
    WATT(RecipeCombination(0, 0, 3, 0, 4), "Watt a Risotto", R.drawable.recipe_watt) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val watt = pokemon.category?.isWatt) {
            null -> false
            else -> quality in watt
        }
    },
    SWOLE(RecipeCombination(0, 0, 0, 0, 0, 3, 2), "Get Swole Syrup", R.drawable.recipe_swole) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val swole = pokemon.category?.isSwole) {
            null -> false
            else -> quality in swole
        }
    },
    /**
     * LEGEND's criteria hold a single 1 in the eleventh argument position, the longest argument
     * list among the constants.
     */
    LEGEND(RecipeCombination(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1), "Ambrosia of Legends", R.drawable.recipe_legend) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val legend = pokemon.category?.isLegend) {
            null -> false
            else -> quality in legend
        }
    },
    /**
     * MULLIGAN has an empty criteria combination and is declared last, so getType reaches it only
     * after every other constant has failed to match.
     */
    MULLIGAN(RecipeCombination(), "Mulligan Stew", R.drawable.recipe_mulligan) {
        override fun belongs(pokemon: PokeQuestPokemon, quality: Quality) = when(val mulligan = pokemon.category?.isMulligan) {
            null -> false
            else -> quality in mulligan
        }
    };

    /**
     * Passes this type's criteria to RecipeCombination.contains on the given combination, so the
     * test is whether the given combination contains the required one, not the reverse.
     */
    fun matches(combination: RecipeCombination) = combination.contains(criteria)

    /**
     * Each constant supplies its own implementation; RED shows the shared handling of a missing
     * category or flag.
     */
    abstract fun belongs(pokemon: PokeQuestPokemon, quality: Quality): Boolean

    /**
     * True only for RED, BLUE, YELLOW and GREY, the first four constants; every later constant,
     * including MULLIGAN, returns false.
     */
    val isColor: Boolean get() = when(this) {
        RED, BLUE, YELLOW, GREY -> true
        else -> false
    }

    companion object {
        /**
         * Scans values() in declaration order and returns the first type whose criteria match. If
         * none matches, first throws NoSuchElementException rather than returning null.
         */
        fun getType(combination: RecipeCombination) = values().first {
            it.matches(combination)
        }
    }
}
