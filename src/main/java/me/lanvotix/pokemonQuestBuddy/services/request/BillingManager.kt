package me.lanvotix.pokemonQuestBuddy.services.request

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import me.lanvotix.pokemonQuestBuddy.utils.ToastUI

/**
 * Wraps a Play Billing client for one activity, reconnecting on demand and reporting setup and
 * purchase changes to a single listener.
 */
class BillingManager
/**
 * Create and initialize BillingManager which talks to BillingLibrary
 *
 * @param activity The calling activity
 * @param listener Receives setup and purchase updates
 */
(private val activity: Activity, private val listener: BillingUpdatesListener) : PurchasesUpdatedListener {
    private var billingClient: BillingClient
    private var isConnected = false
    private val purchases = ArrayList<Purchase>()
    val context: Context
        get() = activity

    // Stays at -1 until the first setup callback arrives, then holds the last setup response code,
    // OK or not.
    var billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED
        private set

    init {
        // Registers this manager as the purchase listener, so every purchase flow result comes
        // back through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build()
        startServiceConnection {
            listener.onBillingClientSetupFinished()
            queryPurchases()
        }
    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    override fun onPurchasesUpdated(resultCode: Int, purchases: List<Purchase>?) {
        // On OK the incoming purchases are appended, never replacing earlier ones; a full refresh
        // must clear the list first.
        if (resultCode == BillingClient.BillingResponse.OK) {
            // Assumes the list is non-null whenever the result code is OK; a null list here would
            // throw.
            for (purchase in purchases!!) {
                this.purchases.add(purchase)
            }
            // The listener always receives the whole accumulated list, not just the purchases from
            // this update.
            listener.onPurchasesUpdated(this.purchases)
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode)
            ToastUI(this.activity, "There was a problem retrieving your purchase, please try again in a few moments", Toast.LENGTH_LONG)
        }
    }

    /**
     * Start a purchase flow
     */
    fun initiatePurchaseFlow(skuId: String, @BillingClient.SkuType billingType: String) {
        // Runs immediately when connected, otherwise only after a successful reconnect.
        executeServiceRequest {
            Log.d(TAG, "Launching in-app purchase flow.")
            val purchaseParams = BillingFlowParams.newBuilder()
                    .setSku(skuId).setType(billingType).build()
            billingClient.launchBillingFlow(activity, purchaseParams)
        }
    }

    /**
     * Clean up the interface to Google Play Billing.
     */
    fun destroy() {
        Log.d(TAG, "Destroying the manager.")

        // Ending a connection that never became ready is skipped.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    fun querySkuDetailsAsync(itemType: String, skuList: List<String>,
                             listener: SkuDetailsResponseListener) {
        // Specify a runnable to start when connection to Billing client is established
        val executeOnConnectedService = {
            val skuDetailsParams = SkuDetailsParams.newBuilder()
            skuDetailsParams.setSkusList(skuList).setType(itemType)
            billingClient
                    .querySkuDetailsAsync(skuDetailsParams.build(),
                            object : SkuDetailsResponseListener {
                                override fun onSkuDetailsResponse(responseCode: Int,
                                                                  skuDetailsList: List<SkuDetails>?) {
                                    listener.onSkuDetailsResponse(responseCode, skuDetailsList)
                                }
                            })
        }
        // If Billing client was disconnected, we retry 10 times and execute the query
        executeServiceRequest(executeOnConnectedService)
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private fun onQueryPurchasesFinished(result: Purchase.PurchasesResult) {
        // On a bad result code, quit
        if (result.responseCode != BillingClient.BillingResponse.OK) {
            // Leaves the cached purchase list untouched, so the listener keeps its last good
            // state.
            Log.w(TAG, "Billing client was null or result code (" + result.responseCode
                    + ") was bad - quitting")
            return
        }

        Log.d(TAG, "Query inventory was successful.")

        // Update the UI and purchases inventory with new list of purchases
        purchases.clear()
        // Reuses the update path after clearing, so the listener gets exactly the queried set.
        onPurchasesUpdated(BillingClient.BillingResponse.OK, result.purchasesList)
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    fun queryPurchases() {
        // Specify a runnable to start when connection to Billing client is established
        val executeOnConnectedService = {
            val time = System.currentTimeMillis()
            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms")
            onQueryPurchasesFinished(purchasesResult)
        }

        executeServiceRequest(executeOnConnectedService)
    }

    fun startServiceConnection(executeOnSuccess: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            // Counts failures across all retries of this one connection attempt; each call to
            // startServiceConnection starts again at zero.
            var tries = 0

            override fun onBillingSetupFinished(@BillingClient.BillingResponse billingResponseCode: Int) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode)

                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    isConnected = true
                    executeOnSuccess()
                } else {
                    // A failed setup is treated like a disconnect, so it uses up one of the retry
                    // attempts.
                    onBillingServiceDisconnected()
                }
                // Recorded after the success callback has run, so code inside executeOnSuccess
                // still sees the previous value.
                this@BillingManager.billingClientResponseCode = billingResponseCode
            }

            override fun onBillingServiceDisconnected() {
                tries++
                if (tries < 10) {
                    // Reconnects with this same listener, so the retry count and the pending
                    // success action carry over.
                    billingClient.startConnection(this)
                } else {
                    // After 10 failures the pending action is dropped and the user is told to try
                    // later.
                    isConnected = false
                    ToastUI(this@BillingManager.activity, "There was a problem connecting to Google Billing Services, please try again in a few moments", Toast.LENGTH_LONG)
                }
            }
        })
    }

    private fun executeServiceRequest(runnable: () -> Unit) {
        // isConnected is never set back to false on a disconnect that is later retried, so a
        // request can run while the client is down.
        if (isConnected) {
            runnable()
        } else {
            // If billing service was disconnected, we try to reconnect first.
            startServiceConnection(runnable)
        }
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    interface BillingUpdatesListener {
        fun onBillingClientSetupFinished()

        fun onPurchasesUpdated(purchases: List<Purchase>)
    }

    companion object {

        private val TAG = "BillingManager"
        val BILLING_MANAGER_NOT_INITIALIZED = -1
    }
}
