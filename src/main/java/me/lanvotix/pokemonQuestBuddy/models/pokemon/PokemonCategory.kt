/*
 * Holds, per Pokémon name, a quality list for each of eighteen recipe types, and reads that data
 * from a positional JSON array through a Moshi adapter. The companion's fromJson reads the name
 * and then eighteen strings in a fixed order, turns each string into a quality list with
 * Quality.fromString, and builds the record. recipes() then flattens the non-null lists into
 * recipe-type and quality pairs. The read order, the constructor's parameter order and the order
 * used in recipes() all follow the same sequence of types.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import me.lanvotix.pokemonQuestBuddy.models.recipe.Quality
import me.lanvotix.pokemonQuestBuddy.models.recipe.RecipeType

/**
 * A null list means the Pokémon has no entry for that recipe type, and recipes() skips it without
 * failing.
 */
data class PokemonCategory(
    val pokemonName: String,
    val isMulligan: List<Quality>?,
    val isRed: List<Quality>?,
    val isBlue: List<Quality>?,
    val isYellow: List<Quality>?,
    val isGrey: List<Quality>?,
    val isWater: List<Quality>?,
    val isPlain: List<Quality>?,
    val isSludge: List<Quality>?,
    val isMud: List<Quality>?,
    val isVeggie: List<Quality>?,
    val isHoney: List<Quality>?,
    val isBrain: List<Quality>?,
    val isStone: List<Quality>?,
    val isAir: List<Quality>?,
    val isHot: List<Quality>?,
    val isWatt: List<Quality>?,
    val isSwole: List<Quality>?,
    val isLegend: List<Quality>?
) {

    /**
     * Walks the types in constructor order and adds one pair per quality, so a RED list of two
     * qualities yields two RED pairs in list order. When every list is null or empty, the result
     * is empty.
     */
    fun recipes(): List<Pair<RecipeType, Quality>> {

        val result = mutableListOf<Pair<RecipeType, Quality>>()

        isMulligan?.forEach { result.add(RecipeType.MULLIGAN to it) }
        isRed?.forEach { result.add(RecipeType.RED to it) }
        isBlue?.forEach { result.add(RecipeType.BLUE to it) }
        isYellow?.forEach { result.add(RecipeType.YELLOW to it) }
        isGrey?.forEach { result.add(RecipeType.GREY to it) }
        isWater?.forEach { result.add(RecipeType.WATER to it) }
        isPlain?.forEach { result.add(RecipeType.PLAIN to it) }
        isSludge?.forEach { result.add(RecipeType.SLUDGE to it) }
        isMud?.forEach { result.add(RecipeType.MUD to it) }
        isVeggie?.forEach { result.add(RecipeType.VEGGIE to it) }
        isHoney?.forEach { result.add(RecipeType.HONEY to it) }
        isBrain?.forEach { result.add(RecipeType.BRAIN to it) }
        isStone?.forEach { result.add(RecipeType.STONE to it) }
        isAir?.forEach { result.add(RecipeType.AIR to it) }
        isHot?.forEach { result.add(RecipeType.HOT to it) }
        isWatt?.forEach { result.add(RecipeType.WATT to it) }
        isSwole?.forEach { result.add(RecipeType.SWOLE to it) }
        isLegend?.forEach { result.add(RecipeType.LEGEND to it) }

        return result
    }

    companion object Adapter {

        @ToJson
        fun toJson(category: PokemonCategory): String {
            return category.toString()
        }

        @FromJson
        fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<PokemonCategory>): PokemonCategory? {

            jsonReader.beginArray()

            // Elements are matched by position only, so swapping two reads would attach qualities
            // to the wrong recipe type. An array shorter than nineteen elements makes nextString
            // throw before any record is built.
            val pokemonName = jsonReader.nextString()
            val isMulligan = Quality.fromString(jsonReader.nextString())
            val isRed = Quality.fromString(jsonReader.nextString())
            val isBlue = Quality.fromString(jsonReader.nextString())
            val isYellow = Quality.fromString(jsonReader.nextString())
            val isGrey = Quality.fromString(jsonReader.nextString())
            val isWater = Quality.fromString(jsonReader.nextString())
            val isPlain = Quality.fromString(jsonReader.nextString())
            val isSludge = Quality.fromString(jsonReader.nextString())
            val isMud = Quality.fromString(jsonReader.nextString())
            val isVeggie = Quality.fromString(jsonReader.nextString())
            val isHoney = Quality.fromString(jsonReader.nextString())
            val isBrain = Quality.fromString(jsonReader.nextString())
            val isStone = Quality.fromString(jsonReader.nextString())
            val isAir = Quality.fromString(jsonReader.nextString())
            val isHot = Quality.fromString(jsonReader.nextString())
            val isWatt = Quality.fromString(jsonReader.nextString())
            val isSwole = Quality.fromString(jsonReader.nextString())
            val isLegend = Quality.fromString(jsonReader.nextString())

            val result = PokemonCategory(
                pokemonName,
                isMulligan,
                isRed,
                isBlue,
                isYellow,
                isGrey,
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
                isLegend
            )

            // Moshi's endArray throws if elements remain after the eighteenth quality, so longer
            // arrays are rejected rather than partly read.
            jsonReader.endArray()

            return result
        }
    }
}
