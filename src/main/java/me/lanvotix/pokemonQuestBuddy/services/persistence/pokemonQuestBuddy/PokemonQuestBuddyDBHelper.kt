/*
 * Creates and opens the app's SQLite database through one lazily built helper. Every table is
 * created with "if not exists" in createTables, which both onCreate and onUpgrade call. Running it
 * again on an existing database leaves the tables already there unchanged. Column names come from
 * the table schema objects, and getDbTableDetails reads the whole pokedex table back as strings.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import java.util.ArrayList

import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.AttackModeTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.CategoriesTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.EvolutionsTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.MovesTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokedexTable
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.PokemonMovesTable

/**
 * The constructor is private; instances come only from shared, so the app uses a single helper.
 */
class PokemonQuestBuddyDBHelper private constructor(context: Context?) : SQLiteOpenHelper(context, PokemonQuestBuddySchema.dbName, null, PokemonQuestBuddySchema.version) {
    override fun onCreate(db: SQLiteDatabase?) {
        createTables(db);
    }

    /**
     * db!! throws if null is passed. The statements can run in any order, since no foreign keys
     * are declared.
     */
    fun createTables(db: SQLiteDatabase?) {
        db!!.execSQL("create table  if not exists pokedex ( " +
                PokedexTable.Schema.Cols.id + " Integer primary key not null, " +
                PokedexTable.Schema.Cols.name + " varchar(25)," +
                PokedexTable.Schema.Cols.type1 + " varchar(15)," +
                PokedexTable.Schema.Cols.type2 + " varchar(15)," +
                PokedexTable.Schema.Cols.totalStats + " Integer," +
                PokedexTable.Schema.Cols.health + " Integer," +
                PokedexTable.Schema.Cols.attack + " Integer," +
                PokedexTable.Schema.Cols.defense + " Integer," +
                PokedexTable.Schema.Cols.spAttack + " Integer," +
                PokedexTable.Schema.Cols.spDefense + " Integer," +
                PokedexTable.Schema.Cols.speed + " Integer," +
                PokedexTable.Schema.Cols.generation + " Integer," +
                PokedexTable.Schema.Cols.isLegendary + " Boolean)")
        // Each category flag column is text, not boolean, unlike the flags in attackMode and
        // moves.
        db.execSQL("create table  if not exists categories ( " +
                CategoriesTable.Schema.Cols.pokemonName + " varchar(25), " +
                CategoriesTable.Schema.Cols.isMulligan + " varchar(20), " +
                CategoriesTable.Schema.Cols.isRed + " varchar(20), " +
                CategoriesTable.Schema.Cols.isBlue + " varchar(20), " +
                CategoriesTable.Schema.Cols.isYellow + " varchar(20), " +
                CategoriesTable.Schema.Cols.isGray + " varchar(20), " +
                CategoriesTable.Schema.Cols.isWater + " varchar(20), " +
                CategoriesTable.Schema.Cols.isPlain + " varchar(20), " +
                CategoriesTable.Schema.Cols.isSludge + " varchar(20), " +
                CategoriesTable.Schema.Cols.isMud + " varchar(20), " +
                CategoriesTable.Schema.Cols.isVeggie + " varchar(20), " +
                CategoriesTable.Schema.Cols.isHoney + " varchar(20), " +
                CategoriesTable.Schema.Cols.isBrain + " varchar(20), " +
                CategoriesTable.Schema.Cols.isStone + " varchar(20), " +
                CategoriesTable.Schema.Cols.isAir + " varchar(20), " +
                CategoriesTable.Schema.Cols.isHot + " varchar(20), " +
                CategoriesTable.Schema.Cols.isWatt + " varchar(20), " +
                CategoriesTable.Schema.Cols.isSwole + " varchar(20), " +
                CategoriesTable.Schema.Cols.isLegendary + " varchar(20))")

        db.execSQL("create table if not exists evolutions ( " +
                EvolutionsTable.Schema.Cols.id + " Integer primary key not null, " +
                EvolutionsTable.Schema.Cols.previous + " Integer, " +
                EvolutionsTable.Schema.Cols.original + " Integer, " +
                EvolutionsTable.Schema.Cols.level + " Integer )")

        // The primary key allows one row per Pokémon id, and isMelee is its only other column.
        db.execSQL("create table if not exists attackMode ( " +
                AttackModeTable.Schema.Cols.pokemonID + " Integer primary key not null, " +
                AttackModeTable.Schema.Cols.isMelee + " boolean ) ")

        // Neither pokemon_moves nor pokemon_moves_dlc has a key, so the same Pokémon and move pair
        // can be stored more than once; both use the PokemonMovesTable column names.
        db.execSQL("create table if not exists pokemon_moves ( " +
                PokemonMovesTable.Schema.Cols.pokemonID + " Integer not null, " +
                PokemonMovesTable.Schema.Cols.move + " Integer not null ) ")

        db.execSQL("create table if not exists pokemon_moves_dlc ( " +
                PokemonMovesTable.Schema.Cols.pokemonID + " Integer not null, " +
                PokemonMovesTable.Schema.Cols.move + " Integer not null ) ")

        // attack and wait are the only data columns in moves declared not null.
        db.execSQL("create table if not exists moves ( " +
                MovesTable.Schema.Cols.id + " Integer primary key not null, " +
                MovesTable.Schema.Cols.name + " varchar(40), " +
                MovesTable.Schema.Cols.type + " varchar(15), " +
                MovesTable.Schema.Cols.tier + " varchar(15), " +
                MovesTable.Schema.Cols.attack + " Integer not null, " +
                MovesTable.Schema.Cols.wait + " Integer not null, " +
                MovesTable.Schema.Cols.isWaitLess + "  boolean, " +
                MovesTable.Schema.Cols.isWackWack + "  boolean, " +
                MovesTable.Schema.Cols.isBroadBurst + "  boolean, " +
                MovesTable.Schema.Cols.isScatter + "  boolean, " +
                MovesTable.Schema.Cols.isSharing + "  boolean, " +
                MovesTable.Schema.Cols.isStayStrong + "  boolean, " +
                MovesTable.Schema.Cols.description + " varchar(250) ); ")
    }

    /**
     * Returns the pokedex table as a grid: element zero holds the column names, and each later
     * element holds one row. Every value is read through getString, and SQL NULL stays null. An
     * empty table yields only the header, because isAfterLast is true on an empty cursor.
     */
    fun getDbTableDetails(): ArrayList<Array<String?>> {
        val cursor = this.readableDatabase.rawQuery("SELECT * FROM pokedex", null);
        val array = ArrayList<Array<String?>>()
        array.add(cursor.columnNames)
        cursor.moveToFirst()
        while (!cursor.isAfterLast) {
            val dbRow = arrayOfNulls<String>(cursor.columnCount)
            for (index in dbRow.indices) {
                // getString returns integer and boolean columns in their text form.
                dbRow[index] = cursor.getString(index)
            }
            array.add(dbRow)
            cursor.moveToNext();
        }
        cursor.close()
        // The grid is also printed to standard output before it is returned.
        System.out.print(array);
        return array;
    }

    /**
     * An upgrade only reruns createTables. Tables missing from the old database are added, but
     * existing tables keep their old columns and rows.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        createTables(db)
    }


    companion object {

        /**
         * Once created, the helper is held for the rest of the process.
         */
        private var sharedInstance: PokemonQuestBuddyDBHelper? = null

        /**
         * The context from the first call is the one kept, and later arguments are ignored. The !!
         * cannot fail here, because the field was just set when it was null.
         */
        fun shared(context: Context?): PokemonQuestBuddyDBHelper {
            if (sharedInstance == null) {
                sharedInstance = PokemonQuestBuddyDBHelper(context)
            }
            return sharedInstance!!
        }
    }
}
