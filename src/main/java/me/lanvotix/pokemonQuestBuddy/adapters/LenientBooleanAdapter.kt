/*
 * Moshi adapter mapping booleans to strings and back, where only the exact text "true" reads as
 * true.
 */
package me.lanvotix.pokemonQuestBuddy.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LenientBooleanAdapter {
    @ToJson
    fun toJson(bool: Boolean): String {
        return bool.toString()
    }

    @FromJson
    fun fromJson(bool: String): Boolean {
        return bool == "true"
    }
}
