/*
 * Builds a Move from each row of the moves table, combining six boolean stone columns into a set
 * alongside name, type, tier, attack, wait and description. newCursor selects the whole table, and
 * nextMove reads whatever row the caller has moved the cursor to.
 */
package me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.Cursors

import android.database.Cursor
import android.database.CursorWrapper
import android.database.sqlite.SQLiteDatabase

import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Stones
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Tier
import me.lanvotix.pokemonQuestBuddy.services.persistence.pokemonQuestBuddy.tables.MovesTable
import me.lanvotix.pokemonQuestBuddy.utils.column
import me.lanvotix.pokemonQuestBuddy.utils.getBoolean

class MovesCursor(cursor: Cursor) : CursorWrapper(cursor) {
    /**
     * @return a [Move]
     */
    fun nextMove(): Move {
        // Each true flag adds its matching stone. For example, a row with only isWaitLess and
        // isSharing set yields {WAIT_LESS, SHARING}, and a row with every flag false yields an
        // empty set.
        val stones = hashSetOf<Stones>()

        getBoolean(MovesTable.Schema.Cols.isWaitLess.column(this))
                .also { if (it) stones.add(Stones.WAIT_LESS) }
        getBoolean(MovesTable.Schema.Cols.isWackWack.column(this))
                .also { if (it) stones.add(Stones.WHACK_WHACK) }
        getBoolean(MovesTable.Schema.Cols.isBroadBurst.column(this))
                .also { if (it) stones.add(Stones.BROAD_BURST) }
        getBoolean(MovesTable.Schema.Cols.isScatter.column(this))
                .also { if (it) stones.add(Stones.SCATTER_SHOT) }
        getBoolean(MovesTable.Schema.Cols.isSharing.column(this))
                .also { if (it) stones.add(Stones.SHARING) }
        getBoolean(MovesTable.Schema.Cols.isStayStrong.column(this))
                .also { if (it) stones.add(Stones.STAY_STRONG) }

        val name = getString(MovesTable.Schema.Cols.name.column(this))
        // The type column must parse to a PokemonType, since the non-null assertion throws
        // NullPointerException when fromString returns null.
        val type = PokemonType.fromString(getString(MovesTable.Schema.Cols.type.column(this)))!!
        val tier = Tier.from(getString(MovesTable.Schema.Cols.tier.column(this)))
        val attack = getInt(MovesTable.Schema.Cols.attack.column(this))
        val wait = getInt(MovesTable.Schema.Cols.wait.column(this))
        val description = getString(MovesTable.Schema.Cols.description.column(this))

        // The stones set built above is passed to Move directly; this method makes no copy of it.
        return Move(name,
                type,
                tier,
                attack,
                wait,
                stones,
                description)
    }

    companion object {
        fun newCursor(writableDatabase: SQLiteDatabase): MovesCursor {
            val cursor = writableDatabase.query("moves",
                    null, null,null,
                    null,null,null)
            return MovesCursor(cursor)
        }
    }
}
