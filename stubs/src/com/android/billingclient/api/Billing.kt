// Stand-in for the Play Billing library (com.android.billingclient.api), which no registry here
// serves. It holds only the members the app calls. The client connects at once, owns no products and
// reports no purchases, and answers every purchase flow unpaid (USER_CANCELED) through the
// PurchasesUpdatedListener it was built with. Only a caller of that listener, such as a test, can
// report a purchase.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.util.Log
import org.json.JSONObject

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    annotation class BillingResponse {
        companion object {
            const val OK = 0
            const val USER_CANCELED = 1
        }
    }

    annotation class SkuType {
        companion object {
            const val INAPP = "inapp"
        }
    }

    var isReady = false
        private set

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(listener ?: throw IllegalArgumentException("Please provide a valid listener"))
    }

    /**
     * This reports OK synchronously inside the call. The real client binds to the store service,
     * calls back later, and can call onBillingServiceDisconnected, which this stub never calls.
     */
    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResponse.OK)
    }

    fun endConnection() {
        isReady = false
    }

    fun queryPurchases(@SkuType skuType: String) = Purchase.PurchasesResult(BillingResponse.OK, emptyList())

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResponse.OK, emptyList())
    }

    /**
     * The real client opens the store's purchase screen and returns OK once it launches. This stub
     * shows nothing and calls the listener before returning.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        Log.i("BillingClient", "Purchase flow for ${params.sku} answered unpaid")
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
        return BillingResponse.USER_CANCELED
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(@BillingClient.BillingResponse responseCode: Int)

    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(@BillingClient.BillingResponse responseCode: Int, purchases: List<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(@BillingClient.BillingResponse responseCode: Int, skuDetailsList: List<SkuDetails>?)
}

/**
 * A purchase as the store reports it: its JSON and signature.
 */
class Purchase(val originalJson: String, val signature: String) {
    val sku: String get() = JSONObject(originalJson).optString("productId")

    class PurchasesResult(val responseCode: Int, val purchasesList: List<Purchase>?)
}

class SkuDetails

class BillingFlowParams private constructor(val sku: String?, val skuType: String?) {
    class Builder internal constructor() {
        private var sku: String? = null
        private var type: String? = null

        fun setSku(sku: String) = apply { this.sku = sku }

        fun setType(@BillingClient.SkuType type: String) = apply { this.type = type }

        fun build() = BillingFlowParams(sku, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String?) {
    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type: String? = null

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        fun setType(@BillingClient.SkuType type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
