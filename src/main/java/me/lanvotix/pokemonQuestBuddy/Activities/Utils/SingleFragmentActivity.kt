/*
 * Base for one-fragment screens: subclasses supply createFragment, which onCreate calls only on a
 * first start.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Utils

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Shows the fragment of createFragment as the whole screen.
 */
abstract class SingleFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the old fragment, so adding another here
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, createFragment()).commit()
        }
    }

    protected abstract fun createFragment(): Fragment
}
