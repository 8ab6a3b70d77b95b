package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.NavigationDrawerActivity
import me.lanvotix.pokemonQuestBuddy.Activities.Utils.NavigationDrawerItems

/**
 * The launcher: the drawer screens, starting on the Pokédex.
 */
class HomeActivity : NavigationDrawerActivity() {
    /**
     * Opens on the Pokédex; the drawer later swaps other screens in for this fragment.
     */
    override fun createFragment(): Fragment = NavigationDrawerItems.POKEDEX.createFragment()
}
