/*
 * Builds five-ingredient recipes for a basic Pokémon and filters the shared Pokémon stream by
 * recipe type and quality. recipesFor runs one depth-first search per type-and-quality pair of the
 * Pokémon's category. Each search shares one mutable RecipeBuilder and keeps at most seven
 * matching recipes. The results are merged and sorted by favoured-ingredient counts.
 */
package me.lanvotix.pokemonQuestBuddy.services.dataProvider

import io.reactivex.Observable

import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeBuilder
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType

class RecipeGenerator {

    companion object {

        /**
         * Filters again on every list the pokemons stream emits.
         */
        fun pokemonsFilteredBy(recipeType: RecipeType, quality: Quality): Observable<List<PokeQuestPokemon>> {
            return DataProvider.pokemons.observable.map { unfilteredList -> unfilteredList.filter { pokemon -> recipeType.belongs(pokemon, quality) }}
        }

        fun recipesFor(pokemon: PokeQuestPokemon, favouring: List<Ingredient>, avoiding: List<Ingredient>): List<Recipe> {
            // Any non-basic Pokémon, or one with no category, gets an empty list.
            if (!pokemon.evolution.isBasic) {
                return emptyList()
            }
            // The cap counts per type-and-quality pair, so the merged result can hold seven times
            // the number of pairs.
            val maxRecipes = 7
            val recipeTypes = pokemon.category?.recipes()?.reversed() ?: return emptyList()

            return recipeTypes
                .map { createRecipe(it.first, it.second, favouring, avoiding, maxRecipes) }
                .flatten()
                // Recipes holding more of the earlier favoured ingredients come first
                .sortedWith(object : Comparator<Recipe?> {
                    // Null recipes sort last. Otherwise the first favoured ingredient whose counts
                    // differ decides: with favouring [A, B], two A beats one A whatever the B
                    // counts. A full tie keeps the earlier order, as the sort is stable.
                    override fun compare(recipe1: Recipe?, recipe2: Recipe?): Int {
                        if (recipe2 == null) {
                            return -1
                        }

                        if (recipe1 == null) {
                            return 1
                        }

                        val recipe1Ingredients = recipe1.ingredients.groupBy { it }
                        val recipe2Ingredients = recipe2.ingredients.groupBy { it }
                        favouring.forEach {
                            val recipe1IngredientsTotal = recipe1Ingredients[it]?.size ?: 0
                            val recipe2IngredientsTotal = recipe2Ingredients[it]?.size ?: 0

                            if (recipe1IngredientsTotal > recipe2IngredientsTotal) {
                                return -1
                            } else if (recipe2IngredientsTotal > recipe1IngredientsTotal) {
                                return 1
                            }
                        }

                        return 0
                    }

                })
        }

        private fun createRecipe(recipeType: RecipeType, quality: Quality, favouring: List<Ingredient>, avoiding: List<Ingredient>, max: Int): Set<Recipe> {
            val result = mutableSetOf<Recipe>()
            createRecipe(result, RecipeBuilder(recipeType, quality), favouring, avoiding, max)
            return result
        }

       /**
        * The search tries non-avoided ingredients with favoured ones first: favouring [C, A] over
        * candidates [A, B, C] gives the order C, A, B, so favoured-heavy recipes fill the cap
        * first.
        */
       private fun createRecipe(answer: MutableSet<Recipe>, using: RecipeBuilder, favouring: List<Ingredient>, avoiding: List<Ingredient>, max: Int) {
            if (answer.size >= max) {
                return
            }
            // A recipe is complete with five ingredients
            if (using.ingredients.size == 5) {
                // A recipe is kept only if its type matches the desired type and it holds every
                // favoured ingredient; empty favouring always passes. The list is copied because
                // the builder's own list keeps changing.
                val recipe = Recipe(ArrayList(using.ingredients), using.type)
                if (recipe.type == recipe.desiredType && using.ingredients.containsAll(favouring)) {
                    answer.add(Recipe(ArrayList(using.ingredients), using.type))
                }
                return
            }

            using
                .possibleIngredients
                .filterNot { ingredient -> avoiding.contains(ingredient) }
                // Favoured ingredients first, in their favouring order
                .sortedBy { favouring.indexOf(it).let { index -> if (index == -1) Int.MAX_VALUE else index } }
                .forEach {
                    // forEach is inline, so this return leaves the whole call once the cap is
                    // reached.
                    if (answer.size >= max) {
                        return
                    }

                    using.add(it)
                    // Add, recurse, popLast keeps the shared builder matched to the search depth;
                    // without popLast, later branches would start from too many ingredients.
                    createRecipe(answer, using, favouring, avoiding, max)
                    using.popLast()
                }
        }
    }
}
