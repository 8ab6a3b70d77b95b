/*
 * Hosts a navigation drawer and swaps the fragment in its container whenever the selected drawer
 * item changes. onCreate sets the layout and toolbar, then connects an ActionBarDrawerToggle and a
 * NavigationDrawerListener to the drawer. It then subscribes to the listener's itemSelected
 * property, and each item emitted builds its own fragment. The drawer listener and the options
 * menu both write itemSelected, so that one property decides which screen is shown.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import com.google.android.gms.ads.MobileAds

import io.reactivex.disposables.Disposable

import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.utils.bag

abstract class NavigationDrawerActivity : AppCompatActivity() {

    private val dispBag  = ArrayList<Disposable>()

    private val drawerListener = NavigationDrawerListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        MobileAds.initialize(this, admobKey)
        super.onCreate(savedInstanceState)
        DataProvider.initializeDB(this)
        // The layout must be set before any findViewById below, or those lookups would find no
        // views.
        setContentView(R.layout.navigation_drawer_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.main_toolbar))
        setupDrawer()
        setupDrawerListener()
    }

    override fun onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // closed.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    protected abstract fun createFragment(): Fragment

    private fun setupDrawer() {
        val layout        = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle        = ActionBarDrawerToggle(this, layout, findViewById<Toolbar>(R.id.main_toolbar),R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        layout.addDrawerListener(toggle)
        // syncState makes the toolbar's drawer indicator match the drawer's current open or closed
        // state.
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(drawerListener)
    }

    private fun setupDrawerListener(){
        // Each item emitted builds a new fragment that replaces the container's contents, and the
        // subscription is bagged in dispBag so that onDestroy can dispose it.
        drawerListener.itemSelected.observable().subscribe {
            val fragment = it.createFragment()
            // Invalidating the menu makes onCreateOptionsMenu run again for the new screen.
            ActivityCompat.invalidateOptionsMenu(this)
            supportFragmentManager.beginTransaction().replace(R.id.drawer_fragment_container, fragment).commit()
        }.bag(dispBag)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when{
            // Any options item leads back to POKEDEX, and if POKEDEX is already selected,
            // itemSelected is not written again.
            drawerListener.itemSelected.value == NavigationDrawerItems.POKEDEX -> true
            else -> {
                drawerListener.itemSelected.value = NavigationDrawerItems.POKEDEX
                true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the drawer subscription from replacing fragments after the activity is
        // gone, and the list is then emptied.
        dispBag.forEach { it.dispose() }
        dispBag.removeAll{true}
    }

    companion object {
        val admobKey  = "ca-app-pub-0000000000000000/0000000000"
    }
}
