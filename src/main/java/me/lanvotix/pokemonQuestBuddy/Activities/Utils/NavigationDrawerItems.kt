/*
 * Lists the screens the drawer can show, and each constant builds a new instance of its fragment
 * on every createFragment call. NavigationDrawerListener maps menu ids to these constants.
 * NavigationDrawerActivity calls createFragment on each constant it receives from itemSelected.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CauldronFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CoffeeFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.IVCalculatorFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.MoveDexFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.PokedexFragment

enum class NavigationDrawerItems {
    POKEDEX{
        override fun createFragment(): Fragment { return PokedexFragment() }
    },
    CAULDRON{
        override fun createFragment(): Fragment { return CauldronFragment() }
    },
    MOVES{
        override fun createFragment(): Fragment { return MoveDexFragment() }
    },
    COFFE{
        override fun createFragment(): Fragment { return CoffeeFragment() }
    },
    IVCALCULATOR{
        override fun createFragment(): Fragment { return IVCalculatorFragment() }
    };

    /**
     * Each constant returns a fresh fragment per call, never a shared instance.
     */
    abstract fun createFragment(): Fragment
}
