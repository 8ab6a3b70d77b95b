/*
 * Builds, once per process when the companion object loads, the HTTP client and the JSON mapper
 * that network requests share. The private constructor leaves the companion's two values as the
 * only way in; the Moshi instance carries custom adapters for dates, URLs and the pokemon model
 * types, and the client logs every exchange.
 */
package me.lanvotix.pokemonQuestBuddy.services.request

import com.squareup.moshi.Moshi
import me.lanvotix.pokemonQuestBuddy.adapters.DateAdapter
import me.lanvotix.pokemonQuestBuddy.adapters.URLAdapter
import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class NetworkSettings private constructor() {

    companion object {
        val httpClient: OkHttpClient
        /**
         * Moshi tries adapters in the order they were added, ahead of its built-in ones.
         */
        val pokemonQuestBuddyMoshi = Moshi.Builder()
                .add(DateAdapter())
                .add(URLAdapter())
                .add(PokemonCategory.Adapter)
                .add(Pokemon.Adapter)
                .add(PokeMove.Adapter)
                .add(Move.Adapter)
                .add(EvolutionType.Adapter)
                .build()

        init {
            val interceptor = HttpLoggingInterceptor()
            // BODY level logs headers and full bodies of each request and response.
            interceptor.level = HttpLoggingInterceptor.Level.BODY

            val client = OkHttpClient.Builder()
            client.addInterceptor(interceptor)
            // The val is declared without a value above, so it gets its only assignment here.
            httpClient = client.build()
        }
    }

}
