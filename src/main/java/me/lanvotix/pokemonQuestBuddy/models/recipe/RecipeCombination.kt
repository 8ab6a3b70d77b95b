/*
 * Counts ingredients per IngredientType in a list indexed by each type's code, plus a separate
 * rainbow counter. add and remove move every type slot that an ingredient belongs to by one, so an
 * ingredient of several types changes several slots. contains(RecipeCombination) checks whether
 * this combination covers another slot by slot. contains(Ingredient) checks whether an ingredient
 * shares a type with any nonzero slot.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.RAINBOW
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.BLUE
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.Companion.fromCode
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.GREY
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.HARD
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.MINERAL
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.MUSHROOM
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.MYTHICAL
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.PLANT
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.RED
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.SOFT
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.SWEET
import me.lanvotix.pokemonQuestBuddy.models.recipe.IngredientType.YELLOW

class RecipeCombination(
        red: Int = 0, blue: Int = 0, yellow: Int = 0,
        grey: Int = 0,
        soft: Int = 0, sweet: Int = 0,
        mushroom: Int = 0, plant: Int = 0,
        hard: Int = 0, mineral: Int = 0,
        mythical: Int = 0,
        var rainbow: Int = 0
) {
    /**
     * Starts with one zero slot per IngredientType value; the init block writes each constructor
     * count at its type's code, so the codes must lie within this list's size.
     */
    val ingredientsArray: ArrayList<Int> = ArrayList(IngredientType.values().map { 0 })

    init {
        ingredientsArray[RED.code] = red
        ingredientsArray[BLUE.code] = blue
        ingredientsArray[YELLOW.code] = yellow

        ingredientsArray[GREY.code] = grey

        ingredientsArray[SOFT.code] = soft
        ingredientsArray[SWEET.code] = sweet

        ingredientsArray[MUSHROOM.code] = mushroom
        ingredientsArray[PLANT.code] = plant

        ingredientsArray[HARD.code] = hard
        ingredientsArray[MINERAL.code] = mineral

        ingredientsArray[MYTHICAL.code] = mythical
    }


    /**
     * Slot-by-slot greater-or-equal test. Example: counts of red 2 and blue 1 contain criteria of
     * red 1, but not criteria of blue 2. The rainbow counter is not compared, and the other list
     * must be at least as long as this one.
     */
    fun contains(combination: RecipeCombination): Boolean {
        for (i in 0 until ingredientsArray.size) {
            if (ingredientsArray[i] < combination.ingredientsArray[i]) {
                return false
            }
        }
        return true
    }

    fun contains(ingredient: Ingredient): Boolean {
        // check if we have anything in the array that this ingredient can give points to
        for (i in 0 until ingredientsArray.size) {
            if (ingredientsArray[i] > 0) {
                if (ingredient.types.contains(fromCode(i))) {
                    return true
                }
            }
        }

        // Also false when every slot is zero or the ingredient has no types.
        return false
    }

    fun add(ingredient: Ingredient) {
        for (type in ingredient.types) {
            ingredientsArray[type.code] += 1
        }
        // rainbows are also counted separately
        if (ingredient == RAINBOW) {
            rainbow++
        }
    }

    /**
     * Reverses add; if any type slot or the rainbow counter drops below zero, it throws
     * IllegalStateException.
     */
    fun remove(ingredient: Ingredient) {
        for (type in ingredient.types) {
            ingredientsArray[type.code] -= 1
            if (ingredientsArray[type.code] < 0) {
                throw IllegalStateException("You popped way to many ingredients dude")
            }
        }
        // rainbows are also counted separately
        if (ingredient == RAINBOW) {
            rainbow--
            if (rainbow < 0) {
                throw IllegalStateException("You popped way to many rainbows dude")
            }
        }
    }
}
