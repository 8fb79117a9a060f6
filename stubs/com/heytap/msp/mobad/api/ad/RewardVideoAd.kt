// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.ad

import android.content.Context
import android.util.Log
import com.heytap.msp.mobad.api.MobAdManager
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener
import com.heytap.msp.mobad.api.params.RewardVideoAdParams

class RewardVideoAd(
    context: Context,
    private val posId: String,
    private var listener: IRewardVideoAdListener?
) {
    /** True from a load until the video is shown. */
    var isReady = false
        private set
    var rewardScene = 0
        private set

    fun loadAd(params: RewardVideoAdParams) = MobAdManager.getInstance().post(this, listener) {
        rewardScene = scene
        isReady = true
        listener?.onAdSuccess()
    }

    /** Plays the loaded video through to its reward. */
    fun showAd() = MobAdManager.getInstance().post(this, listener) {
        isReady = false
        Log.i(MobAdManager.TAG, "reward video $posId played")
        listener?.run {
            onVideoPlayStart()
            onVideoPlayComplete()
            onReward(rewardScene)
            onVideoPlayClose(0)
        }
    }

    fun destroyAd() {
        MobAdManager.getInstance().cancel(this)
        listener = null
        isReady = false
    }

    companion object {
        /** The reward scene of the ads loaded from now on; a test may set another. */
        @JvmField
        var scene = 1
    }
}
