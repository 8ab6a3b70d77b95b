/*
 * Turns drawer menu taps into NavigationDrawerItems values and publishes them through
 * itemSelected, which NavigationDrawerActivity observes to swap fragments. A recognised tap closes
 * the drawer, and it writes itemSelected only when the tapped item differs from the current one.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.MenuItem

import me.lanvotix.pokemonQuestBuddy.R

import me.lanvotix.pokemonQuestBuddy.utils.MutableProperty

class NavigationDrawerListener(val activity : NavigationDrawerActivity): NavigationView.OnNavigationItemSelectedListener {

    /**
     * Starts at POKEDEX before any drawer tap.
     */
    val itemSelected = MutableProperty(NavigationDrawerItems.POKEDEX)

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val items = idForItem(item.itemId)
        if (items != null) {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            if (itemSelected.value != items) {
                itemSelected.value = items
            }
        }
        // Returning false tells NavigationView not to mark the tapped item as selected.
        return false
    }

    /**
     * Ids that are not in the drawer menu map to null, and onNavigationItemSelected then ignores
     * the tap and leaves the drawer open.
     */
    private fun idForItem(id : Int) : NavigationDrawerItems?{
        return when(id){
            R.id.nav_drawer_cauldron -> NavigationDrawerItems.CAULDRON
            R.id.nav_drawer_coffee -> NavigationDrawerItems.COFFE
            R.id.nav_drawer_iv -> NavigationDrawerItems.IVCALCULATOR
            R.id.nav_drawer_moves-> NavigationDrawerItems.MOVES
            R.id.nav_drawer_pokedex -> NavigationDrawerItems.POKEDEX
            else -> null
        }
    }
}
