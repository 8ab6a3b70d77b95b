/*
 * Loads and saves move rows in the "moves" table. getMoves reads the cursor from its first row to
 * its end, turning each row into a Move. The list overload of write calls the single-move write
 * for each element. Each call replaces any stored row that clashes on a key with the values built
 * by createContentValues.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.MovesCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.MovesTable

fun PokemonQuestBuddyDBHelper.getMoves(): MutableList<Move> {
        val moves = mutableListOf<Move>()
        val cursor = MovesCursor.newCursor(writableDatabase)

        cursor.use {
            // If the table has no rows, isAfterLast is true at once, so the result is an empty
            // list.
            it.moveToFirst()
            while (!it.isAfterLast) {
                moves.add(cursor.nextMove())
                it.moveToNext()
            }
        }

        return moves
    }


/**
 * This overload is picked over write(move: Move) by the List parameter type. It writes each move
 * separately, with no transaction opened here.
 */
fun PokemonQuestBuddyDBHelper.write(moves: List<Move>) {
    for (move in moves)
        write(move)
}

fun PokemonQuestBuddyDBHelper.write(move: Move) {
    val values = createContentValues(move)
    // CONFLICT_REPLACE deletes any row that clashes on a unique key before inserting, so rewriting
    // a move with the same id updates it.
    writableDatabase.insertWithOnConflict("moves", null,
        values, SQLiteDatabase.CONFLICT_REPLACE)
}

private fun createContentValues(move: Move): ContentValues {
    val values = ContentValues()

    values.put(MovesTable.Schema.Cols.id, move.id)
    values.put(MovesTable.Schema.Cols.name, move.name)
    // The type and tier are stored through their column property, not as the objects themselves,
    // so reading code has to map those stored values back.
    values.put(MovesTable.Schema.Cols.type, move.type.column)
    values.put(MovesTable.Schema.Cols.tier, move.tier.column)
    values.put(MovesTable.Schema.Cols.attack, move.attack)
    values.put(MovesTable.Schema.Cols.wait, move.wait)
    values.put(MovesTable.Schema.Cols.isWaitLess, move.isWaitLess)
    values.put(MovesTable.Schema.Cols.isWackWack, move.isWackWack)
    values.put(MovesTable.Schema.Cols.isBroadBurst, move.isBroadBurst)
    // The isScatterShot property is written to the column named isScatter.
    values.put(MovesTable.Schema.Cols.isScatter, move.isScatterShot)
    values.put(MovesTable.Schema.Cols.isSharing, move.isSharing)
    values.put(MovesTable.Schema.Cols.isStayStrong, move.isStayStrong)
    values.put(MovesTable.Schema.Cols.description, move.description)

    return values
}
