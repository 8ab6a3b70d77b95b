/*
 * Maps each row of the categories table to a PokemonCategory holding a pokemon name and one
 * Quality per category column. newCursor selects every column and row of the table. The caller
 * positions the wrapped cursor and calls nextCategory for each row; nextCategory reads only the
 * current row and never moves the cursor itself.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable
import me.lanvotix.pokemonQuestBuddy.utils.column

class CategoriesCursor(cursor: Cursor): CursorWrapper(cursor) {
    /**
     * @return a [PokemonCategory]
     */
    fun nextCategory(): PokemonCategory {
        val name = getString(CategoriesTable.Schema.Cols.pokemonName.column(this))
        // Every flag column is read as text and converted by Quality.fromString, so each of the
        // eighteen values after the name has the same type.
        val isMulligan = Quality.fromString(getString(CategoriesTable.Schema.Cols.isMulligan.column(this)))
        val isRed = Quality.fromString(getString(CategoriesTable.Schema.Cols.isRed.column(this)))
        val isBlue = Quality.fromString(getString(CategoriesTable.Schema.Cols.isBlue.column(this)))
        val isYellow = Quality.fromString(getString(CategoriesTable.Schema.Cols.isYellow.column(this)))
        val isGray = Quality.fromString(getString(CategoriesTable.Schema.Cols.isGray.column(this)))
        val isWater = Quality.fromString(getString(CategoriesTable.Schema.Cols.isWater.column(this)))
        val isPlain = Quality.fromString(getString(CategoriesTable.Schema.Cols.isPlain.column(this)))
        val isSludge = Quality.fromString(getString(CategoriesTable.Schema.Cols.isSludge.column(this)))
        val isMud = Quality.fromString(getString(CategoriesTable.Schema.Cols.isMud.column(this)))
        val isVeggie = Quality.fromString(getString(CategoriesTable.Schema.Cols.isVeggie.column(this)))
        val isHoney = Quality.fromString(getString(CategoriesTable.Schema.Cols.isHoney.column(this)))
        val isBrain = Quality.fromString(getString(CategoriesTable.Schema.Cols.isBrain.column(this)))
        val isStone = Quality.fromString(getString(CategoriesTable.Schema.Cols.isStone.column(this)))
        val isAir = Quality.fromString(getString(CategoriesTable.Schema.Cols.isAir.column(this)))
        val isHot = Quality.fromString(getString(CategoriesTable.Schema.Cols.isHot.column(this)))
        val isWatt = Quality.fromString(getString(CategoriesTable.Schema.Cols.isWatt.column(this)))
        val isSwole = Quality.fromString(getString(CategoriesTable.Schema.Cols.isSwole.column(this)))
        val isLegendary = Quality.fromString(getString(CategoriesTable.Schema.Cols.isLegendary.column(this)))

        // Arguments are passed by position, and because they all share one type, swapping two of
        // them still compiles. Keep this order in step with the PokemonCategory constructor, or a
        // row's qualities land on the wrong category.
        return PokemonCategory(name,
                isMulligan,
                isRed,
                isBlue,
                isYellow,
                isGray,
                isWater,
                isPlain,
                isSludge,
                isMud,
                isVeggie,
                isHoney,
                isBrain,
                isStone,
                isAir,
                isHot,
                isWatt,
                isSwole,
                isLegendary)
    }

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase): CategoriesCursor {
            // The null selection, grouping and ordering arguments return all rows with all
            // columns, in no guaranteed order. The returned cursor holds the query result and must
            // be closed by the caller.
            val cursor = writableDatabase.query("categories",
                    null, null,null,
                    null,null,null)
            return CategoriesCursor(cursor)
        }
    }
}
