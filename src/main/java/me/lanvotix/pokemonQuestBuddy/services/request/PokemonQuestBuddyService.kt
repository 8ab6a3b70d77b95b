package me.lanvotix.pokemonQuestBuddy.services.request

import io.reactivex.Observable
import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.models.pokemon.EvolutionType
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Move
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove
import me.lanvotix.pokemonQuestBuddy.models.pokemon.Pokemon
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokemonCategory
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

/**
 * Each endpoint returns the whole collection in one response.
 */
interface PokemonQuestBuddyService {
    @GET("poke_categories")
    fun pokeCategories(): Observable<List<PokemonCategory>>

    @GET("pokedex")
    fun pokedex(): Observable<List<Pokemon>>

    /**
     * Raw data may hold PREVIOUS attack modes; use pokeMoves() to get them resolved.
     */
    @GET("poke_moves")
    fun rawPokeMoves(): Observable<List<PokeMove>>

    @GET("moves")
    fun moves(): Observable<List<Move>>

    @GET("poke_evolutions")
    fun pokeEvolutions(): Observable<List<EvolutionType>>

    companion object {
        // Endpoint paths above are relative to this base URL, so it must end with a slash. The
        // backend.url system property points the app at another server, such as the stand-in.
        private val baseUrl = System.getProperty("backend.url", "https://app-backend.example/")
        // Built once when the companion is first used, reusing the shared client and Moshi
        // instance.
        val shared = create()

        private fun create(): PokemonQuestBuddyService =
                Retrofit.Builder()
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(MoshiConverterFactory.create(NetworkSettings.pokemonQuestBuddyMoshi))
                        .client(NetworkSettings.httpClient)
                        .baseUrl(baseUrl)
                        .build()
                        .create(PokemonQuestBuddyService::class.java)
    }
}

/**
 * Resolves PREVIOUS attack modes in order, changing the received objects in place.
 */
fun PokemonQuestBuddyService.pokeMoves(): Observable<List<PokeMove>> {
    return this.rawPokeMoves().map {
        // A move marked PREVIOUS inherits the attack mode of the move before it
        var acc = it.firstOrNull()?.autoAttack ?: AttackMode.PREVIOUS
        for (move in it) {
            // Chains of PREVIOUS resolve too, since acc only changes on a concrete mode, e.g. [A,
            // PREVIOUS, PREVIOUS] becomes [A, A, A].
            if (move.autoAttack == AttackMode.PREVIOUS)
                move.autoAttack = acc
            else
                acc = move.autoAttack
        }
        it
    }
}
