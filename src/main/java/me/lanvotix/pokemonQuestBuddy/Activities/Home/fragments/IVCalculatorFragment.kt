/*
 * Sets the action bar title to "IV Calculator" and shows the coming_soon_content layout, with no
 * other logic.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R

class IVCalculatorFragment : ReactiveFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        super.onCreate(savedInstanceState)
        supportActivity.supportActionBar?.title = "IV Calculator"
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is given.
        return inflater?.inflate(R.layout.coming_soon_content, container, false)
    }

}
