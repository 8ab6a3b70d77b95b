/*
 * Builds a recipe one ingredient at a time toward a target type and quality. add and popLast keep
 * the ingredient list, the running quality sum and the per-type counts in step.
 * possibleIngredients suggests the next ingredients. Once the counts cover the type's criteria it
 * considers every ingredient. Otherwise it considers only ingredients of types still short of the
 * criteria. Each candidate must also pass possibleIngredient.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.LEGENDARY
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient.NONE
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.Companion.getQuality
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType.LEGEND
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType.MULLIGAN

class RecipeBuilder(val type: RecipeType, val quality: Quality) {
    private val combination = RecipeCombination()
    /**
     * Sum of the quality of every ingredient added so far; popLast subtracts it again.
     */
    var qualityLevel = 0
    val ingredients = ArrayList<Ingredient>()

    fun ingredients(): ArrayList<Int> {
        return combination.ingredientsArray
    }

    fun add(ingredient: Ingredient) {
        ingredients.add(ingredient)
        qualityLevel += ingredient.quality
        combination.add(ingredient)
    }

    /**
     * Undoes the most recent add; on an empty builder removeAt throws.
     */
    fun popLast() {
        val ingredient = ingredients.removeAt(ingredients.lastIndex)
        combination.remove(ingredient)
        qualityLevel -= ingredient.quality
    }

    val possibleIngredients: Set<Ingredient> get() {
        // Five ingredients make a full recipe, so nothing more can be suggested.
        if (ingredients.size >= 5) {
            return setOf()
        }

        val requiredIngredients = type.criteria.ingredientsArray
        val currIngredients     = combination.ingredientsArray
        val recommendedList: MutableSet<Ingredient> = HashSet()

        if (combination.contains(type.criteria)) {
            /*
            If we have full combination, let's find ingredients that will give us this quality
             */
            recommendedList.addAll(Ingredient.values()
                    .filter { possibleIngredient(it) })

        } else {
            for (i in requiredIngredients.indices) {
                // Example: if the criteria need 2 at index i and only 1 is counted, every
                // ingredient of that type becomes a candidate.
                if (requiredIngredients[i] > currIngredients[i]) {
                    val type = IngredientType.fromCode(i)

                    recommendedList.addAll(Ingredient.allOf(type)
                            .filter { possibleIngredient(it) })
                }
            }
        }


        return recommendedList
    }

    private fun possibleIngredient(ingredient: Ingredient): Boolean {
        if (ingredient == NONE) {
            return false
        }

        if (type != LEGEND && ingredient == LEGENDARY) {
            return false
        }

        // Rejects any candidate that would push the running sum past the target quality's maximum.
        if (qualityLevel + ingredient.quality > quality.maxPoints) {
            return false
        }

        // For the last slot, the candidate is added temporarily so the finished recipe can be
        // checked for exactly the target quality and full criteria; popLast then restores the
        // state, so computing suggestions leaves the builder unchanged.
        if (ingredients.size == 4) {
            add(ingredient)
            val exactQuality = getQuality(ingredients) == quality
            val full = combination.contains(type.criteria)
            popLast()

            return exactQuality && full
        }

        return true
    }

    private fun shouldSkipRainbow(): Boolean {
        return type != MULLIGAN &&
                type != LEGEND &&
                (!type.isColor || combination.rainbow == 1)
    }
}
