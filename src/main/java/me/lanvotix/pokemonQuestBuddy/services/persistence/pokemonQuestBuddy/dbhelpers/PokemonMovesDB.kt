/*
 * Reads and writes each Pokémon's regular moves, DLC moves and auto-attack mode across the
 * attackMode, pokemon_moves and pokemon_moves_dlc tables. getPokeMoves loads all three tables into
 * maps keyed by Pokémon id, then builds one PokeMove per attackMode row, so a Pokémon with moves
 * but no attackMode row is not returned. write first empties both move tables. It then inserts
 * regular moves in batched multi-row INSERT statements through writePokeMoveSentence. Finally, for
 * each PokeMove, it replaces the attackMode row and inserts the DLC moves one row at a time.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.AttackModeCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.PokemonMovesCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.AttackModeTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokemonMovesTable
import me.lanvotix.pokemonQuestBuddy.utils.column

fun PokemonQuestBuddyDBHelper.getPokeMoves(): List<PokeMove> {
    val out = mutableListOf<PokeMove>()

    // Keyed by Number, so lookups into pokemonMoves and pokemonDlcMoves match only when the cursors
    // yield the same boxed type for an id.
    val attackMode = hashMapOf<Number, AttackMode>()
    val pokemonMoves = hashMapOf<Number, List<Int>>()
    val pokemonDlcMoves = hashMapOf<Number, List<Int>>()

    AttackModeCursor.newCursor(this.writableDatabase).use { cursor ->
        cursor.moveToFirst()
        while (cursor.isAfterLast.not()) {
            cursor.nextAttackMode().let {
                attackMode[it.first] = it.second
            }
            cursor.moveToNext()
        }
    }

    // nextPokeMove advances the cursor over the rows it reads
    PokemonMovesCursor.newCursor(this.writableDatabase, "pokemon_moves").use { cursor ->
        cursor.moveToFirst()
        while (cursor.isAfterLast.not()) {
            cursor.nextPokeMove().let {
                pokemonMoves.put(it.first, it.second)
            }
        }
    }

    PokemonMovesCursor.newCursor(this.writableDatabase, "pokemon_moves_dlc").use { cursor ->
        cursor.moveToFirst()
        while (cursor.isAfterLast.not()) {
            cursor.nextPokeMove().let {
                pokemonDlcMoves[it.first] = it.second
            }
        }
    }

    // The attackMode map drives the output: a Pokémon without regular moves gets an empty list,
    // while one without DLC rows keeps dlcMoves as null.
    for (i in attackMode) {
        out.add(PokeMove(
                pokemonId = i.key.toInt(),
                moves = pokemonMoves[i.key] ?: listOf(),
                dlcMoves = pokemonDlcMoves[i.key],
                autoAttack = i.value))
    }

    return out
}

/**
 * Builds the WHERE clause "move=<id>" by concatenation and collects the pokemonID of every
 * matching pokemon_moves row, in cursor order.
 */
fun PokemonQuestBuddyDBHelper.pokemonsForMove(move: Move): List<Int> {
    val selectBuilder = StringBuilder()
            .append(PokemonMovesTable.Schema.Cols.move).append("=").append(move.id)

    val cursor = this
            .readableDatabase
            .query("pokemon_moves", null, selectBuilder.toString(), null, null, null, null)

    val out = mutableListOf<Int>()
    cursor.moveToFirst()
    while (cursor.isAfterLast.not()) {
        out.add(cursor.getInt(PokemonMovesTable.Schema.Cols.pokemonID column cursor))
        cursor.moveToNext()
    }
    cursor.close()
    return out
}

fun PokemonQuestBuddyDBHelper.write(moves: List<PokeMove>) {
    this.writableDatabase.execSQL("delete from pokemon_moves")
    this.writableDatabase.execSQL("delete from pokemon_moves_dlc")

    var sentenceBuilder = StringBuilder()

    val values = mutableListOf<Any>()
    moves.forEach { pokeMove ->
        pokeMove.moves.forEach {
            // Each move adds one placeholder group and two bind values, pokemonId then move id, so
            // the values list always holds twice as many entries as there are groups.
            sentenceBuilder.append("((?), (?))").append(",")
            values.add(pokeMove.pokemonId)
            values.add(it)

            // Each pair adds 2 values, so the batch flushes after the 451st pair, when the size
            // reaches 902. This keeps each statement under SQLite's long-standing default limit of
            // 999 bind arguments. A new builder is made because the old one was altered by the
            // flush.
            if (values.size > 900) {
                this.writePokeMoveSentence(sentenceBuilder, values.toTypedArray())
                sentenceBuilder = StringBuilder()
                values.clear()
            }
        }
    }

    // Flushes the remainder, and skips the call when there are no moves, so no statement with an
    // empty VALUES list is run.
    if (values.isNotEmpty()) {
        this.writePokeMoveSentence(sentenceBuilder, values.toTypedArray())
    }

    // Second pass: attackMode and DLC rows are written only after all regular move batches.
    moves.forEach {
        this.write(it)
    }
}

/**
 * Requires a non-empty builder ending in a comma. The trailing comma is dropped before the
 * semicolon, and the values are bound to the "?" placeholders in order.
 */
private fun PokemonQuestBuddyDBHelper.writePokeMoveSentence(query: StringBuilder, values: Array<Any>) {
    query.deleteCharAt(query.lastIndex)
    query.append(";")
    println(query)
    this.writableDatabase.execSQL("INSERT INTO pokemon_moves(" +
            "${PokemonMovesTable.Schema.Cols.pokemonID}, " +
            "${PokemonMovesTable.Schema.Cols.move}) " +
            "VALUES ${query}", values)
}

/**
 * attackMode is upserted with CONFLICT_REPLACE. DLC rows use plain inserts, so repeats are avoided
 * only because write clears pokemon_moves_dlc first.
 */
private fun PokemonQuestBuddyDBHelper.write(move: PokeMove) {
    this.writeAttackMode(move)

    move.dlcMoves?.let {
        it.indices.forEach { index ->
            val values = createDlcContentValues(move, index)
            this.writableDatabase.insert("pokemon_moves_dlc", null, values)
        }
    }

}

private fun createContentValues(pokemonId: Int, moveID: Int): ContentValues {
    val values = ContentValues()
    values.put(PokemonMovesTable.Schema.Cols.pokemonID, pokemonId)
    values.put(PokemonMovesTable.Schema.Cols.move, moveID)
    return values
}

/**
 * Builds one DLC row for dlcMoves[index] and throws IllegalStateException when dlcMoves is null.
 * The caller only passes indices of a non-null list.
 */
private fun createDlcContentValues(move: PokeMove, index: Int): ContentValues {
    val values = ContentValues()
    val dlcMoves = move.dlcMoves ?: throw IllegalStateException()
    values.put(PokemonMovesTable.Schema.Cols.pokemonID, move.pokemonId)
    values.put(PokemonMovesTable.Schema.Cols.move, dlcMoves[index])
    return values
}

private fun PokemonQuestBuddyDBHelper.writeAttackMode(move: PokeMove) {
    val values = createAttackModeContentValues(move)
    this.writableDatabase.insertWithOnConflict("attackMode", null, values, SQLiteDatabase.CONFLICT_REPLACE)
}

private fun createAttackModeContentValues(move: PokeMove): ContentValues {
    val values = ContentValues()
    values.put(AttackModeTable.Schema.Cols.pokemonID, move.pokemonId)
    // Stored as a boolean flag: true only for MELEE, and every other AttackMode is saved as false.
    values.put(AttackModeTable.Schema.Cols.isMelee, move.autoAttack == AttackMode.MELEE)
    return values
}
