/*
 * Robolectric tests of the main screen's alarm list. They check row colours, icons and map
 * markers, and what a tap on a row does. The outcome depends on the alarm's crew, on whether the
 * object and the crew have positions, and on how many alarms the crew already holds. Refusals
 * appear as toasts or an alert dialog and start no screen. An accepted alarm opens the alarm
 * screen and is recorded on the stub server. The helpers at the end simulate a GPS fix and read
 * rows through freshly bound holders.
 */
package com.calrotor.gbr

import android.app.Activity
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlarmsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun listShowsAlarmsActivesAndDangersWithTheirColoursIconsAndMarkers() {
        val main = compose.startMainScreen(server)
        compose.waitFor { alarmListOrNull(main) != null } // the alarm tab listens to the GPS
        crewAt(56.0, 92.85) // its first fix arrives while the crew logs in
        // The stub list has 11 rows.
        val list = compose.alarms(main, 11)
        row(list, "Магазин «Ромашка»").run { assertColour(Color.RED); assertIcon(R.drawable.ic_alarm_red) }
        // This row has its own text colour, rgb(26, 148, 49), but the same red alarm icon as the
        // first.
        row(list, "Аптека «Здоровье»").run { assertColour(Color.rgb(26, 148, 49)); assertIcon(R.drawable.ic_alarm_red) }
        row(list, "Опасность: нападение на жильцов").run {
            assertColour(Color.rgb(186, 192, 0)); assertIcon(R.drawable.ic_danger_yellow)
            // tvCoord shows latitude and longitude separated by a space, each to one decimal place
            // here.
            assertEquals("56.0 92.9", text(R.id.tvCoord))
        }
        row(list, "Склад «Сибирь»").assertColour(Color.GRAY)
        // a row that showed an active alarm shows the next ones as a fresh row does
        val reused = row(list, "Аптека «Здоровье»")
        for (name in listOf("Магазин «Ромашка»", "Склад «Сибирь»")) {
            val fresh = row(list, name)
            // Rebinding the holder that showed an active alarm at another row's position must
            // leave nothing from the first binding. The freshly bound row supplies the expected
            // colour and icon.
            list.adapter!!.bindViewHolder(reused, fresh.layoutPosition)
            reused.assertColour(fresh.itemView.findViewById<TextView>(R.id.tvObjectName)!!.currentTextColor)
            assertEquals(icon(fresh), icon(reused))
        }

        main.onActivity {
            val map = it.findViewById<MapView>(R.id.map)!!
            // 11 rows minus the two without a position gives 9 markers.
            assertEquals(9, map.overlays.count { o -> o is Marker }) // the two at the office have no position
            // The fab recentres the map on the crew's fix at latitude 56.0.
            it.findViewById<FloatingActionButton>(R.id.fab)!!.performClick()
            assertEquals(56.0, map.mapCenter.latitude, 1e-6)
        }
        // The fix is also saved in sysPrefs as floats, so the comparison is against the exact
        // values 56.0f and 92.85f.
        assertEquals(56.0f, app.sysPrefs.lat)
        assertEquals(92.85f, app.sysPrefs.lon)
    }

    @Test
    fun acceptingTheCrewsAlarmSendsItAndOpensTheAlarmScreen() {
        crewAt(56.0, 92.85)
        val list = compose.alarms(compose.startMainScreen(server), 11)
        row(list, "Магазин «Ромашка»").itemView.performClick()
        val screen = nextStarted(AlarmOsmActivity::class.java)
        // Ids travel as string extras: alarm 1 has bind 800, and the object's latitude 56.0105 is
        // sent as a float.
        assertEquals("1", screen.getStringExtra("id"))
        assertEquals("800", screen.getStringExtra("bind_id"))
        assertEquals("alarm", screen.getStringExtra("type"))
        assertEquals(56.0105f, screen.getFloatExtra("lat", 0f))
        // Acceptance reaches the server asynchronously, so the test waits until the alarms record
        // with alarm_id 1 shows it.
        compose.waitFor { server.accepted("alarms", "alarm_id", 1) }
    }

    @Test
    fun aDangerIsAcceptedByItsBind() {
        crewAt(56.0, 92.85)
        val list = compose.alarms(compose.startMainScreen(server), 11)
        row(list, "Опасность: нападение на жильцов").itemView.performClick()
        val screen = nextStarted(AlarmOsmActivity::class.java)
        assertEquals("805", screen.getStringExtra("id"))
        assertEquals("805", screen.getStringExtra("bind_id"))
        compose.waitFor { server.accepted("atents", "bind_id", 805) }
    }

    @Test
    fun otherCrewsAlarmAndObjectWithoutPositionAreRefused() {
        crewAt(56.0, 92.85)
        val list = compose.alarms(compose.startMainScreen(server), 11)
        row(list, "Склад «Сибирь»").itemView.performClick()
        assertEquals("Тревога назначена другому экипажу", ShadowToast.getTextOfLatestToast())
        row(list, "Опасность: угроза персоналу").itemView.performClick()
        assertEquals(
            "Принятие режима тревоги (опасности) не может быть подтверждено так как не определены координаты объекта",
            ShadowToast.getTextOfLatestToast()
        )
        // Neither refusal starts a screen, and alarm 3 stays unaccepted on the server.
        assertNull(shadowStarted())
        assertTrue(!server.accepted("alarms", "alarm_id", 3))
    }

    @Test
    fun withoutTheCrewsPositionNothingIsAccepted() {
        val list = compose.alarms(compose.startMainScreen(server), 11)
        row(list, "Магазин «Ромашка»").itemView.performClick()
        assertEquals("Не удалось определить ваше местоположение", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowStarted())
    }

    @Test
    fun fiveActiveAlarmsAreTheMostACrewTakes() {
        crewAt(56.0, 92.85)
        app.sysPrefs.apply { idGBR = "2"; nameGBR = "ГБР-2 Север" }
        val list = compose.alarms(compose.startMainScreen(server, login = "gbr2", password = "gbr2pass", crew = "2"), 11)
        row(list, "Склад «Сибирь»").itemView.performClick()
        assertEquals("Максимальное количество подтвержденных тревог достигнуто", ShadowToast.getTextOfLatestToast())
        assertNull(shadowStarted())
    }
}

/** The crew's device reports this position (GPS and last known fix). */
fun crewAt(lat: Double, lon: Double) {
    val manager = app.getSystemService(LocationManager::class.java)
    // The provider is enabled before the fix is simulated. The fix has 5 m accuracy and is stamped
    // with the current time.
    shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis()
    })
}

/** The alarm list once the server's answer has filled it with the given number of rows. */
fun ComposeTestRule.alarms(main: ActivityScenario<Activity>, rows: Int): RecyclerView {
    val list = alarmList(main)
    // Waits until the adapter count equals rows exactly. Any other count keeps waitFor waiting.
    waitFor { list.adapter!!.itemCount == rows }
    return list
}

/** A row of the list as the adapter shows it. */
fun row(list: RecyclerView, name: String): RecyclerView.ViewHolder {
    // Binds a fresh holder for each position in turn and returns the first whose tvObjectName
    // equals name. A later row with the same name is never reached, and no match throws
    // AssertionError.
    val adapter = list.adapter!!
    for (i in 0 until adapter.itemCount) {
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
        adapter.bindViewHolder(holder, i)
        if (holder.text(R.id.tvObjectName) == name) return holder
    }
    throw AssertionError("no row $name")
}

/**
 * Reads the TextView's text as a String, and throws through !! when the row has no view with that
 * id.
 */
fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id)!!.text.toString()

fun RecyclerView.ViewHolder.assertColour(colour: Int) =
    assertEquals(colour, itemView.findViewById<TextView>(R.id.tvObjectName)!!.currentTextColor)

/**
 * Returns null when the row has no drawable, so two rows without icons compare equal in the
 * rebinding check.
 */
fun icon(row: RecyclerView.ViewHolder) = row.itemView.findViewById<ImageView>(R.id.iv)!!.drawable?.let { shadowOf(it).createdFromResId }

fun RecyclerView.ViewHolder.assertIcon(drawable: Int) =
    assertEquals(drawable, shadowOf(itemView.findViewById<ImageView>(R.id.iv)!!.drawable).createdFromResId)
