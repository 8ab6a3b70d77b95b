/*
 * Describes a Pokemon's evolution. A basic one holds only its id, while an evolved one also packs
 * its previous id, original id and evolution level into one Triple. The previous, original and
 * evolutionLevel getters read that Triple and throw when it is absent. The Adapter companion
 * writes these four numbers as a JSON array and reads them back.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

data class EvolutionType(
        val id: Int,
        // previous id, original id and evolution level
        private val prevAndOrigin: Triple<Int, Int, Int>? = null
) {
    val isBasic get() = prevAndOrigin == null
    /**
     * The getter ignores the stored zero and derives the value from prevAndOrigin.
     */
    var previous: Int = 0
        get() = if (isBasic) error("Pokemon is basic") else prevAndOrigin!!.first
        private set
    var original: Int = 0
        get() = if (isBasic) error("Pokemon is basic") else prevAndOrigin!!.second
        private set
    var evolutionLevel: Int = 0
        get() = if (isBasic) error("Pokemon is basic") else prevAndOrigin!!.third
        private set

    companion object Adapter {
        fun basic(id: Int) = EvolutionType(id)

        fun evolution(id: Int, previous: Int, original: Int, level: Int) = EvolutionType(id, Triple(previous, original, level))

        @ToJson
        fun toJson(evolution: EvolutionType) = listOf(evolution.id, evolution.previous, evolution.original, evolution.evolutionLevel)

        @FromJson
        fun fromJson(jsonReader: JsonReader): EvolutionType? {
            // Reading [4, 1, 1, 16] builds id 4 with previous 1, original 1 and level 16, so the
            // result is never a basic type.
            jsonReader.beginArray()
            val evolutionType = evolution(
                    jsonReader.nextInt(),
                    jsonReader.nextInt(),
                    jsonReader.nextInt(),
                    jsonReader.nextInt()
            )
            jsonReader.endArray()

            return evolutionType
        }
    }
}
