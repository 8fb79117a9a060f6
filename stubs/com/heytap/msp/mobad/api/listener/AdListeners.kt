// Stand-in for the ad service, which is not rebuilt here: it lets the app's own ad code run.
package com.heytap.msp.mobad.api.listener

interface IBaseAdListener {
    fun onAdFailed(msg: String?)

    fun onAdFailed(code: Int, msg: String?)
}

interface IBannerAdListener : IBaseAdListener {
    fun onAdReady()
    fun onAdShow()
    fun onAdClose()
    fun onAdClick()
}

interface IInterstitialAdListener : IBaseAdListener {
    fun onAdReady()
    fun onAdShow()
    fun onAdClick()
    fun onAdClose()
}

interface IRewardVideoAdListener : IBaseAdListener {
    fun onAdSuccess()
    fun onAdClick(clickTime: Long)
    fun onVideoPlayStart()
    fun onVideoPlayComplete()
    fun onVideoPlayError(errMsg: String?)
    fun onVideoPlayClose(playTime: Long)
    fun onLandingPageOpen()
    fun onLandingPageClose()
    fun onReward(vararg rewardArgs: Any?)
}

interface ISplashAdListener : IBaseAdListener {
    fun onAdShow()
    fun onAdShow(msg: String?)
    fun onAdClick()
    fun onAdDismissed()
}
