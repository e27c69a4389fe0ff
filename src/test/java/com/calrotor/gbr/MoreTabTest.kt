/*
 * Checks the buttons and the switch on the main screen's third tab, reached through moreTab,
 * against the stub server and the app's prefs. Each test starts from a logged-in crew, follows a
 * button to the activity it starts, launches that activity and checks the effect. The effects
 * covered are the wake lock of a manually created GPSService, the stored route choice, the
 * permissions screen in manual mode, the push check passing, timing out and being refused, and
 * logout. In the passing push check, the test itself hands the push recorded by the stub server to
 * the app's messaging service.
 */
package com.calrotor.gbr

import android.app.Activity
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.calrotor.gbr.svc.FirebaseMS
import com.calrotor.gbr.svc.GPSService
import com.calrotor.gbr.ui.fcm_check.FcmCheckActivity
import com.calrotor.gbr.ui.login.LoginActivity
import com.calrotor.gbr.ui.settings.SettingsActivity
import com.calrotor.gbr.ui.startup.StartupActivity
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.bonuspack.routing.GraphHopperRoadManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

@RunWith(RobolectricTestRunner::class)
class MoreTabTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun neverSleepSwitchTellsTheRunningGpsServiceToReleaseItsWakeLock() {
        val main = compose.moreTab(server)
        // Robolectric only records started services, so the GPSService the main screen asked for
        // is built from that intent and created here, which gives it its wake lock.
        Robolectric.buildService(GPSService::class.java, shadowOf(app).nextStartedService).create()
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        // Switching neverSleep off clears doNotSleep and releases the lock the running service
        // holds. Switching it back on takes the lock again.
        main.onActivity { it.findViewById<SwitchCompat>(R.id.neverSleep)!!.performClick() }
        assertFalse(app.sysPrefs.doNotSleep)
        assertFalse(lock.isHeld)
        main.onActivity { it.findViewById<SwitchCompat>(R.id.neverSleep)!!.performClick() }
        assertTrue(lock.isHeld)
    }

    @Test
    fun settingsStoreTheRouteServiceThatTheAlarmScreenUses() {
        val main = compose.moreTab(server)
        main.onActivity { it.findViewById<Button>(R.id.btnSettings)!!.performClick() }
        launch(nextStarted(SettingsActivity::class.java))
        // Choosing this option stores route 2, and getRoadManager then returns a
        // GraphHopperRoadManager for the activity.
        compose.onNodeWithText("GraphHopper (коммерческий)").performClick()
        assertEquals(2, app.sysPrefs.route)
        main.onActivity { assertTrue(app.getRoadManager(it) is GraphHopperRoadManager) }
    }

    @Test
    fun permissionsOpenTheSwitchesWithoutMovingOnToLogin() {
        val main = compose.moreTab(server)
        main.onActivity { it.findViewById<Button>(R.id.btnPermissions)!!.performClick() }
        val intent = nextStarted(StartupActivity::class.java)
        // The manual extra marks the startup screen as opened from this button rather than at
        // first start.
        assertTrue(intent.getBooleanExtra("manual", false))
        val permissions = launch(intent)
        // Advancing the Compose clock by 3000 ms lets any delayed step of the screen run.
        // Afterwards the screen must still be open, show the camera switch and have started no
        // further activity.
        compose.mainClock.advanceTimeBy(3000)
        compose.onNodeWithText("Камера").assertExists()
        assertEquals(null, shadowStarted())
        permissions.onActivity { assertFalse(it.isFinishing) }
    }

    @Test
    fun pushCheckPassesWhenTheCheckPushArrives() {
        val main = compose.moreTab(server)
        // The check is asked for only after the stub server holds a token for crew "1", the crew
        // startMainScreen stores by default.
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").has("1") }
        main.onActivity { it.findViewById<Button>(R.id.btnFcmTest)!!.performClick() }
        val check = launch(nextStarted(FcmCheckActivity::class.java))
        // One push recorded by the stub server shows that the check was requested.
        compose.waitFor { server.pushes().size() == 1 }
        compose.onNodeWithText("Ожидание проверочного уведомления", substring = true).assertExists()
        check.recreate() // turned while it waits: the new screen goes on checking
        // FCM's part: the recorded push reaches the app's messaging service
        val push = server.pushes()[0].asJsonObject
        // The push is addressed to the token moreTab registered. Its data values are turned into
        // strings, the form RemoteMessage.Builder.setData takes.
        assertEquals("token-1", push.get("to").asString)
        val data = push.getAsJsonObject("data").entrySet().associate { it.key to it.value.asString }
        FirebaseMS().onMessageReceived(RemoteMessage.Builder("token-1").setData(data).build())
        // The recreated screen, not the first one, must show that the check passed.
        compose.waitFor { compose.hasText("Проверка пройдена: уведомление получено") }
    }

    @Test
    fun pushCheckTimesOutWithoutThePush() {
        val main = compose.moreTab(server)
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").has("1") }
        main.onActivity { it.findViewById<Button>(R.id.btnFcmTest)!!.performClick() }
        launch(nextStarted(FcmCheckActivity::class.java))
        // No push is delivered, so only the screen's own timeout can bring the failure text. The
        // 40000 passed to waitFor leaves room for that timeout to run out.
        compose.waitFor(40000) { compose.hasText("Уведомление не получено", substring = true) }
    }

    @Test
    fun pushCheckRefusedByTheServerShowsItsError() {
        // With "blocked-token" the stub refuses the check, and its error is expected as a toast.
        val main = compose.moreTab(server, token = "blocked-token")
        main.onActivity { it.findViewById<Button>(R.id.btnFcmTest)!!.performClick() }
        launch(nextStarted(FcmCheckActivity::class.java))
        compose.waitForToast("Ошибка: Устройство ГБР не зарегистрировано для уведомлений")
    }

    @Test
    fun exitButtonLogsOutAfterTheQuestion() {
        val main = compose.moreTab(server)
        // Waiting for the token first makes sure the removal checked below is caused by the
        // logout.
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").has("1") }
        main.onActivity { it.findViewById<Button>(R.id.btnExit)!!.performClick() }
        confirm("Подтвердите выход из профиля")
        // After confirmation, the crew's token disappears from the server, auth is cleared and the
        // login screen starts.
        compose.waitFor { !server.state().getAsJsonObject("fcm_tokens").has("1") }
        assertFalse(app.sysPrefs.auth)
        nextStarted(LoginActivity::class.java)
    }
}

/** The main screen, logged in, on its "ЕЩЕ" tab. */
fun ComposeTestRule.moreTab(server: StubServerRule, token: String = "token-1"): ActivityScenario<Activity> {
    val main = startMainScreen(server, token)
    // The tab is selected only once eventItems has loaded.
    waitFor { app.eventItems != null }
    // Tab index 2 is the third tab.
    main.onActivity { it.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(2)!!.select() }
    // onActivity cannot return a value, so the lambda records in a local whether btnQuiz exists
    // yet, and waitFor polls that until the tab's layout is in place.
    waitFor { var shown = false; main.onActivity { shown = it.findViewById<Button>(R.id.btnQuiz) != null }; shown }
    return main
}

/**
 * Works like the one-argument hasText, except that with substring true it also matches nodes whose
 * text merely contains the given text.
 */
fun ComposeTestRule.hasText(text: String, substring: Boolean) =
    onAllNodes(androidx.compose.ui.test.hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
