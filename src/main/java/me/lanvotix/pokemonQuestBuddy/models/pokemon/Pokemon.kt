/*
 * Holds one pokemon's types and base stats, sums them into quest attack and defense, finds its
 * face image among the app's drawables by an id-based name, and maps it to and from a flat JSON
 * array through a Moshi adapter. toJson and fromJson share one field order, so both must change
 * together.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

data class Pokemon(
    val id: Int,
    val name: String,
    val type1: PokemonType,
    val type2: PokemonType?,
    val totalStats: Int,
    val health: Int,
    val attack: Int,
    val defense: Int,
    val spAttack: Int,
    val spDefense: Int,
    val speed: Int,
    val generation: Int,
    val isLegendary: Boolean
) {

    fun questAttack(): Int {
        return attack + spAttack
    }

    fun questDefense(): Int {
        return health + defense + spDefense
    }

    /**
     * Pads ids below 10 to two digits: id 7 gives pokemon_face_07, while 150 stays
     * pokemon_face_150.
     */
    val imageName: String = "pokemon_face_" + String.format("%02d", id)

    /**
     * Looks the resource up by name at runtime; the !! throws if no drawable comes back.
     */
    fun imageDrawable(context: Context): Drawable {
        return ContextCompat.getDrawable(
            context,
            context.resources.getIdentifier(imageName, "drawable", context.packageName)
        )!!
    }

    companion object Adapter {

        @ToJson
        fun toJson(pokemon: Pokemon): List<Any> {
            // A missing second type is written as an empty string, so the array always holds
            // thirteen values.
            return with(pokemon) { listOf(id, name, type1.column, type2?.column ?: "", totalStats, health, attack, defense, spAttack, spDefense, speed, generation, isLegendary) }
        }

        // Each pokemon is stored as a JSON array holding its fields in constructor order.
        @FromJson
        fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<Pokemon>): Pokemon? {
            jsonReader.beginArray()

            val id = jsonReader.nextInt()
            val name = jsonReader.nextString()
            // The first type must parse to a value; a null result throws here.
            val type1 = PokemonType.fromString(jsonReader.nextString())!!
            val type2 = PokemonType.fromString(jsonReader.nextString())

            val totalStats = jsonReader.nextInt()
            val health = jsonReader.nextInt()
            val attack = jsonReader.nextInt()
            val defense = jsonReader.nextInt()
            val spAttack = jsonReader.nextInt()
            val spDefense = jsonReader.nextInt()
            val speed = jsonReader.nextInt()
            val generation = jsonReader.nextInt()
            val isLegendary = jsonReader.nextBoolean()

            val result = Pokemon(id, name, type1, type2, totalStats, health, attack, defense, spAttack, spDefense, speed, generation, isLegendary)

            // An array with extra trailing values fails at endArray.
            jsonReader.endArray()
            return result
        }
    }
}
