/*
 * Loads and saves evolution rows in the "evolutions" table. getEvolutions reads the cursor from
 * its first row to its last, adding one EvolutionType per row. writeEvolutions forwards each entry
 * to write. write drops basic forms and replaces any row that collides on a key.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.EvolutionCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.EvolutionsTable

fun PokemonQuestBuddyDBHelper.getEvolutions(): MutableList<EvolutionType> {
        val evolutions = mutableListOf<EvolutionType>()
        val cursor = EvolutionCursor.newCursor(writableDatabase)

        cursor.use {
            // On an empty table the loop body never runs, and an empty list is returned.
            it.moveToFirst()
            while (!it.isAfterLast) {
                evolutions.add(cursor.nextEvolution())
                it.moveToNext()
            }
        }

        return evolutions
    }



fun PokemonQuestBuddyDBHelper.writeEvolutions(evolutions: List<EvolutionType>) {
    for (evolution in evolutions)
        write(evolution)
}

fun PokemonQuestBuddyDBHelper.write(evolution: EvolutionType) {
    // Basic forms never get a row, so reading back yields only the evolved entries that were
    // written.
    if (evolution.isBasic) return

    val values = createContentValues(evolution)
    // With CONFLICT_REPLACE, a row that clashes on a unique key is deleted and the new one
    // inserted, so writing the same id twice overwrites it.
    writableDatabase.insertWithOnConflict("evolutions", null,
        values, SQLiteDatabase.CONFLICT_REPLACE)
}

private fun createContentValues(evolution: EvolutionType): ContentValues {
    val values = ContentValues()

    values.put(EvolutionsTable.Schema.Cols.id, evolution.id)
    values.put(EvolutionsTable.Schema.Cols.previous, evolution.previous)
    values.put(EvolutionsTable.Schema.Cols.original, evolution.original)
    values.put(EvolutionsTable.Schema.Cols.level, evolution.evolutionLevel)

    return values
}
