/*
 * Lists six move stones, each bound to the R.id resource that identifies its view.
 */
package me.lanvotix.pokemonQuestBuddy.models.pokemon

import me.lanvotix.pokemonQuestBuddy.R

enum class Stones(val id: Int) {
    WAIT_LESS(R.id.move_wait_less),
    WHACK_WHACK(R.id.move_whack_whack),
    BROAD_BURST(R.id.move_broadburst),
    SCATTER_SHOT(R.id.move_scattershot),
    SHARING(R.id.move_sharing),
    STAY_STRONG(R.id.move_stay_strong)
}
