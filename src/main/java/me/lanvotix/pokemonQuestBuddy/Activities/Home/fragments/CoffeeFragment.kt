/*
 * Offers one in-app purchase and unlocks premium when it is bought. onCreate builds a
 * BillingManager with this fragment as its listener, so billing results come back through
 * onBillingClientSetupFinished and onPurchasesUpdated. Each tap on the coffee button starts a
 * purchase flow for BUY_COFFEE_ID, and onDestroy releases the manager.
 */
package me.lanvotix.pokemonQuestBuddy.Activities.Home.fragments

import android.content.ContentValues.TAG
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger

import me.lanvotix.pokemonQuestBuddy.Activities.Utils.ReactiveFragment
import me.lanvotix.pokemonQuestBuddy.R
import me.lanvotix.pokemonQuestBuddy.services.dataProvider.DataProvider
import me.lanvotix.pokemonQuestBuddy.services.request.BillingManager
import me.lanvotix.pokemonQuestBuddy.utils.bag
import me.lanvotix.pokemonQuestBuddy.utils.clickListener
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI

class CoffeeFragment : ReactiveFragment(), BillingManager.BillingUpdatesListener {

    lateinit var billingManager: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing first leaves a single AndroidLogAdapter, so log lines are not printed twice
        // when the fragment is created again.
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())

        super.onCreate(savedInstanceState)
        supportActivity.supportActionBar?.title = "Buy me a Coffee"
        // The !! throws if the fragment is not attached to an activity when it is created.
        billingManager = BillingManager(activity!!, this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.coffe_content, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This is the view that onCreateView returned, and the !! throws if inflation gave null.
        val builCoffee: AppCompatButton = view!!.findViewById(R.id.buy_me_coffee_button)
        // Every tap starts a new purchase flow for the in-app product, and the subscription is
        // added to dispBag.
        builCoffee.clickListener().observable.subscribe { billingManager.initiatePurchaseFlow(BUY_COFFEE_ID, BillingClient.SkuType.INAPP) }.bag(dispBag)

    }

    override fun onBillingClientSetupFinished() {
        Log.d(TAG, "Billing Client Setup Finished")
    }

    /**
     * Purchases with other skus are ignored, and each matching entry in the list calls makePremium
     * and shows the toast again.
     */
    override fun onPurchasesUpdated(purchases: List<Purchase>) {
        for (purchase in purchases) {
            when (purchase.sku) {
                BUY_COFFEE_ID -> {
                    DataProvider.makePremium(activity!!)
                    ToastUI(activity!!, "Thank you for your support, you are awesome!! Ads should be disabled now", Toast.LENGTH_LONG)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The billingManager must not be used after this call.
        billingManager.destroy()
    }

    companion object {
        /**
         * This id is sent to the purchase flow and matched in onPurchasesUpdated, so it must equal
         * the store's product id.
         */
        const val BUY_COFFEE_ID = "4530"
    }
}
