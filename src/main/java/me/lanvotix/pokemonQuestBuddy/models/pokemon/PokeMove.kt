/*
 * Parses a JSON array row holding a Pokémon's id, eleven move cells and an auto-attack mode into a
 * PokeMove of move ids. Cells are read by position, so the column order of the source data must
 * match the reads below. DLC moves go to a separate list that is null when the row has none.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

import me.lanvotix.pokemonQuestBuddy.utils.toMoveId

data class PokeMove(
    val pokemonId: Int,
    val moves: List<Int>,
    val dlcMoves: List<Int>?,
    var autoAttack: AttackMode
) {

    companion object Adapter {
        @ToJson
        fun toJson(pokeMove: PokeMove) = pokeMove.toString()

        @FromJson
        fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<PokeMove>): PokeMove? {
            jsonReader.beginArray()
            val id = jsonReader.nextInt()
            // The column after the id is ignored.
            jsonReader.skipValue()
            val moves = mutableListOf<String>()
            val dlcs = mutableListOf<String>()
            // 0..10 is inclusive, so eleven move cells are read; blank or whitespace-only cells
            // are dropped.
            for (i in 0..10) {
                val move = jsonReader.nextString()
                if (move != "" && !move.isBlank()) {
                    // Moves tagged "(DLC)" are collected separately, without the tag
                    if (move.toLowerCase().contains("dlc")) {
                        // Any cell containing "dlc" lands here; only a parenthesized tag such as
                        // "(Dlc)" is stripped.
                        dlcs.add(move.replace(Regex("\\([dD][lL][cC]\\)"), "").trim())
                    } else {
                        moves.add(move)
                    }
                }
            }
            val autoAttack = AttackMode.from(jsonReader.nextString())
            // Two trailing columns after the auto-attack mode are skipped.
            jsonReader.skipValue()
            jsonReader.skipValue()

            jsonReader.endArray()
            return PokeMove(
                id,
                moves.map { it.toMoveId() },
                if (dlcs.isEmpty()) null else dlcs.map { it.toMoveId() },
                autoAttack
            )
        }
    }

}
