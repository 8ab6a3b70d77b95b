/*
 * Describes one move and parses it from a JSON array row whose columns are read by position into a
 * Move. The row gives name, type, tier, attack, wait, six stone marks and a description. The id,
 * stone flags and image name are computed from those fields when the object is built. Equality and
 * hashing use only the id, so sets and maps treat moves with the same id as one entry whatever
 * their other fields.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson

import me.lanvotix.pokemonQuestBuddy.utils.toMoveId

data class Move(
    val name: String,
    val type: PokemonType,
    val tier: Tier,
    val attack: Int,
    val wait: Int,
    val stones: Set<Stones>,
    val description: String
) {

    /**
     * Int id computed from the name; equals and hashCode rely on it alone.
     */
    val id = name.toMoveId()

    val isWaitLess = stones.contains(Stones.WAIT_LESS)
    val isWackWack = stones.contains(Stones.WHACK_WHACK)
    val isBroadBurst = stones.contains(Stones.BROAD_BURST)
    val isScatterShot = stones.contains(Stones.SCATTER_SHOT)
    val isSharing = stones.contains(Stones.SHARING)
    val isStayStrong = stones.contains(Stones.STAY_STRONG)

    /**
     * Builds a drawable resource name, e.g. "Bubble Beam" or "Bubble-Beam" becomes
     * "move_bubble_beam".
     */
    val imageName = "move_" + name.toLowerCase().trim().replace(" ", "_").replace("-", "_")

    /**
     * Resolves imageName to a resource id in this app's package at call time; getIdentifier yields
     * 0 when no drawable has that name.
     */
    fun imageDrawable(context: Context): Drawable = ContextCompat.getDrawable(
        context,
        context.resources.getIdentifier(imageName, "drawable", context.packageName)
    )

    companion object Adapter {
        @ToJson
        fun toJson(move: Move) = move.toString()

        @FromJson
        fun fromJson(jsonReader: JsonReader, delegate: JsonAdapter<Move>): Move? {
            jsonReader.beginArray()
            val name = jsonReader.nextString()
            // The !! throws if fromString returns null, which aborts parsing of the whole row.
            val type = PokemonType.fromString(jsonReader.nextString())!!
            val tier = Tier.from(jsonReader.nextString())
            // A non-numeric cell, such as an empty string, is skipped and the value defaults to 0.
            val attack = if (jsonReader.peek().name == "NUMBER") jsonReader.nextInt() else {
                jsonReader.skipValue()
                0
            }
            val wait = if (jsonReader.peek().name == "NUMBER") jsonReader.nextInt() else {
                jsonReader.skipValue()
                0
            }
            // Each stone column is marked with an "x" when the move accepts that stone
            val stones = mutableSetOf<Stones>()
            // Stone columns are read in this fixed order and compared case-insensitively, so "X"
            // also counts.
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.WAIT_LESS)
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.WHACK_WHACK)
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.BROAD_BURST)
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.SCATTER_SHOT)
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.SHARING)
            if (jsonReader.nextString().toLowerCase() == "x")
                stones.add(Stones.STAY_STRONG)
            val desc = jsonReader.nextString()
            // Drains any extra string columns after the description so endArray finds the end of
            // the array.
            while (jsonReader.peek().name == "STRING") jsonReader.nextString()
            jsonReader.endArray()
            return Move(name, type, tier, attack, wait, stones, desc)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Move
        return id == other.id
    }

    override fun hashCode(): Int = id

}
