/*
 * Robolectric tests of the app's two services against the stub server. FirebaseMS should store a
 * new token and turn push messages into notifications and EventAlarm posts. GPSService should send
 * the crew's position on its poll and notify new alarms and dangers. Each test opens the main
 * screen first, then drives the service directly through Robolectric's service controller. The
 * tests share the app's notification manager, the default EventBus (where AlarmEvents counts
 * posts) and RxJavaPlugins, whose scheduler handlers the GPS test replaces and resetClocks clears
 * after each test.
 */
package com.calrotor.gbr

import android.location.LocationManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.calrotor.gbr.itm.EventAlarm
import com.calrotor.gbr.svc.FirebaseMS
import com.calrotor.gbr.svc.GPSService
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    private val notifications get() = app.getSystemService(NotificationManager::class.java)!!

    /**
     * Clears the scheduler handlers a test set, so a TestScheduler, which runs nothing until
     * advanced, does not carry over into the next test.
     */
    @After
    fun resetClocks() = RxJavaPlugins.reset()

    @Test
    fun newTokenIsStoredAndSentByTheNextKnock() {
        val main = compose.startMainScreen(server)
        // The main screen's start sends token-1 for crew 1, and the stub's knock stores it under
        // the gbr field.
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").get("1")?.asString == "token-1" }
        // create() runs the service's onCreate, and the test then calls onNewToken directly, as
        // FCM would on a token change.
        Robolectric.buildService(FirebaseMS::class.java).create().get().onNewToken("token-2")
        assertEquals("token-2", app.sysPrefs.firebaseToken)
        // The reboot menu item makes the app knock again, now with the stored token-2.
        main.onActivity { shadowOf(it).clickMenuItem(R.id.reboot) }
        compose.waitFor { server.state().getAsJsonObject("fcm_tokens").get("1")?.asString == "token-2" }
    }

    @Test
    fun alarmPushNotifiesWithItsModeAndAnEmptyOneNothing() {
        compose.startMainScreen(server)
        val events = AlarmEvents().also { EventBus.getDefault().register(it) }
        val fcm = Robolectric.buildService(FirebaseMS::class.java).create().get()
        // The two alarm pushes carry their title and text under different keys (dtitle and dbody,
        // title and message) and their modes in different case; the third push has no data at all.
        fcm.onMessageReceived(push("alarm_id" to "4", "mode" to "new", "dtitle" to "Тревога", "dbody" to "Склад"))
        fcm.onMessageReceived(push("alarm_id" to "1", "mode" to "CLOSE", "title" to "Отбой", "message" to "Офис"))
        fcm.onMessageReceived(RemoteMessage.Builder("token-1").build())
        EventBus.getDefault().unregister(events)

        // The push without data gives neither an event nor a notification, so both counts are 2.
        assertEquals(2, events.count)
        assertEquals(2, shadowOf(notifications).size())
        assertEquals(Utils.getAlarmUri(app), notifications.getNotificationChannel("SURALARM").sound)
        // Notifications are kept under the alarm_id, so ids 4 and 1 find them.
        val alarm = shadowOf(notifications).getNotification(4)
        assertEquals("SURALARM", alarm.channelId)
        // The title adds the alarm number and a mark for the mode: + for new, x for CLOSE.
        assertEquals("Тревога #4 (+)", alarm.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Склад", alarm.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Отбой #1 (x)", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE))
        // each notification opens the screen, also after another was tapped
        for (id in listOf(4, 1)) {
            // send() fires the notification's PendingIntent, and nextStarted takes that start off
            // the queue, so the second pass checks a fresh start.
            shadowOf(notifications).getNotification(id).contentIntent.send()
            assertTrue(nextStarted(NavigationActivity::class.java).getBooleanExtra("push", false))
        }
    }

    @Test
    fun gpsServiceSendsThePositionAndNotifiesTheCrewsNewAlarms() {
        compose.startMainScreen(server)
        // Waits for login and the first alarm list before the schedulers are swapped, so those
        // calls run on real threads.
        compose.waitFor { app.isLoggedIn && app.eventItems != null }
        // the 30-second poll runs on a clock that the test moves
        val clock = TestScheduler()
        // Both schedulers return the same TestScheduler, so no delayed RxJava task runs until
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { clock }
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // Keeps the listeners the main screen already registered, for comparison once the service
        // is destroyed.
        val others = locations.locationUpdateListeners.toSet()
        // The service is built from the intent the app started last, and onStartCommand then runs
        // with flags 0 and start id 1.
        val gps = Robolectric.buildService(GPSService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals(314, shadowOf(gps.get()).lastForegroundNotificationId)
        assertEquals("SURGPS", shadowOf(gps.get()).lastForegroundNotification.channelId)

        crewAt(56.0, 92.85)
        // Runs the main looper so the service's listener receives the position.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(56.0, app.lastLocation.latitude, 0.0)
        val events = AlarmEvents().also { EventBus.getDefault().register(it) }
        // Thirty seconds on the test clock fire one poll.
        clock.advanceTimeBy(30, TimeUnit.SECONDS)
        compose.waitFor { events.count > 0 }
        // Real schedulers are restored before destroy, so the teardown's RxJava work is not held
        // on the test clock.
        RxJavaPlugins.reset()
        EventBus.getDefault().unregister(events)
        gps.destroy()
        assertEquals(others, locations.locationUpdateListeners.toSet()) // the service's GPS listener goes with it

        val crew = server.state().getAsJsonArray("gbrs")[0].asJsonObject
        // The stub stores the request's lon field as lat, so reading 56.0 here means the service
        // sent the latitude in lon.
        assertEquals(56.0, crew.get("lat").asDouble, 0.0)
        // alarms 1 and 4 and dangers 804 and 805 wait for crew 1; alarms 2 and 5 are accepted, 3 is crew 2's
        assertEquals(4, shadowOf(notifications).size())
        val alarm = shadowOf(notifications).getNotification(4)
        assertEquals("Тревога! На выезд!", alarm.extras.getString(Notification.EXTRA_TITLE))
        assertNull(shadowOf(notifications).getNotification(2))
        // The test expects a danger under its bind id plus 10000 (805 gives 10805), apart from
        // alarm ids such as 4.
        val danger = shadowOf(notifications).getNotification(10805)
        assertEquals("Опасность! На выезд!", danger.extras.getString(Notification.EXTRA_TITLE))
        // tapping it opens the alarm screen, which accepts that danger
        danger.contentIntent.send()
        launch(nextStarted(AlarmOsmActivity::class.java))
        // The stub's accept sets datetime_1_1 to a number, which accepted reads; while that field
        // is JSON null, the wait goes on.
        compose.waitFor { server.accepted("atents", "bind_id", 805) }
    }

    /**
     * Builds an FCM message addressed to token-1 whose data map holds the given pairs.
     */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage.Builder("token-1").setData(mapOf(*data)).build()
}

/** Counts the EventAlarm posts that the main screen's alarm list answers. */
class AlarmEvents {
    var count = 0

    /**
     * With no thread mode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    fun onEvent(event: EventAlarm) {
        count++
    }
}
