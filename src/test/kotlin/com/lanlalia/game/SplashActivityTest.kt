/*
 * Tests the app's start under Robolectric: GameApplication initialising both services, and
 * SplashActivity asking for storage and location, showing its ad, then opening UnityPlayerActivity
 * while finishing itself. Main-looper time is advanced by hand. The ad's display is seen as the
 * log line onAdShow under tag SplashActivity, and starts are read from the splash's shadow.
 */
package com.lanlalia.game

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.view.KeyEvent
import com.heytap.msp.mobad.api.MobAdManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val game = UnityPlayerActivity::class.java.name

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so a second call sees only
     * starts made since the first.
     */
    private fun started(splash: Activity) = shadowOf(splash).nextStartedActivity?.component?.className

    private fun adShown() = ShadowLog.getLogsForTag("SplashActivity").any { it.msg == "onAdShow" }

    private fun grantAll() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION)

    @Test
    fun applicationInitialisesBothServices() {
        // The application's onCreate has already run by now, so both init log lines are present.
        RuntimeEnvironment.getApplication()
        assertTrue(ShadowLog.getLogsForTag("GameCenter").any { it.msg.startsWith("init ") })
        assertTrue(ShadowLog.getLogsForTag("MobAd").any { it.msg.startsWith("init ") })
    }

    @Test
    fun asksForPermissionsThenShowsTheAdThenOpensTheGame() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        // Storage and location are not required: denying them still loads the ad.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        idle()
        assertTrue(adShown())
        // The ad is showing, but the game does not open until three seconds of clock time pass.
        assertNull(started(splash))
        idle(3000)
        assertEquals(game, started(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withPermissionsGrantedTheAdIsFetchedAtOnce() {
        grantAll()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        // With both permissions granted there is no request, and the ad is shown after a single
        // idle.
        assertNull(shadowOf(splash).lastRequestedPermission)
        assertTrue(adShown())
    }

    @Test
    fun adDismissedWhilePausedOpensTheGameOnResume() {
        grantAll()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idle()
        controller.pause()
        // The ad's time runs out while paused, yet no activity starts until resume, which opens
        // the game without any idling.
        idle(3000)
        assertNull(started(controller.get()))
        controller.resume()
        assertEquals(game, started(controller.get()))
    }

    @Test
    fun failedAdOpensTheGame() {
        grantAll()
        // Exiting the ad service first makes the splash ad fail, and the game opens without
        // waiting.
        MobAdManager.getInstance().exit(RuntimeEnvironment.getApplication())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        assertEquals(game, started(splash))
    }

    @Test
    fun backAndHomeAreConsumed() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        for (key in listOf(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME)) {
            // Back and home are both consumed, and neither starts anything.
            assertTrue(splash.onKeyDown(key, KeyEvent(KeyEvent.ACTION_DOWN, key)))
        }
        assertNull(started(splash))
    }
}
