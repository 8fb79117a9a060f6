// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.ad

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.heytap.msp.mobad.api.MobAdManager
import com.heytap.msp.mobad.api.listener.IBannerAdListener

class BannerAd(private val context: Context, private val posId: String) {
    private var listener: IBannerAdListener? = null
    private var adView: View? = null

    fun setAdListener(listener: IBannerAdListener) {
        this.listener = listener
    }

    /** A solid placeholder box with the word AD; a tap on it is a click on the ad. */
    fun getAdView(): View = adView ?: TextView(context).apply {
        text = "AD"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(21, 101, 192))
        setPadding(96, 24, 96, 24)
        setOnClickListener { listener?.onAdClick() }
    }.also { adView = it }

    fun loadAd() = MobAdManager.getInstance().post(this, listener) {
        listener?.onAdReady()
        Log.i(MobAdManager.TAG, "banner $posId shown")
        listener?.onAdShow()
    }

    fun destroyAd() {
        MobAdManager.getInstance().cancel(this)
        listener = null
        (adView?.parent as? ViewGroup)?.removeView(adView)
    }
}
