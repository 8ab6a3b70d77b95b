/*
 * Opens the detail screen for one Pokémon. startIntent stores the ID in the intent's extras under
 * a private key, and createFragment reads it back and passes it to a new PokeDetailFragment as its
 * arguments.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.pokeDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.SingleFragmentActivity

class PokeDetailActivity: SingleFragmentActivity() {
    companion object {
        private const val POKEMON_ID_KEY = "pokedetail_pokemon_id"

        fun startIntent(from: Activity, pokemonID: Int): Intent {
            val intent = Intent(from, PokeDetailActivity::class.java)
            val bundle = Bundle()
            // The Int is boxed as a Serializable and must be read back under the same key in
            // createFragment.
            bundle.putSerializable(POKEMON_ID_KEY, pokemonID)
            intent.putExtras(bundle)
            return intent
        }
    }

    override fun createFragment(): Fragment {
        val fragment = PokeDetailFragment()
        // The cast throws if the intent was not built by startIntent, because the extra would then
        // be null.
        val pokemonID = intent.getSerializableExtra(POKEMON_ID_KEY) as Int
        fragment.arguments = PokeDetailFragment.getBundledParameters(pokemonID)
        return fragment
    }
}
