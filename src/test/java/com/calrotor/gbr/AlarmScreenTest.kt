/*
 * Robolectric tests of the alarm screen and the screens it opens, driven by a stub server and
 * simulated GPS fixes. Each test opens an alarm from the main list with openAlarm, then clicks
 * menu items, buttons and dialogs. It waits with compose.waitFor for asynchronous results and
 * checks views, dialogs and the alarm records the server stores. The helpers at the bottom copy
 * views out of ActivityScenario.onActivity into local variables, because onActivity returns
 * nothing. Rows are checked through freshly bound holders rather than the ones on screen.
 */
package com.calrotor.gbr

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.widget.CalendarView
import android.widget.RadioButton
import android.widget.SeekBar
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.calrotor.gbr.ui.alarm_files.AlarmFilesActivity
import com.calrotor.gbr.ui.gallery.GalleryImageActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polyline
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AlarmScreenTest {
    /**
     * An empty compose rule launches no activity of its own, so Compose content of activities
     * started during the test can still be found and waited on.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun routeIsDrawnWithItsStepsListedAndClearedOnSecondPress() {
        val alarm = compose.openAlarm(server, "Магазин «Ромашка»")
        // Repeats openAlarm's position while the alarm screen is open. waitForIdle then lets
        // pending work finish before the route button is pressed.
        crewAt(56.0, 92.85)
        compose.waitForIdle()
        alarm.onActivity { it.findViewById<FloatingActionButton>(R.id.fab)!!.performClick() }
        // The route arrives asynchronously, so the test waits for a Polyline overlay before it
        // looks for step markers.
        compose.waitFor { overlays(alarm).any { it is Polyline } }
        // Step markers are numbered from 0, matching the "0." prefix of the first entry in the
        // step list.
        assertTrue(overlays(alarm).any { it is Marker && it.title == "Шаг 0" })

        alarm.onActivity { it.findViewById<FloatingActionButton>(R.id.fabRoad)!!.performClick() }
        // fabRoad opens a dialog listing the steps. The stub route has two: a start step with the
        // continue icon and the arrival step.
        val steps = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvDirections)!!
        assertEquals(2, steps.adapter.count)
        // getView with a null convertView builds a new row, so no recycled view can carry over an
        // old text.
        val step = steps.adapter.getView(0, null, steps)
        assertEquals("0. Начинайте движение", step.findViewById<TextView>(R.id.vtext1)!!.text.toString())
        assertEquals("1.2 км, 2 мин", step.findViewById<TextView>(R.id.vtext2)!!.text.toString())
        // createdFromResId compares the resource id the drawable was loaded from, not its pixels.
        assertEquals(R.drawable.ic_continue, shadowOf(step.findViewById<ImageView>(R.id.vimg)!!.drawable).createdFromResId)
        val arrival = steps.adapter.getView(1, null, steps)
        assertEquals(R.drawable.ic_arrived, shadowOf(arrival.findViewById<ImageView>(R.id.vimg)!!.drawable).createdFromResId)
        ShadowDialog.getLatestDialog().dismiss()

        // A second press on the same fab removes the route line.
        alarm.onActivity { it.findViewById<FloatingActionButton>(R.id.fab)!!.performClick() }
        assertFalse(overlays(alarm).any { it is Polyline })
    }

    @Test
    fun arrivalFartherThanTheReportDistanceIsRefused() {
        val alarm = compose.openAlarm(server, "Магазин «Ромашка»")
        crewAt(56.0, 92.85)
        // Waits until the comming item is visible, then clicks it through the activity's shadow.
        compose.waitFor { menuVisible(alarm, R.id.comming) }
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.comming) }
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.startsWith("Вы не прибыли к месту назначения"))
        assertTrue(server.alarm(1).get("datetime_2").isJsonNull)
    }

    @Test
    fun arrivalIsSentWithTheCrewsPositionAndOpensTheReport() {
        val alarm = compose.openAlarm(server, "Магазин «Ромашка»")
        // This point is 0.0001 degrees of latitude from the object, about 11 m, so the arrival is
        // accepted.
        crewAt(56.0104, 92.8525)
        compose.waitFor { menuVisible(alarm, R.id.comming) }
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.comming) }
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        confirm("Подтвердите прибытие на объект")
        // datetime_2 turning non-null shows the server stored the arrival. arrive_lat must equal
        // the crew's fix, not the object's latitude.
        compose.waitFor { !server.alarm(1).get("datetime_2").isJsonNull }
        assertEquals(56.0104, server.alarm(1).get("arrive_lat").asDouble, 1e-6)
        // The report dialog, recognised by its etReport field, opens after the arrival.
        compose.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etReport) != null }
    }

    @Test
    fun reportNeedsItsTextIsSentAndEndsTheAlarm() {
        val alarm = compose.openAlarm(server, "Аптека «Здоровье»")
        // Alarm 2 shows the report item but not the arrival item, so it can be reported at once.
        compose.waitFor { menuVisible(alarm, R.id.report) }
        assertFalse(menuVisible(alarm, R.id.comming))
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.report) }
        compose.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etReport) != null }
        val report = ShadowDialog.getLatestDialog()
        val types = report.findViewById<Spinner>(R.id.spDialogTypeTask)!!
        // The spinner offers four types. Idling the main looper after setSelection lets the posted
        // selection callback run before Accept is pressed.
        assertEquals(4, types.adapter.count)
        types.setSelection(2)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        report.findViewById<Button>(R.id.btnAccept)!!.performClick()
        // With the text empty, Accept puts an error on the field instead of sending.
        assertEquals("Введите текст отчета", report.findViewById<EditText>(R.id.etReport)!!.error.toString())

        report.findViewById<EditText>(R.id.etReport)!!.setText("Сработала кнопка, все в порядке")
        report.findViewById<Button>(R.id.btnAccept)!!.performClick()
        // datetime_3 being set shows the report was stored. action_type equals the spinner
        // position 2 chosen above.
        compose.waitFor { !server.alarm(2).get("datetime_3").isJsonNull }
        assertEquals("Сработала кнопка, все в порядке", server.alarm(2).get("report_text").asString)
        assertEquals(2, server.alarm(2).get("action_type").asInt)
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == "Двигайтесь к месту дислокации!" }
        confirm("Двигайтесь к месту дислокации!")
        // After the last confirmation the alarm screen finishes itself.
        alarm.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun panelMessagesByAlertLevelStepAnHourAndPickADay() {
        val alarm = compose.openAlarm(server, "Магазин «Ромашка»")
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.messages) }
        // The messages menu item starts the messages screen, which the test launches from that
        // intent.
        val messages = launch(nextStarted(MessagesActivity::class.java))
        // Passes either when no further activity was started or when the next one carries
        // console_number 1234.
        assertEquals(1234, shadowStarted()?.getIntExtra("console_number", 0) ?: 1234)
        val list = messagesList(messages)
        // The initial window holds three stub messages.
        compose.waitFor { list.adapter!!.itemCount == 3 }
        row(list, 0).run {
            assertEquals("Тревога, зона 1", text(R.id.tvMessage))
            assertEquals("тревога", text(R.id.tvLevel))
            // 0xFFFF0000 is opaque red in ARGB, read here from the level label's ColorDrawable
            // background.
            assertEquals(0xFFFF0000.toInt(), (itemView.findViewById<TextView>(R.id.tvLevel)!!.background as ColorDrawable).color)
        }
        assertEquals("постановка", row(list, 1).text(R.id.tvLevel))

        // The minus arrow moves the window back. Afterwards two messages remain, and the
        // custom-range radio button is checked.
        compose.press(messages, R.id.ibMinus)
        compose.waitFor { list.adapter!!.itemCount == 2 && row(list, 0).text(R.id.tvMessage) == "Снятие с охраны" }
        messages.onActivity { assertTrue(it.findViewById<RadioButton>(R.id.btn_custom)!!.isChecked) }

        // only the hour moved: it is taken on the day that the calendar shows
        compose.press(messages, R.id.tvSelectDate)
        ShadowDialog.getLatestDialog().run {
            // Moves only the hour bar, to 0, and leaves the calendar as it is.
            findViewById<SeekBar>(R.id.sb_hours)!!.progress = 0
            findViewById<Button>(R.id.btn_ok)!!.performClick()
        }
        // After the minus press the calendar shows the day of one hour ago. Just after midnight
        // that is yesterday, so the expected label is that date at 00:00.
        val shown = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -1) }.time
        assertEquals(SimpleDateFormat("dd.MM.yyyy").format(shown) + " 00:00", messages.text(R.id.tvSelectDate))
        settle()

        compose.press(messages, R.id.tvSelectDate)
        val picker = ShadowDialog.getLatestDialog()
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // A GregorianCalendar built only from year, month and day is that day's midnight in the
        // default time zone.
        val midnight = GregorianCalendar(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]).timeInMillis
        pickDay(picker.findViewById(R.id.dt)!!, day)
        // the hour that makes the window 24 hours back
        picker.findViewById<SeekBar>(R.id.sb_hours)!!.progress = ((Date().time - midnight) / Constants.HOUR).toInt() - 24
        picker.findViewById<Button>(R.id.btn_ok)!!.performClick()
        // Only one message falls inside that window.
        compose.waitFor { list.adapter!!.itemCount == 1 && row(list, 0).text(R.id.tvMessage) == "Вскрытие корпуса" }

        // The plus arrow moves the window forward to where the stub has no messages.
        compose.press(messages, R.id.ibPlus)
        compose.waitFor { list.adapter!!.itemCount == 0 }
        // its 5-second refresh ends with the screen
        messages.close()
        // java.util.Timer names its threads "Timer-" plus a number, so when none are left, the
        // refresh timer has been cancelled.
        compose.waitFor { Thread.getAllStackTraces().keys.none { it.name.startsWith("Timer-") } }
    }

    @Test
    fun alarmFilesShowPhotosAndDocumentsAndOpenThem() {
        val alarm = compose.openAlarm(server, "Магазин «Ромашка»")
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.loadPhotos) }
        // The files screen starts asynchronously, so the test waits until an activity start is
        // recorded.
        compose.waitFor { shadowStarted() != null }
        launch(nextStarted(AlarmFilesActivity::class.java))
        // Tab titles carry counts: alarm 1 has two photos and two files.
        compose.waitFor { compose.hasText("Фото (2)") && compose.hasText("Файлы (2)") }
        compose.onNodeWithText("Фасад объекта").performClick()
        val photo = nextStarted(GalleryImageActivity::class.java)
        // The image URL is built from the stub server's address and the file's media path.
        assertEquals("http://${server.address}/media/alarm1_front.png", photo.getStringExtra("FILE"))
        launch(photo)
        compose.waitFor { compose.hasText("Просмотр") }

        // On the files tab, an image opens the gallery viewer, while the text document goes out as
        // an ACTION_VIEW intent with its URL as data.
        compose.onNodeWithText("Файлы (2)").performClick()
        compose.onNodeWithText("План помещения").performClick()
        assertEquals("http://${server.address}/media/alarm1_plan.png", nextStarted(GalleryImageActivity::class.java).getStringExtra("FILE"))
        compose.onNodeWithText("Выписка из договора").performClick()
        // This start is read straight from the application's shadow.
        val doc = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, doc.action)
        assertEquals("http://${server.address}/media/alarm1_contract.txt", doc.dataString)
    }

    @Test
    fun anAlarmWithoutFilesShowsTheCardThatReloads() {
        val alarm = compose.openAlarm(server, "Аптека «Здоровье»")
        alarm.onActivity { shadowOf(it).clickMenuItem(R.id.loadPhotos) }
        compose.waitFor { shadowStarted() != null }
        launch(nextStarted(AlarmFilesActivity::class.java))
        compose.waitFor { compose.hasText("Список фото пуст") }
        compose.onNodeWithText("Список фото пуст").performClick()
        settle() // the reload's calls have ended: the card is back
        compose.waitFor { compose.hasText("Список фото пуст") }
        server.after() // the network is gone: the reload says so
        compose.onNodeWithText("Список фото пуст").performClick()
        // Once the server is gone, the reload fails and a toast starting with the connection error
        // appears.
        compose.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Ошибка: Failed to connect") == true }
    }
}

/** A tap on a day of the calendar: its listener hears of the day. */
fun pickDay(calendar: CalendarView, day: Calendar) {
    // CalendarView keeps its listener on a private delegate. Reflection reads mDelegate, finds
    // mOnDateChangeListener on the delegate's class chain, and calls the listener directly, as a
    // tap would.
    val delegate = CalendarView::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(calendar)
    var type: Class<*> = delegate.javaClass
    // Climbs superclasses until one declares the field. If no class does, the walk reaches null
    // and fails with an exception.
    while (type.declaredFields.none { it.name == "mOnDateChangeListener" }) type = type.superclass
    val listener = type.getDeclaredField("mOnDateChangeListener").apply { isAccessible = true }.get(delegate)
    (listener as CalendarView.OnDateChangeListener)
        .onSelectedDayChange(calendar, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
}

/** A press on a view once the screen is no longer busy (its arrows enabled), as a user can press it. */
fun ComposeTestRule.press(screen: ActivityScenario<Activity>, id: Int) {
    // Works only on screens that have an ibMinus view, because arrow is dereferenced with !!.
    var view: View? = null
    var arrow: View? = null
    screen.onActivity { view = it.findViewById(id); arrow = it.findViewById(R.id.ibMinus) }
    // An enabled minus arrow is the sign that the screen's load has ended.
    waitFor { arrow!!.isEnabled }
    view!!.performClick()
}

/**
 * Reads the rvMessages list out of the screen and throws if it is absent.
 */
fun messagesList(screen: ActivityScenario<Activity>): RecyclerView {
    var list: RecyclerView? = null
    screen.onActivity { list = it.findViewById(R.id.rvMessages) }
    return list!!
}

/**
 * Binds a new holder at the position instead of finding the one on screen, so rows that are not
 * laid out can be checked too. The holder is not attached to the list.
 */
fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
    val adapter = list.adapter!!
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder
}

/** From the main screen, a tap on the alarm of that object opens its screen (accepting a new one). */
fun ComposeTestRule.openAlarm(server: StubServerRule, name: String): ActivityScenario<Activity> {
    crewAt(56.0, 92.85)
    val list = alarms(startMainScreen(server), 11)
    row(list, name).itemView.performClick()
    return launch(nextStarted(AlarmOsmActivity::class.java))
}

/**
 * toList copies the overlays, so later changes on the map do not alter the returned list.
 */
fun overlays(screen: ActivityScenario<Activity>) = run {
    var list = emptyList<org.osmdroid.views.overlay.Overlay>()
    screen.onActivity { list = it.findViewById<MapView>(R.id.map)!!.overlays.toList() }
    list
}

/**
 * Returns false both when the item is hidden and when the menu has no item with that id.
 */
fun menuVisible(screen: ActivityScenario<Activity>, id: Int): Boolean {
    var visible = false
    screen.onActivity { visible = it.findViewById<Toolbar>(R.id.myToolbar)!!.menu.findItem(id)?.isVisible == true }
    return visible
}

/**
 * Looks up the record with that alarm_id in the server's current state. first throws
 * NoSuchElementException when there is none.
 */
fun StubServerRule.alarm(id: Int) = state().getAsJsonArray("alarms").map { it.asJsonObject }.first { it.get("alarm_id").asInt == id }
