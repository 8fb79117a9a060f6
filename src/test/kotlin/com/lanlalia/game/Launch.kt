package com.lanlalia.game

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The app's start, under Robolectric: starts the launcher activity of the manifest, answers the
 * permission request as -Dpermission says (grant or deny), runs the splash through to the game,
 * makes the MyOppoSdk calls named in -Dcalls (comma-separated) in order, as the game's scripts
 * would, and prints what was shown. Run by the README's launch command.
 */
@RunWith(RobolectricTestRunner::class)
class Launch {
    /**
     * Counts of what has already been printed, so each runLooper prints only what is new.
     */
    private var toasts = 0
    private var dialogs = 0

    /** Lets the main looper run, then prints the toast and dialogs that came up meanwhile. */
    private fun runLooper() {
        // Five seconds of looper time covers the splash's 3 s ad and the move to the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Only the latest toast is printed, so several toasts in one run show as one line.
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        for (dialog in ShadowDialog.getShownDialogs().drop(dialogs)) {
            // Every shown dialog is expected to be an AlertDialog with both buttons; anything else
            // throws.
            val alert = dialog as AlertDialog
            val buttons = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE).map { alert.getButton(it).text }
            println("dialog: ${shadowOf(alert).title} / ${shadowOf(alert).message}, buttons $buttons")
        }
        dialogs = ShadowDialog.getShownDialogs().size
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("start: ${launcher.component!!.className} in ${app.javaClass.name}")
        val splash = start(launcher)
        // Null when the splash asked for nothing, for example because the permissions were already
        // granted.
        shadowOf(splash).lastRequestedPermission?.run {
            // Any value other than grant counts as a denial.
            val grant = System.getProperty("permission", "grant") == "grant"
            println("permissions ${requestedPermissions.joinToString()}: ${if (grant) "granted" else "denied"}")
            // Granting in the shadow app as well keeps later permission checks in line with the
            // answer.
            if (grant) shadowOf(app).grantPermissions(*requestedPermissions)
            val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            splash.onRequestPermissionsResult(requestCode, requestedPermissions, IntArray(requestedPermissions.size) { result })
        }
        runLooper()
        var top = splash
        // Only the first activity the splash started is followed; if none was started, top stays
        // the splash.
        shadowOf(splash).nextStartedActivity?.let {
            top = start(it)
            runLooper()
        }
        for (call in System.getProperty("calls", "").split(',').filter { it.isNotBlank() }) {
            println("call: $call")
            // Takes the first public method with that name, so overloads are not told apart. An
            // unknown name throws NoSuchElementException.
            val method = MyOppoSdk::class.java.methods.first { it.name == call.trim() }
            // Every parameter receives the top activity, so only methods with no parameters or
            // Activity parameters can be called.
            method.invoke(MyOppoSdk.getInstance(), *Array(method.parameterCount) { top })
            runLooper()
        }
        println("on top: ${top.javaClass.name}${if (top.isFinishing) " (finished)" else ""}")
    }
}
