/*
 * Loads and saves Pokédex entries in the pokedex table. getPokedex steps a PokedexCursor from its
 * first row, turning each row into a Pokemon with nextPokemon before advancing. writePokedex
 * upserts each Pokemon separately with CONFLICT_REPLACE, so an entry whose key already exists
 * replaces the old row. createContentValues maps every Pokemon field to its column.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.PokedexCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokedexTable

fun PokemonQuestBuddyDBHelper.getPokedex(): List<Pokemon> {
    val out = mutableListOf<Pokemon>()

    // Reading goes through writableDatabase, like the move readers in the same package.
    PokedexCursor.newCursor(this.writableDatabase).use { cursor ->
        cursor.moveToFirst()
        while (cursor.isAfterLast.not()) {
            out.add(cursor.nextPokemon())
            cursor.moveToNext()
        }
    }

    return out
}

fun PokemonQuestBuddyDBHelper.writePokedex(pokemons: List<Pokemon>) {
    pokemons.forEach {
        this.write(it)
    }
}

fun PokemonQuestBuddyDBHelper.write(pokemon: Pokemon) {
    val values = createContentValues(pokemon)
    this.writableDatabase.insertWithOnConflict("pokedex", null, values, SQLiteDatabase.CONFLICT_REPLACE)
}

/**
 * This public overload takes a Pokemon, so it does not clash with the private two-Int
 * createContentValues in the same package.
 */
fun createContentValues(pokemon: Pokemon): ContentValues {
    val values = ContentValues()
    values.put(PokedexTable.Schema.Cols.id, pokemon.id)
    values.put(PokedexTable.Schema.Cols.name, pokemon.name)
    values.put(PokedexTable.Schema.Cols.type1, pokemon.type1.column)
    // A missing second type is stored as an empty string rather than NULL, so single-type rows
    // hold "" in type2.
    values.put(PokedexTable.Schema.Cols.type2, pokemon.type2?.column ?: "")
    values.put(PokedexTable.Schema.Cols.totalStats, pokemon.totalStats)
    values.put(PokedexTable.Schema.Cols.health, pokemon.health)
    values.put(PokedexTable.Schema.Cols.attack, pokemon.attack)
    values.put(PokedexTable.Schema.Cols.defense, pokemon.defense)
    values.put(PokedexTable.Schema.Cols.spAttack, pokemon.spAttack)
    values.put(PokedexTable.Schema.Cols.spDefense, pokemon.spDefense)
    values.put(PokedexTable.Schema.Cols.speed, pokemon.speed)
    values.put(PokedexTable.Schema.Cols.generation, pokemon.generation)
    values.put(PokedexTable.Schema.Cols.isLegendary, pokemon.isLegendary)
    return values
}
