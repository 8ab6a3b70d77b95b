/*
 * Checks RecipeGenerator.recipesFor, which takes a PokeQuestPokemon, a list of favoured
 * ingredients and a list of avoided ones. It also checks evolutionChains on pokémon that
 * DataProvider.mergeValues publishes. The pokemon and category helpers build minimal models with
 * filler stats, so only the evolution stage and the chosen quality lists matter. The chain test
 * goes through the shared DataProvider object and must wait for its pokemons value to fill before
 * reading it.
 */
package me.lanvotix.pokemonQuestBuddy.services.dataProvider

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality.*
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RecipeGeneratorTest {

    private fun pokemon(id: Int, name: String, evolution: EvolutionType = EvolutionType.basic(id), category: PokemonCategory? = null) =
            PokeQuestPokemon(Pokemon(id, name, PokemonType.Normal, null, 0, 1, 1, 1, 1, 1, 1, 1, false), evolution, category)

    /**
     * Only the third, eleventh and nineteenth constructor arguments get values. The name is "P"
     * and the other fifteen arguments are null.
     */
    private fun category(red: List<Quality>? = null, veggie: List<Quality>? = null, legend: List<Quality>? = null) =
            PokemonCategory("P", null, red, null, null, null, null, null, null, null, veggie, null, null, null, null, null, null, null, legend)

    @Test
    fun recipesHaveTheTypeAndQualityAskedFor() {
        val recipes = RecipeGenerator.recipesFor(pokemon(1, "P", category = category(red = listOf(GOOD), veggie = listOf(BASIC, SPECIAL))), emptyList(), emptyList())
        assertTrue(recipes.isNotEmpty())
        recipes.forEach {
            // Each recipe's computed type must equal the type it was generated for, so no
            // candidate that mixes into another type may be kept.
            assertEquals(it.desiredType, it.type)
            assertTrue("${it.type} ${it.quality}", (it.type == RecipeType.RED && it.quality == GOOD) || (it.type == RecipeType.VEGGIE && it.quality in listOf(BASIC, SPECIAL)))
        }
        assertEquals(setOf(RecipeType.RED, RecipeType.VEGGIE), recipes.map { it.type }.toSet())
        // an evolved pokémon gets none of its own
        assertEquals(emptyList<Any>(), RecipeGenerator.recipesFor(pokemon(2, "Q", EvolutionType.evolution(2, 1, 1, 16), category(red = listOf(GOOD))), emptyList(), emptyList()))
        // nor does a basic one without a category
        assertEquals(emptyList<Any>(), RecipeGenerator.recipesFor(pokemon(3, "R"), emptyList(), emptyList()))
    }

    @Test
    fun favouredComeFirstAndAvoidedNeverAppear() {
        val p = pokemon(1, "P", category = category(red = listOf(BASIC, GOOD, VERY_GOOD)))
        val recipes = RecipeGenerator.recipesFor(p, listOf(Ingredient.BIG_RED), listOf(Ingredient.SMALL_YELLOW, Ingredient.RAINBOW))
        assertTrue(recipes.isNotEmpty())
        assertTrue(recipes.all { Ingredient.BIG_RED in it.ingredients })
        assertTrue(recipes.none { Ingredient.SMALL_YELLOW in it.ingredients || Ingredient.RAINBOW in it.ingredients })
        // The per-recipe BIG_RED counts must be non-increasing, so recipes with more favoured
        // ingredients come first. For example, 3, 2, 2, 1 passes, while 2, 3 fails.
        val counts = recipes.map { r -> r.ingredients.count { it == Ingredient.BIG_RED } }
        assertEquals(counts.sortedDescending(), counts)
    }

    @Test
    fun theLegendaryIngredientOnlyGoesIntoTheLegendRecipe() {
        // Red takes every quality from "all", so RED recipes appear alongside the single LEGEND
        // quality.
        val recipes = RecipeGenerator.recipesFor(pokemon(1, "P", category = category(red = Quality.fromString("all"), legend = listOf(GOOD))), emptyList(), emptyList())
        assertTrue(recipes.any { it.type == RecipeType.LEGEND })
        // LEGENDARY must appear in a recipe exactly when its type is LEGEND.
        recipes.forEach { assertEquals(it.type == RecipeType.LEGEND, Ingredient.LEGENDARY in it.ingredients) }
    }

    @Test
    fun aBranchingLineGivesOneChainPerFinalStage() {
        val eevee = Pokemon(133, "Eevee", PokemonType.Normal, null, 0, 1, 1, 1, 1, 1, 1, 1, false)
        val stages = listOf(eevee, eevee.copy(id = 134, name = "Vaporeon"), eevee.copy(id = 135, name = "Jolteon"),
                eevee.copy(id = 1, name = "Bulbasaur"), eevee.copy(id = 2, name = "Ivysaur"), eevee.copy(id = 3, name = "Venusaur"))
        // Vaporeon and Jolteon both come from Eevee, while Bulbasaur, Ivysaur and Venusaur form a
        // straight line, as the assertions below expect.
        DataProvider.mergeValues(stages, emptyList(), listOf(EvolutionType.evolution(134, 133, 133, 20), EvolutionType.evolution(135, 133, 133, 20),
                EvolutionType.evolution(2, 1, 1, 16), EvolutionType.evolution(3, 2, 1, 32)), shouldPersist = false)
        val end = System.currentTimeMillis() + 5000
        // mergeValues publishes its result later, so this polls every 10 ms for up to 5 s until
        // all six pokémon are present. If that times out, the lookups below fail rather than the
        // test hanging.
        while (DataProvider.pokemons.value.size != 6 && System.currentTimeMillis() < end) Thread.sleep(10)
        fun named(name: String) = DataProvider.pokemons.value.first { it.pokemon.name == name }
        // Chains are compared as a set of name lists, so their order does not matter.
        fun chains(name: String) = named(name).evolutionChains().map { chain -> chain.map { it.pokemon.name } }.toSet()

        assertEquals(setOf(listOf("Eevee", "Vaporeon"), listOf("Eevee", "Jolteon")), chains("Eevee"))
        assertEquals(setOf(listOf("Bulbasaur", "Ivysaur", "Venusaur")), chains("Ivysaur"))
        // The first and last stage must give the same chains as each other.
        assertEquals(chains("Bulbasaur"), chains("Venusaur"))
    }
}
