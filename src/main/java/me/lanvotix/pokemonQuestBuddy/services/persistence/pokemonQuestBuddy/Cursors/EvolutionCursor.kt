/*
 * Turns rows of the evolutions table into EvolutionType values built from four integer columns.
 * newCursor queries the full table. nextEvolution reads the row the cursor currently points at, so
 * the caller must move the cursor first.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.EvolutionsTable
import me.lanvotix.pokemonQuestBuddy.utils.column

class EvolutionCursor(cursor: Cursor): CursorWrapper(cursor) {
    /**
     * @return the next [EvolutionType] on the db
     */
    fun nextEvolution(): EvolutionType {
        val id = getInt(EvolutionsTable.Schema.Cols.id.column(this))
        val previous = getInt(EvolutionsTable.Schema.Cols.previous.column(this))
        val original = getInt(EvolutionsTable.Schema.Cols.original.column(this))
        val level = getInt(EvolutionsTable.Schema.Cols.level.column(this))

        // All four values are Int and passed by position, so the order id, previous, original,
        // level must match the factory's parameters.
        return EvolutionType.evolution(id, previous, original, level)
    }

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase): EvolutionCursor {
            val cursor = writableDatabase.query("evolutions",
                    null, null,null,
                    null,null,null)
            return EvolutionCursor(cursor)
        }
    }
}
