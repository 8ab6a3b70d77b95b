// Stand-in for the AdMob SDK (com.google.android.gms.ads), which no registry here serves. It holds
// only the members the app calls: initializing does nothing, and an AdView is an empty view that
// layouts can hold and that loads no ad.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {
    }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()

        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }

        fun build() = AdRequest(extras)
    }
}

class AdView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
    }
}
