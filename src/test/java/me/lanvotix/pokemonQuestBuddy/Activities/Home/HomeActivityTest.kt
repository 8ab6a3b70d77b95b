/*
 * Tests the home activity's drawer navigation under Robolectric. The screen starts on the Pokédex,
 * and each drawer entry swaps the fragment in the container and sets the toolbar title. The
 * toolbar's home action appears away from the Pokédex and leads back to it. Back pressed with the
 * drawer open closes the drawer instead of finishing the activity.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home

import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CauldronFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.CoffeeFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.IVCalculatorFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.MoveDexFragment
import me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments.PokedexFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.idleUntil
import me.lanvotix.pokemonQuestBuddy.startHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun startsOnThePokedexAndTheDrawerSwapsTheScreens() {
        val activity = startHome()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        val toolbar = activity.findViewById<Toolbar>(R.id.main_toolbar)
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.drawer_fragment_container)

        assertTrue(screen() is PokedexFragment)
        assertEquals("Pokédex", toolbar.title)
        // The home action stays hidden while the Pokédex itself is showing.
        assertFalse(toolbar.menu.findItem(R.id.action_home).isVisible)

        // Each entry is (menu id to fragment class) to title. The last entry returns to the
        // Pokédex, so the loop ends where it began.
        listOf(R.id.nav_drawer_cauldron to CauldronFragment::class.java to "Cauldron",
                R.id.nav_drawer_moves to MoveDexFragment::class.java to "MoveDex",
                R.id.nav_drawer_coffee to CoffeeFragment::class.java to "Buy me a Coffee",
                R.id.nav_drawer_iv to IVCalculatorFragment::class.java to "IV Calculator",
                R.id.nav_drawer_pokedex to PokedexFragment::class.java to "Pokédex"
        ).forEach { (pick, title) ->
            drawer.openDrawer(GravityCompat.START, false)
            activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(pick.first, 0)
            // The drawer closes with a slide. Stepping its scroll each round lets the slide
            // finish, and the test needs both the new fragment and a closed drawer before it reads
            // the title.
            idleUntil { drawer.closing(); pick.second.isInstance(screen()) && !drawer.isDrawerOpen(GravityCompat.START) }
            assertEquals(title, toolbar.title)
        }

        activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_drawer_iv, 0)
        idleUntil { screen() is IVCalculatorFragment }
        // The IV screen's root view is a TextView reading Coming soon.
        assertEquals("Coming soon", (screen()!!.view as android.widget.TextView).text)
        assertTrue(toolbar.menu.findItem(R.id.action_home).isVisible)
        toolbar.menu.performIdentifierAction(R.id.action_home, 0)
        idleUntil { screen() is PokedexFragment }
        assertFalse(toolbar.menu.findItem(R.id.action_home).isVisible)

        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back must close the drawer and leave the activity running.
        activity.onBackPressed()
        idleUntil { drawer.closing(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertFalse(activity.isFinishing)
    }

    /**
     * What drawing a frame does while the drawer slides: nothing draws here, so step it by hand.
     */
    private fun DrawerLayout.closing() = computeScroll()
}
