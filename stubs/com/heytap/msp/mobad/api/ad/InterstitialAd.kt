// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.ad

import android.content.Context
import android.util.Log
import com.heytap.msp.mobad.api.MobAdManager
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener

class InterstitialAd(context: Context, private val posId: String) {
    private var listener: IInterstitialAdListener? = null

    fun setAdListener(listener: IInterstitialAdListener) {
        this.listener = listener
    }

    fun loadAd() = MobAdManager.getInstance().post(this, listener) { listener?.onAdReady() }

    fun showAd() = MobAdManager.getInstance().post(this, listener) {
        Log.i(MobAdManager.TAG, "interstitial $posId shown")
        listener?.onAdShow()
    }

    fun destroyAd() {
        MobAdManager.getInstance().cancel(this)
        listener = null
    }
}
