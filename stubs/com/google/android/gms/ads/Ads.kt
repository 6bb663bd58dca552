// Stand-in for the ads SDK (not served here): no server is reached; show() prints the unit id and closes the ad.
package com.google.android.gms.ads

import android.content.Context

open class AdListener {
    open fun onAdClosed() {}
}

class AdRequest {
    class Builder {
        fun setRequestAgent(agent: String) = this
        fun build() = AdRequest()
    }
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false

    fun loadAd(request: AdRequest) {
        // Loaded at once in this stub. The real SDK loads over the network asynchronously.
        isLoaded = true
    }

    fun show() {
        isLoaded = false
        println("Interstitial ad shown: $adUnitId")
        adListener.onAdClosed()
    }
}
