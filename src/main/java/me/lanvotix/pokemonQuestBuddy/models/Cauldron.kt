/*
 * Holds five ingredient slots that all start as Ingredient.NONE. Adding fills the first empty
 * slot, removal clears the slot at a CauldronSlot's number, and empty resets every slot.
 */
package me.lanvotix.pokemonQuestBuddy.models

import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty

class Cauldron {
    val ingredients = Array(5) { MutableProperty(Ingredient.NONE) }

    fun addIngredient(ingredient: Ingredient) {
        // When all five slots are filled, the ingredient is silently dropped.
        ingredients.firstOrNull { it.value == Ingredient.NONE }?.value = ingredient
    }

    fun removeIngredient(slot: CauldronSlot) {
        ingredients[slot.number].value = Ingredient.NONE
    }

    fun empty() {
        ingredients.forEach { it.value = Ingredient.NONE }
    }
}
