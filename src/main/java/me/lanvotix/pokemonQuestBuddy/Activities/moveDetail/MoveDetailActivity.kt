/*
 * Opens a single-fragment screen for one move. startIntent stores the move id in the intent
 * extras, and createFragment reads it back into MoveDetailFragment's arguments.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.moveDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.SingleFragmentActivity

class MoveDetailActivity : SingleFragmentActivity() {

    companion object {

        private const val MOVE_ID_KEY = "movedetail_move_id"

        fun startIntent(from: Activity, moveId: Int): Intent {
            val intent = Intent(from, MoveDetailActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(MOVE_ID_KEY, moveId)
            intent.putExtras(bundle)
            return intent
        }

    }

    override fun createFragment(): Fragment {
        val fragment = MoveDetailFragment()
        // The cast to Int throws if the activity was started without the id extra.
        val bundle = MoveDetailFragment.getBundledParameters((intent.getSerializableExtra(MOVE_ID_KEY) as Int))
        fragment.arguments = bundle
        return  fragment
    }
}
