/*
 * Builds evolution lines for a pokemon by scanning DataProvider.pokemons, where each entry records
 * only its predecessor's id in evolution.previous. getLastStages collects every branch end, and
 * evolutionChains rebuilds one full chain per end by walking back to the basic stage and then
 * forward again.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import java.util.LinkedList

import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider

data class PokeQuestPokemon(
    val pokemon: Pokemon,
    var evolution: EvolutionType,
    var category: PokemonCategory?
) {

    /**
     * Works from the ends because the backward walk is unique; for example A→B, B→C and B→D yields
     * [A,B,C] and [A,B,D].
     */
    fun evolutionChains(): List<List<PokeQuestPokemon>> {
        val lastStages = getLastStages()

        return lastStages.map { it.evolutionChain() }
    }

    fun getLastStages(): Set<PokeQuestPokemon> {
        val finalStagePokemons = HashSet<PokeQuestPokemon>()
        val evolvableStagesList = LinkedList<PokeQuestPokemon>()
        evolvableStagesList.add(this)
        // Popping from the front and appending to the back visits stages level by level; a stage
        // with no successors is a final stage.
        while (!evolvableStagesList.isEmpty()) {
            val evolvableStage = evolvableStagesList.pop()
            val nextEvolutions = DataProvider.pokemons.value.filter {
                !it.evolution.isBasic && it.evolution.previous == evolvableStage.pokemon.id
            }

            if (nextEvolutions.isEmpty()) {
                finalStagePokemons.add(evolvableStage)
            } else {
                evolvableStagesList.addAll(nextEvolutions)
            }
        }

        return finalStagePokemons
    }

    fun evolutionChain(): List<PokeQuestPokemon> {
        val pokedex = DataProvider.pokemons.value
        if (pokedex.isEmpty()) {
            return listOf()
        }
        val chain = ArrayList<PokeQuestPokemon>()

        if (!this.evolution.isBasic) {
            // Prepends each predecessor until it reaches a basic stage, which becomes the front of
            // the chain.
            var previous = pokedex.first { it.pokemon.id == this.evolution.previous }
            while (!previous.evolution.isBasic) {
                chain.add(0, previous)
                previous = pokedex.first { it.pokemon.id == previous.evolution.previous }
            }
            chain.add(0, previous)
        }

        chain.add(this)

        // Only the first successor is followed, so a branching stage yields just one branch here.
        var evolution = this.evolvedPokemon()
        while (evolution != null) {
            chain.add(evolution)
            evolution = evolution.evolvedPokemon()
        }

        return chain
    }

    fun evolvedPokemon(): PokeQuestPokemon? {
        return DataProvider.pokemons.value.firstOrNull {
            !it.evolution.isBasic && it.evolution.previous == this.pokemon.id
        }
    }
}
