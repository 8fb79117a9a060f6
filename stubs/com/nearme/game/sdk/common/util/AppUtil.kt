// Stand-in for the game-center service, which is not rebuilt here: the process that runs the app
// here also runs the tests, so only the game's activity is finished.
package com.nearme.game.sdk.common.util

import android.app.Activity
import android.util.Log

object AppUtil {
    @JvmStatic
    fun exitGameProcess(activity: Activity) {
        Log.i("GameCenter", "exitGameProcess")
        activity.finish()
    }
}
