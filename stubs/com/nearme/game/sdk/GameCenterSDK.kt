// Stand-in for the game-center service (sign-in, real-name check, exit, more games), which is not
// rebuilt here: one player account in memory lets the app's own code run.
package com.nearme.game.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.nearme.game.sdk.callback.ApiCallback
import com.nearme.game.sdk.callback.GameExitCallback
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam
import org.json.JSONObject

class GameCenterSDK private constructor() {
    // The player's account; a test may change it.
    var token = "token-1"
    var ssoid = "ssoid-1"
    var age = 20
    var verified = true

    /** The failure code of doGetVerifiedInfo for a player who is not verified. */
    var unverifiedCode = 1012

    private var loggedIn = false
    private val handler = Handler(Looper.getMainLooper())

    /** Logs the call and answers it on the main thread. */
    private fun answer(call: String, callback: ApiCallback, ok: Boolean, msg: String, code: Int = FAILED) {
        Log.i(TAG, if (ok) "$call ok: $msg" else "$call failed $code: $msg")
        handler.post { if (ok) callback.onSuccess(msg) else callback.onFailure(msg, code) }
    }

    fun doLogin(activity: Activity, callback: ApiCallback) {
        loggedIn = true
        answer("doLogin", callback, true, "logged in")
    }

    fun doGetTokenAndSsoid(callback: ApiCallback) = answer(
        "doGetTokenAndSsoid", callback, loggedIn,
        if (loggedIn) JSONObject().put("token", token).put("ssoid", ssoid).toString() else "not logged in"
    )

    fun doGetUserInfo(param: ReqUserInfoParam, callback: ApiCallback) {
        val ok = param.token == token && param.ssoid == ssoid
        answer(
            "doGetUserInfo", callback, ok,
            if (ok) JSONObject().put("ssoid", ssoid).put("age", age).put("verified", verified).toString()
            else "token and ssoid do not match"
        )
    }

    fun doReportUserGameInfoData(param: ReportUserGameInfoParam, callback: ApiCallback) =
        answer("doReportUserGameInfoData", callback, true, param.toString())

    fun doGetVerifiedInfo(callback: ApiCallback) = answer(
        "doGetVerifiedInfo", callback, verified, if (verified) age.toString() else "real name not verified", unverifiedCode
    )

    fun onExit(activity: Activity, callback: GameExitCallback) {
        Log.i(TAG, "onExit")
        handler.post { callback.exitGame() }
    }

    fun jumpLeisureSubject() {
        Log.i(TAG, "more games page asked for")
    }

    companion object {
        const val TAG = "GameCenter"
        const val FAILED = 1004
        private var instance: GameCenterSDK? = null

        @JvmStatic
        fun init(appSecret: String, context: Context) {
            Log.i(TAG, "init $appSecret")
            instance = GameCenterSDK()
        }

        @JvmStatic
        fun getInstance() = checkNotNull(instance) { "GameCenterSDK.init was not called" }
    }
}
