/*
 * Loads and saves per-pokemon category rows in the "categories" table through extension functions
 * on the helper. getCategories walks a CategoriesCursor from the first row to the end, building
 * one PokemonCategory per row. writeCategories hands each category to write, which removes that
 * pokemon's old row before inserting. createContentValues maps every nullable flag of a category
 * onto its column.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.dbhelpers

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import me.lanvotix.pokemonQuestBuddy.models.recipe.parse
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors.CategoriesCursor
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.PokemonQuestBuddyDBHelper
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable

fun PokemonQuestBuddyDBHelper.getCategories(): MutableList<PokemonCategory> {
        val categories = mutableListOf<PokemonCategory>()
        // The cursor is closed by use even if nextCategory throws, and the list gathered so far is
        // then lost with the exception.
        val cursor = CategoriesCursor.newCursor(writableDatabase)

        cursor.use{
            // On an empty table isAfterLast is already true after moveToFirst, so the loop is
            // skipped and an empty list is returned.
            it.moveToFirst()
            while (!it.isAfterLast) {
                // The loop itself advances exactly one row after each nextCategory call, reading
                // the row the cursor currently sits on.
                categories.add(cursor.nextCategory())
                it.moveToNext()
            }
        }

        return categories

    }


/**
 * Each category is written as its own delete and insert, and no transaction is opened here. If a
 * write fails partway through the list, the categories before it stay written.
 */
fun PokemonQuestBuddyDBHelper.writeCategories(categories: List<PokemonCategory>) {
    for (category in categories)
        write(category)
}

fun PokemonQuestBuddyDBHelper.write(category: PokemonCategory) {
    val values = createContentValues(category)
    // The categories table has no key for replace on conflict to match, so the pokemon's earlier
    // row is deleted first and rewriting the same category overwrites it instead of adding a copy.
    writableDatabase.delete("categories", CategoriesTable.Schema.Cols.pokemonName + " = ?", arrayOf(category.pokemonName))
    writableDatabase.insertWithOnConflict("categories", null,
            values, SQLiteDatabase.CONFLICT_REPLACE)
}

private fun createContentValues(category: PokemonCategory): ContentValues {
    val values = ContentValues()

    values.put(CategoriesTable.Schema.Cols.pokemonName, category.pokemonName)

    // A null flag becomes an empty string rather than SQL NULL, so every flag column always
    // receives a value. A non-null flag is stored as whatever parse returns.
    val mulligan = category.isMulligan?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isMulligan, mulligan)

    val red = category.isRed?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isRed, red)

    val blue = category.isBlue?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isBlue, blue)

    val yellow = category.isYellow?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isYellow, yellow)

    val grey = category.isGrey?.parse() ?: ""
    // The isGrey flag is written to the column named isGray, so the two spellings must stay paired
    // here.
    values.put(CategoriesTable.Schema.Cols.isGray, grey)

    val water = category.isWater?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isWater, water)

    val plain = category.isPlain?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isPlain, plain)

    val sludge = category.isSludge?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isSludge, sludge)

    val mud = category.isMud?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isMud, mud)

    val veggie = category.isVeggie?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isVeggie, veggie)

    val honey = category.isHoney?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isHoney, honey)

    val brain = category.isBrain?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isBrain, brain)

    val stone = category.isStone?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isStone, stone)

    val air = category.isAir?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isAir, air)

    val hot = category.isHot?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isHot, hot)

    val watt = category.isWatt?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isWatt, watt)

    val swole = category.isSwole?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isSwole, swole)

    // The isLegend flag is stored under the isLegendary column.
    val legend = category.isLegend?.parse() ?: ""
    values.put(CategoriesTable.Schema.Cols.isLegendary, legend)

    return values
}
