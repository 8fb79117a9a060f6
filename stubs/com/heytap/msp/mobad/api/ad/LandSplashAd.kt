// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.ad

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import android.widget.TextView
import com.heytap.msp.mobad.api.MobAdManager
import com.heytap.msp.mobad.api.listener.ISplashAdListener
import com.heytap.msp.mobad.api.params.SplashAdParams

/** Puts a placeholder ad above the params' bottom area over the activity until the fetch timeout has passed. */
class LandSplashAd(activity: Activity, posId: String, private var listener: ISplashAdListener?, params: SplashAdParams) {
    init {
        val manager = MobAdManager.getInstance()
        manager.post(this, listener) {
            val ad = TextView(activity).apply {
                text = "AD"
                textSize = 48f
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setBackgroundColor(Color.rgb(21, 101, 192))
            }
            activity.addContentView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                addView(ad, LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f))
                params.bottomArea?.let { addView(it) }
            }, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            Log.i(MobAdManager.TAG, "splash $posId shown")
            listener?.onAdShow()
            manager.post(this, listener, params.fetchTimeout) { listener?.onAdDismissed() }
        }
    }

    fun destroyAd() {
        MobAdManager.getInstance().cancel(this)
        listener = null
    }
}
