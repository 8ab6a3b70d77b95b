/*
 * Moshi adapter turning URLs into their string form and parsing strings back into URLs.
 */
package me.lanvotix.pokemonQuestBuddy.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import java.net.URL

import me.lanvotix.pokemonQuestBuddy.utils.tryElse

class URLAdapter {
    @ToJson
    fun toJson(url: URL): String {
        return url.toString()
    }

    /**
     * Parsing runs through tryElse, with null given as the fallback value.
     */
    @FromJson
    fun fromJson(url: String): URL? = { URL(url) }.tryElse(null)
}
