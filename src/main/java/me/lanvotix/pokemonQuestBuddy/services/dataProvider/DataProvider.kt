/*
 * Keeps the app's pokemon, move and per-pokemon move data in memory as observable properties on a
 * companion object, filled either from the database or from supplied lists that can also be
 * written back. initializeDB must run first to set db. loadAllDatabases then starts coroutines
 * that fill the properties without persisting. Readers subscribe through pokemons, moves,
 * moveById, pokeMovesFor and pokemonsForMove, whose streams hold back until the data they need is
 * present. Premium status is a single boolean kept in private shared preferences.
 */
package me.lanvotix.pokemonQuestBuddy.services.dataProvider

import android.app.Activity
import android.content.Context
import io.reactivex.Observable
import kotlinx.coroutines.experimental.launch
import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeQuestPokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Ingredient
import me.lanvotix.pokemonQuestBuddy.models.recipe.Recipe
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeBuilder
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokedex
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.getPokeMoves
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.pokemonsForMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.write
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeCategories
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writeEvolutions
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers.writePokedex
import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty
import me.lanvotix.pokemonQuestBuddy.utils.Property
import me.lanvotix.pokemonQuestBuddy.utils.combineLatest

class DataProvider {

    companion object {

        /**
         * Name of the shared preferences file that isPremium and makePremium both open, so the two
         * must agree.
         */
        private val SP_KEY = "ANGERYPEANUT"
        private val PREMIUM_KEY = "PREMIUM"

        /**
         * Must be set through initializeDB before any load, persist or pokemonsForMove call, or
         * access throws.
         */
        internal lateinit var db: PokemonQuestBuddyDBHelper
            private set


        /**
         * Recomputed by the init subscriber on every pokemons emission, and reset to 0 when the
         * list is empty.
         */
        var maxAttack: Int = 0
        var maxDefense: Int = 0

        private val _pokemons: MutableProperty<List<PokeQuestPokemon>> = MutableProperty(emptyList())
        private val _moves: MutableProperty<Map<Int, Move>> = MutableProperty(emptyMap())
        private val _pokeMoves: MutableProperty<Map<Int, PokeMove>> = MutableProperty(emptyMap())

        val pokemons: Property<List<PokeQuestPokemon>> = Property(_pokemons)
        val moves: Property<Map<Int, Move>> = Property(_moves)

        init {
            // Keep the attack/defense maxima in sync with the loaded pokemons
            _pokemons.observable().subscribe {
                // max() yields null for an empty list, so an empty pokedex gives 0 rather than
                // throwing.
                maxAttack = it.map { pokemon -> pokemon.pokemon.questAttack() }.max() ?: 0
                maxDefense = it.map { pokemon -> pokemon.pokemon.questDefense() }.max() ?: 0
            }
        }

        fun initializeDB(activity: Activity) {
            db = PokemonQuestBuddyDBHelper.shared(activity)
        }

        /**
         * Each loader launches its own coroutine, so the three run with no ordering between them
         * and this returns before any data has arrived.
         */
        fun loadAllDatabases() {
            loadDatabasePokemons()
            loadDatabaseMoves()
            loadDatabasePokeMoves()
        }

        private fun loadDatabasePokemons() {
            launch {
                // mergeValues launches a further coroutine, so this outer launch only performs the
                // database reads off the calling thread.
                mergeValues(db.getPokedex(), db.getCategories(), db.getEvolutions(), shouldPersist = false)
            }
        }

        private fun loadDatabaseMoves() {
            launch {
                loadMoves(db.getMoves(), shouldPersist = false)
            }
        }

        private fun loadDatabasePokeMoves() {
            launch {
                loadPokeMoves(db.getPokeMoves(), shouldPersist = false)
            }
        }

        /**
         * Joins each pokemon with its category by name and its evolution by id, then publishes the
         * joined list. Persisting is on by default, and database loads turn it off so the rows
         * they just read are not rewritten.
         */
        fun mergeValues(pokemons: List<Pokemon>,
                        categories: List<PokemonCategory>,
                        evolutions: List<EvolutionType>,
                        shouldPersist: Boolean = true) {
            launch {
                // associateBy keeps the last entry for a repeated key, so duplicate names or ids
                // resolve to whichever came later in the input list.
                val categoryMap = categories.associateBy({ it.pokemonName }, { it })
                val evolutionMap = evolutions.associateBy({ it.id }, { it })

                val finalPokemons = pokemons.map {
                    // A pokemon with no matching evolution entry gets EvolutionType.Adapter.basic
                    // for its own id. For example, id 7 absent from evolutions gives basic(7),
                    // while a missing category is simply passed on as null.
                    val evolution: EvolutionType = evolutionMap[it.id] ?: EvolutionType.Adapter.basic(it.id)
                    PokeQuestPokemon(it, evolution, categoryMap[it.name])
                } 

                // The list is published before persisting. If a write then throws, observers have
                // already received the new list.
                this@Companion._pokemons.value = finalPokemons

                if (shouldPersist) {
                    db.writePokedex(pokemons)
                    db.writeCategories(categories)
                    db.writeEvolutions(evolutions)
                }
            }
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun loadMoves(moves: List<Move>, shouldPersist: Boolean = true) {
            launch {
                // Keyed by move id, which is the lookup that moveById uses.
                _moves.value = moves.associateBy({ it.id }, { it })
                if (shouldPersist) db.write(moves)
            }
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun loadPokeMoves(pokeMoves: List<PokeMove>, shouldPersist: Boolean = true) {
            launch {
                // Keyed by pokemonId, so only one PokeMove is kept per pokemon and a later entry
                // replaces an earlier one.
                _pokeMoves.value = pokeMoves.associateBy({ it.pokemonId }, { it })
                if (shouldPersist) db.write(pokeMoves)
            }
        }

        private fun createRecipe(answer: MutableSet<Recipe>, using: RecipeBuilder, favouring: List<Ingredient>, avoiding: List<Ingredient>, max: Int) {
            if (answer.size >= max) return

            if (using.ingredients.size == 5) {
                val recipe = Recipe(ArrayList(using.ingredients), using.type)
                if (recipe.type == recipe.desiredType && using.ingredients.containsAll(favouring)) {
                    answer.add(Recipe(ArrayList(using.ingredients), using.type))
                }
                return
            }

            val options = using.possibleIngredients.filter({ it !in avoiding }).sortedBy {
                if (favouring.indexOf(it) == -1) Integer.MAX_VALUE else favouring.indexOf(it)
            }
            for (o in options) {
                if (answer.size >= max) return
                using.add(o)
                createRecipe(answer, using, favouring, avoiding, max)
                using.popLast()
            }
        }

        /**
         * Emits again whenever either the pokemons or the pokeMoves change, but only once both are
         * non-empty. Each emission queries the database for the matching ids and keeps the current
         * list's order.
         */
        fun pokemonsForMove(move: Move): Observable<List<PokeQuestPokemon>> {
            return combineLatest(_pokemons.observable(), _pokeMoves.observable()).filter {
                it.first.isNotEmpty() && it.second.isNotEmpty()
            }.map {
                // This runs a database query on whatever thread delivers the emission.
                val ids = db.pokemonsForMove(move)
                it.first.filter { ids.contains(it.pokemon.id) }
            }
        }

        fun moveById(id: Int): Observable<Move> {
            // The filter ensures the key is present before the !! lookup. Until the id appears,
            // nothing is emitted, and every later map change that still contains it emits again.
            return _moves.observable().filter { it.containsKey(id) }.map { it[id]!! }
        }

        fun pokeMovesFor(id: Int): Observable<PokeMove> {
            // Behaves like moveById, but is keyed by pokemon id over the map that loadPokeMoves
            // fills.
            return _pokeMoves.observable().filter { it.containsKey(id) }.map { it[id]!! }
        }

        fun isPremium(activity: Activity): Boolean {
            // Returns false until makePremium has stored the flag.
            return activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE).getBoolean(PREMIUM_KEY, false)
        }

        fun makePremium(activity: Activity) {
            // apply commits the change in the background, but isPremium sees the new value in
            // memory right away.
            activity.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE)?.let {
                val editor = it.edit()
                editor.putBoolean(PREMIUM_KEY, true)
                editor.apply()
            }
        }
    }
}
