/*
 * Robolectric tests of the startup screen. With every permission granted, the launcher goes
 * straight to login. Otherwise each switch asks for its permission, and a refusal offers the app's
 * system settings. A grant then moves on to login and marks the permission setup done.
 */
package com.calrotor.gbr

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.calrotor.gbr.ui.startup.StartupActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.compose.ui.test.onNodeWithText
import com.calrotor.gbr.ui.login.LoginActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @Test
    fun launcherWithPermissionsGrantedMovesOnToLogin() {
        // Grants all five permissions, starts the launcher and expects login after 2 seconds of
        // Compose time.
        compose.launchFromLauncher(LoginActivity::class.java)
        compose.onNodeWithText("Войти", ignoreCase = true).assertExists()
    }

    @Test
    fun switchesAskForPermissionsRefusalOffersSettingsAndGrantsMoveOn() {
        val startup = launch(Intent(app, StartupActivity::class.java))
        // Half a second of Compose time lets the switches appear.
        compose.mainClock.advanceTimeBy(500)
        // the switches: notifications, camera, phone state, fine and background location
        compose.onAllNodes(isToggleable())[1].performClick()
        val activity = startup.activity() as StartupActivity
        val asked = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        // Takes the permission request's start off the queue, so the later nextStartedActivity
        // sees the settings intent.
        shadowOf(activity).nextStartedActivity // the system's permission request

        // The test feeds the result to the activity itself, because Robolectric shows no system
        // permission dialog.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Настройки", refusal.getButton(DialogInterface.BUTTON_POSITIVE).text)
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted, so the settings intent is started before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Grants the permissions in the shadow too, so checks made after the result see them as
        // granted.
        grantAll()
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The same 2 seconds of Compose time that the launcher path waits before login.
        compose.mainClock.advanceTimeBy(2000)
        compose.waitForIdle()
        nextStarted(LoginActivity::class.java)
        assertTrue(app.sysPrefs.permissionsSetupDone)
    }
}

/**
 * Returns the scenario's activity: onActivity runs the block on the main thread before it returns,
 * so a is set, and !! fails if it is not.
 */
fun <A : Activity> ActivityScenario<A>.activity(): A {
    var a: A? = null
    onActivity { a = it }
    return a!!
}
