/*
 * Converts each row of the pokedex table into a Pokemon with its id, name, one or two types, stat
 * values, generation and legendary flag. newCursor queries every row and column. nextPokemon reads
 * only the row the cursor is on, leaving cursor movement and closing to the caller.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokedexTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

class PokedexCursor(cursor: Cursor): CursorWrapper(cursor) {
    /**
     * @return the pokemon on this cursor
     */
    fun nextPokemon(): Pokemon {
        val id = getInt(PokedexTable.Schema.Cols.id.column(this))
        val name = getString(PokedexTable.Schema.Cols.name.column(this))
        // The first type is required: the non-null assertion throws NullPointerException if
        // fromString gives null, while type2 is kept nullable and passed on as is.
        val type1 = PokemonType.fromString(getString(PokedexTable.Schema.Cols.type1.column(this)))!!
        val type2 = PokemonType.fromString(getString(PokedexTable.Schema.Cols.type2.column(this)))
        // stats comes from the totalStats column as stored, not summed from the six values read
        // below.
        val stats = getInt(PokedexTable.Schema.Cols.totalStats.column(this))
        val health = getInt(PokedexTable.Schema.Cols.health.column(this))
        val attack = getInt(PokedexTable.Schema.Cols.attack.column(this))
        val defense = getInt(PokedexTable.Schema.Cols.defense.column(this))
        val spAttack = getInt(PokedexTable.Schema.Cols.spAttack.column(this))
        val spDefense = getInt(PokedexTable.Schema.Cols.spDefense.column(this))
        val speed = getInt(PokedexTable.Schema.Cols.speed.column(this))
        val generation = getInt(PokedexTable.Schema.Cols.generation.column(this))
        val isLegendary = getBoolean(PokedexTable.Schema.Cols.isLegendary.column(this))

        // Most arguments are Int and positional, so reordering these lines or the constructor's
        // parameters would silently swap stats.
        return Pokemon(id,
                name,
                type1,
                type2,
                stats,
                health,
                attack,
                defense,
                spAttack,
                spDefense,
                speed,
                generation,
                isLegendary
                )
    }

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase): PokedexCursor {
            val cursor = writableDatabase.query("pokedex",
                    null, null,null,
                    null,null,null)
            return PokedexCursor(cursor)
        }
    }
}
