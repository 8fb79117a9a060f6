/*
 * Checks, under Robolectric, what happens on entering the game. The account block sets fields on
 * GameCenterSDK's instance before UnityPlayerActivity is built. The GameCenter log lines, the
 * latest toast and the activity's finishing state then show the login flow and how the real-name
 * answer is handled.
 */
package com.lanlalia.game

import android.app.Activity
import android.os.Looper
import com.nearme.game.sdk.GameCenterSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Entering the game: the engine hands its activity to MyOppoSdk.setAdActivity. */
@RunWith(RobolectricTestRunner::class)
class GameEntryTest {
    /**
     * Moves the main looper's clock on by millis and runs whatever is due. With 0 it runs only
     * what is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun enterGame(account: GameCenterSDK.() -> Unit = {}): Activity {
        GameCenterSDK.getInstance().account()
        return Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get().also { idle() }
    }

    @Test
    fun loginLeadsToUserInfoAndRoleReport() {
        enterGame()
        // Keeps the text before the colon, so each answer compares by its call and result only.
        val answers = ShadowLog.getLogsForTag("GameCenter").map { it.msg.substringBefore(':') }
        assertTrue(answers.containsAll(listOf("doLogin ok", "doGetTokenAndSsoid ok", "doGetUserInfo ok", "doReportUserGameInfoData ok")))
    }

    @Test
    fun ageCheckTellsMinorsFromAdults() {
        // Age 17 counts as a minor and 18 as an adult.
        enterGame { age = 17 }
        assertEquals("已实名但未成年，CP开始处理防沉迷", ShadowToast.getTextOfLatestToast())
        enterGame { age = 18 }
        assertEquals("已实名且已成年，尽情玩游戏吧~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun failure1013ShowsTheMessageAndExitsAfterOneSecond() {
        val game = enterGame { verified = false; unverifiedCode = 1013 }
        assertEquals("real name not verified", ShadowToast.getTextOfLatestToast())
        // The exit is due exactly one second after the toast: it has not happened at 999 ms but
        // has at 1000.
        idle(999)
        assertFalse(game.isFinishing)
        idle(1)
        assertTrue(game.isFinishing)
    }

    @Test
    fun otherFailureCodesDoNothing() {
        // Code 1012 gives no toast and no exit, even after five seconds.
        val game = enterGame { verified = false; unverifiedCode = 1012 }
        idle(5000)
        assertEquals(0, ShadowToast.shownToastCount())
        assertFalse(game.isFinishing)
    }
}
