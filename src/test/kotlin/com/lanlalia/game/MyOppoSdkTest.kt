/*
 * Calls MyOppoSdk's methods on a freshly entered game under Robolectric and checks their effects
 * through the content view, log lines and alert dialogs. The ad classes post their events to the
 * main looper through MobAdManager.post, so most tests call idle() before looking. Those events
 * only take effect while the ad service is ready and nothing has cancelled them.
 */
package com.lanlalia.game

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.heytap.msp.mobad.api.MobAdManager
import com.heytap.msp.mobad.api.ad.RewardVideoAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** The calls the game's scripts make once the game is entered. */
@RunWith(RobolectricTestRunner::class)
class MyOppoSdkTest {
    private lateinit var game: Activity
    private val sdk get() = MyOppoSdk.getInstance()
    private val content get() = game.findViewById<ViewGroup>(android.R.id.content)!!

    /**
     * Runs every main-looper task due now, including ones posted meanwhile, without moving the
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun logged(tag: String, text: String) = ShadowLog.getLogsForTag(tag).any { text in it.msg }

    @Before
    fun enterGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        idle()
    }

    @Test
    fun exitGameFinishesTheGameAndEndsTheAdService() {
        sdk.exitGame()
        idle()
        assertTrue(game.isFinishing)
        // Besides finishing the game, exitGame also switches the ad service off.
        assertFalse(MobAdManager.getInstance().isReady)
    }

    @Test
    fun moreGameOpensTheGameList() {
        sdk.moreGame()
        assertTrue(logged("GameCenter", "more games"))
    }

    @Test
    fun floatButtonTapOpensMoreGamesButAMoveCancels() {
        sdk.initFloatView(game)
        // The float button is the view added last to the content.
        val button = content.getChildAt(content.childCount - 1)
        fun touch(vararg actions: Int) = actions.forEach { button.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
        // A move between down and up makes the touch a drag, which opens nothing. A plain down and
        // up opens the game list.
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
        assertFalse(logged("GameCenter", "more games"))
        touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertTrue(logged("GameCenter", "more games"))
    }

    @Test
    fun showBannerPutsTheAdInAContainerAtTheBottom() {
        sdk.showBanner()
        idle()
        val bar = content.getChildAt(content.childCount - 1) as ViewGroup
        // The banner sits in a container pinned to the bottom centre of the content.
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (bar.layoutParams as FrameLayout.LayoutParams).gravity)
        // The container's first child holds exactly one view, the ad's view.
        assertEquals(1, (bar.getChildAt(0) as ViewGroup).childCount)
        assertTrue(logged("test", "banneronAdShow"))
    }

    @Test
    fun loadMyADShowsTheInterstitialWhenReady() {
        sdk.loadMyAD()
        idle()
        // Only InterstitialAd.showAd logs this line, so loadMyAD got as far as showing within one
        // idle.
        assertTrue(logged("MobAd", "interstitial YOUR_INTERSTITIAL_POSITION_ID shown"))
    }

    @Test
    fun loadVideoAsksWithTheSceneTipThenPlaysOrCancels() {
        // Scene 4 has no tip of its own and keeps the one before.
        val tips = listOf("视频播放完成可以获取奖励", "应用安装完成可以获取奖励", "应用安装完成点击打开可以获取奖励", "应用安装完成点击打开可以获取奖励")
        try {
            tips.forEachIndexed { index, tip ->
                RewardVideoAd.scene = index + 1
                sdk.loadVideo()
                idle()
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                assertEquals(tip, shadowOf(dialog).message)
                // Only the first dialog is accepted and the rest are cancelled. Either button
                // closes the dialog.
                dialog.getButton(if (index == 0) AlertDialog.BUTTON_POSITIVE else AlertDialog.BUTTON_NEGATIVE).performClick()
                idle()
                assertFalse(dialog.isShowing)
            }
        } finally {
            // Resets the scene even when an assertion fails, so no later code sees a changed
            // scene.
            RewardVideoAd.scene = 1
        }
        // Only the accepted dialog led to a played video.
        assertEquals(1, ShadowLog.getLogsForTag("MobAd").count { "played" in it.msg })
    }

    @Test
    fun destroyMyADStopsEveryAd() {
        sdk.showBanner()
        sdk.loadMyAD()
        sdk.loadVideo()
        // DestroyMyAD is called before any idle, so the ads' pending events are dropped and none
        // is shown.
        sdk.DestroyMyAD()
        idle()
        assertFalse(logged("MobAd", " shown"))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun exitMyADEndsTheAdService() {
        sdk.exitMyAD()
        // With the service exited, MobAdManager.post hands the banner onAdFailed instead of
        // showing it.
        sdk.showBanner()
        idle()
        assertTrue(logged("test", "banneronAdFailed"))
    }
}
