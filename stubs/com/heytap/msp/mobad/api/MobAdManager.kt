// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.heytap.msp.mobad.api.listener.IBaseAdListener

class MobAdManager private constructor() {
    /** True between init and exit. */
    var isReady = false
        private set

    private val handler = Handler(Looper.getMainLooper())

    fun init(context: Context, appId: String, params: InitParams) {
        Log.i(TAG, "init $appId, debug ${params.debug}")
        isReady = true
    }

    fun exit(context: Context) {
        Log.i(TAG, "exit")
        isReady = false
    }

    /**
     * Posts what an ad does next to the main thread, tagged with the ad, after delayMillis; while the
     * service is not ready the listener hears onAdFailed instead.
     */
    internal fun post(ad: Any, listener: IBaseAdListener?, delayMillis: Long = 0, event: () -> Unit) {
        handler.postAtTime({
            if (isReady) event() else listener?.onAdFailed(NOT_READY, "the ad service is not initialised")
        }, ad, SystemClock.uptimeMillis() + delayMillis)
    }

    /** Drops what is still pending for the ad. */
    internal fun cancel(ad: Any) = handler.removeCallbacksAndMessages(ad)

    companion object {
        const val TAG = "MobAd"
        const val NOT_READY = 1001
        private val instance = MobAdManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
