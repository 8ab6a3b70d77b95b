/*
 * Reads rows of the attackMode table and turns each into a pokemon id paired with a melee or
 * ranged attack mode. newCursor queries the whole table. The caller moves the wrapped cursor and
 * calls nextAttackMode once per row, which reads only the current row and never advances it.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.AttackModeTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

class AttackModeCursor(cursor: Cursor) : CursorWrapper(cursor) {

    /**
     * @return a tuple with the pokemon id and the attack mode
     */
    fun nextAttackMode(): Pair<Int, AttackMode> {
        val pokemonID = getInt(AttackModeTable.Schema.Cols.pokemonID.column(this))
        val isMelee = getBoolean(AttackModeTable.Schema.Cols.isMelee.column(this))
        // There is no third state: a row with isMelee true gives MELEE, and every other row gives
        // RANGE.
        val attackMode = if (isMelee) { AttackMode.MELEE } else {AttackMode.RANGE}

        return Pair(pokemonID, attackMode)
    }

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase): AttackModeCursor {
            val cursor = writableDatabase.query("attackMode",
                    null, null,null,
                    null,null,null)
            return AttackModeCursor(cursor)
        }
    }
}
