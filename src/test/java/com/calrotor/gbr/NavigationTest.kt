/*
 * Exercises the main screen that startMainScreen opens for a crew with stored credentials and a
 * push token. It checks what the screen loads, how its menu items and back press behave, and what
 * the stub server's recorded state shows afterwards. The shared helpers defined here are used by
 * the other test classes. confirm answers a platform question dialog, and startMainScreen walks
 * from the launcher through LoginActivity to a launched NavigationActivity. alarmList reads the
 * alarm RecyclerView out of an activity scenario.
 */
package com.calrotor.gbr

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.calrotor.gbr.svc.GPSService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import android.app.Activity
import com.calrotor.gbr.svc.FirebaseMS
import com.calrotor.gbr.ui.login.LoginActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun mainScreenLogsInKnocksAndLoadsItsData() {
        val main = compose.startMainScreen(server)
        // The token passed to onNewToken in startMainScreen has to appear on the server under crew
        // "1".
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").get("1")?.asString == "token-1" }
        compose.waitFor { app.eventItems != null && app.sysParams != null }
        // The parameters loaded from the stub give a reportDistance of 250.
        assertEquals(250, app.sysParams.reportDistance)
        main.onActivity {
            assertEquals(3, it.findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        }
        // The alarm list fills asynchronously, so its count of 11 rows is polled rather than
        // asserted once.
        compose.waitFor { alarmList(main).adapter!!.itemCount == 11 }
    }

    @Test
    fun menuReconnectsOpensTestAndExitLogsOut() {
        val main = compose.startMainScreen(server)
        compose.waitFor { app.eventItems != null }
        // nextStartedService consumes the record, so it is read once and reused to build the
        // service.
        val gps = shadowOf(app).nextStartedService
        assertEquals(GPSService::class.java.name, gps.component!!.className)
        val service = Robolectric.buildService(GPSService::class.java, gps).create().get()
        // The number of logins so far is the baseline, and the reboot item must add exactly one.
        val logins = server.state().getAsJsonArray("logins").size()

        main.onActivity { shadowOf(it).clickMenuItem(R.id.reboot) }
        compose.waitFor { server.state().getAsJsonArray("logins").size() == logins + 1 }
        main.onActivity { shadowOf(it).clickMenuItem(R.id.test) }
        nextStarted(AuthenticationTestActivity::class.java)

        main.onActivity { shadowOf(it).clickMenuItem(R.id.exit) }
        confirm("Подтвердите выход из профиля")
        compose.waitFor { !server.state().getAsJsonObject("fcm_tokens").has("1") }
        assertFalse(app.sysPrefs.auth)
        // Logout clears the password and the crew id along with auth.
        assertEquals("", app.sysPrefs.password)
        assertEquals("", app.sysPrefs.idGBR)
        // The exit stops GPSService. Robolectric only records the stop, so the instance built
        // above is destroyed by hand at the end.
        assertEquals(GPSService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        nextStarted(LoginActivity::class.java)
        service.onDestroy()
    }

    @Test
    fun backAsksBeforeLeaving() {
        val main = compose.startMainScreen(server)
        // The first back press keeps the activity open until the exit question is confirmed.
        main.onActivity { it.onBackPressed() }
        main.onActivity { assertFalse(it.isFinishing) }
        confirm("Подтвердите выход из приложения")
        main.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun withoutAuthTheMainScreenSendsToLogin() {
        server.pointApp(app)
        // Launched directly, with no auth set in this test, the screen sends the user to login and
        // finishes itself.
        val main = launch(Intent(app, NavigationActivity::class.java))
        nextStarted(LoginActivity::class.java)
        main.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun blockedTokenAsksFirebaseForANewOne() {
        compose.startMainScreen(server, token = "blocked-token")
        // For a blocked token the app empties its stored firebaseToken, and the server keeps no
        // token for crew "1".
        compose.waitFor { app.sysPrefs.firebaseToken.isEmpty() }
        assertFalse(server.state().getAsJsonObject("fcm_tokens").has("1"))
    }
}

/** Presses OK in the platform dialog that asks the question. */
fun confirm(question: String) {
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    // The message is compared first, so a different dialog fails the test instead of being
    // answered.
    assertEquals(question, shadowOf(dialog).message)
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling runs what the click posted to the main thread before the caller checks its effects.
    shadowOf(Looper.getMainLooper()).idle()
}

/** A crew that has logged in before, with its push token, from the launcher to the main screen. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.startMainScreen(
    server: StubServerRule, token: String = "token-1", login: String = "gbr1", password: String = "gbr1pass", crew: String = "1"
): ActivityScenario<Activity> {
    server.pointApp(app)
    app.sysPrefs.login = login
    app.sysPrefs.password = password
    app.sysPrefs.idGBR = crew
    // Stored credentials, phone, auth and finished permission setup let the login screen move on
    // without any input.
    app.sysPrefs.apply { phone = "89001234567"; auth = true; nameGBR = "ГБР"; permissionsSetupDone = true }
    // onNewToken is called the way Firebase would call it, so the token is in place before any
    // screen starts.
    FirebaseMS().onNewToken(token)
    val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // The GPS provider is enabled in the shadow location manager before the screens start.
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    launchFromLauncher(LoginActivity::class.java)
    // The login screen hands over by itself, and the intent it started is then launched as the
    // main screen.
    waitFor { shadowStarted() != null }
    return launch(nextStarted(NavigationActivity::class.java))
}

/**
 * Fails with a null error when the screen has no alarm list.
 */
fun alarmList(main: ActivityScenario<Activity>): RecyclerView = alarmListOrNull(main)!!

fun alarmListOrNull(main: ActivityScenario<Activity>): RecyclerView? {
    var list: RecyclerView? = null
    // onActivity runs the lambda on the main thread and returns nothing, so the view is carried
    // out through a local.
    main.onActivity { list = it.findViewById(R.id.rvAlarms) }
    return list
}
