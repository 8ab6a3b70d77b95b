/*
 * Sorts a five-ingredient recipe by src, then derives its quality, its per-type count combination
 * and finally its recipe type from those counts; any other number of ingredients, including none,
 * fails construction with IllegalStateException.
 */
package me.lanvotix.pokemonQuestBuddy.models.recipe

data class Recipe(var ingredients: List<Ingredient>, val desiredType: RecipeType? = null) {
    val quality: Quality
    val recipeCombination: RecipeCombination
    var type: RecipeType

    init {
        if (ingredients.size != 5) {
            throw IllegalStateException("There should be 5 ingredients in here")
        }

        ingredients = ingredients
                .sortedBy { it.src }

        quality = Quality.getQuality(ingredients)

        recipeCombination = getCombination() // need to populate this to get the recipe type

        type = RecipeType.getType(recipeCombination)
    }

    private fun getCombination(): RecipeCombination {
        val combination = RecipeCombination()

        for (ingredient in ingredients) {
            combination.add(ingredient)
        }

        return combination
    }

}
