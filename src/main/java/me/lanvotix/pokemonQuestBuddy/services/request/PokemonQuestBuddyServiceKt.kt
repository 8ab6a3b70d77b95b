@file:JvmName("PokemonQuestBuddyServiceKt")

package me.lanvotix.pokemonQuestBuddy.services.request

import io.reactivex.Observable
import me.lanvotix.pokemonQuestBuddy.models.pokemon.AttackMode
import me.lanvotix.pokemonQuestBuddy.models.pokemon.PokeMove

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
