/*
 * Wraps a query cursor over a pokemon-moves table so that rows sorted by pokemon id can be read
 * back one pokemon at a time. newCursor selects every row and column ordered by the pokemon id
 * column. That ordering is what lets nextPokeMove treat a run of adjacent rows as one pokemon's
 * move list.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokemonMovesTable
import me.lanvotix.pokemonQuestBuddy.utils.column

class PokemonMovesCursor(cursor: Cursor) : CursorWrapper(cursor) {

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase, table: String): PokemonMovesCursor {
            val cursor = writableDatabase.query(
                table, null, null, null,
                null, null, PokemonMovesTable.Schema.Cols.pokemonID
            )

            return PokemonMovesCursor(cursor)
        }
    }

    // Collects the moves of consecutive rows that share the current pokemon id
    fun nextPokeMove(): Pair<Int, List<Int>> {
        // The cursor must already sit on a row, not before the first or after the last. On return
        // it rests on the first row of the next pokemon, or after the last row, so callers should
        // not call moveToNext themselves. Example: rows (1,10),(1,12),(2,5) give (1,[10,12]) and
        // leave the cursor on (2,5).
        val pokeId = getInt(PokemonMovesTable.Schema.Cols.pokemonID.column(this))
        var index = pokeId

        val moves = mutableListOf<Int>()

        while(!isAfterLast && index == pokeId) {
            moves.add(getInt(PokemonMovesTable.Schema.Cols.move.column(this)))

            moveToNext()

            // Reading a column after the last row would throw, so index is only refreshed while a
            // row exists.
            if(!isAfterLast)
                index = getInt(PokemonMovesTable.Schema.Cols.pokemonID.column(this))
        }

        return Pair(pokeId, moves)
    }

}
