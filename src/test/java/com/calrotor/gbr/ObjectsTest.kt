/*
 * Tests the object search and the card of one object. This covers the spinners of the search form
 * on the main screen's second tab, the list of found objects, and the object card with its map,
 * location sending and task dialog. Everything runs against the stub server. Results are read back
 * from views through onActivity, from the intents that screens start, and from the server's
 * recorded state, which center() walks to find an object's stored position. The helpers at the end
 * reach the tab (objectsTab) and the shop's card (objectCard) step by step the way a user would.
 * They also read spinner items, lists, texts and map overlays out of activity scenarios.
 */
package com.calrotor.gbr

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.google.android.material.tabs.TabLayout
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ObjectsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun searchFormNarrowsByRegionAndLocalityAndOpensTheList() {
        val main = compose.objectsTab(server)
        // Each pick loads the next level. Choosing the region fills the locality spinner, whose
        // first item is the catch-all entry.
        compose.pick(main, R.id.spRegion, "Красноярский край")
        assertEquals(listOf("<Все населенные пункты>", "Дивногорск", "Красноярск"), items(main, R.id.spLocality))
        compose.pick(main, R.id.spLocality, "Красноярск")
        // Streets come from the server after the locality pick, so the three entries are polled
        // for.
        compose.waitFor { items(main, R.id.spStreet).size == 3 }
        assertEquals(listOf("<Все улицы>", "Ленина", "Мира"), items(main, R.id.spStreet))
        compose.pick(main, R.id.spStreet, "Мира")
        main.onActivity {
            // The house number is typed with a space, and the search intent below carries it as
            // "15".
            it.findViewById<EditText>(R.id.etHome)!!.setText("1 5")
            it.findViewById<Button>(R.id.btnSearch)!!.performClick()
        }
        val search = nextStarted(ObjectsActivity::class.java)
        // The intent carries ids, not names: region 1, locality 10 and street 100 for the picks
        // above. The unused console number and object name are empty strings.
        assertEquals(listOf("1", "10", "100", "15", "", ""), listOf("address_region", "address_locality", "address_street",
            "address_building", "console_number", "object__name").map { search.getStringExtra(it) })
    }

    /**
     * Runs the shared scenario with the server answering the streets request.
     */
    @Test
    fun streetsThatArriveAfterTheFormHasGoneAreDropped() = streetsAfterTheFormHasGone(networkDown = false)

    /**
     * Runs it with server.after() called before the request, so a failure arrives instead of an
     * answer.
     */
    @Test
    fun streetsThatFailAfterTheFormHasGoneAreDropped() = streetsAfterTheFormHasGone(networkDown = true)

    /**
     * Passes when delivering a late result to a form that has already been removed throws nothing.
     * There are no assertions.
     */
    private fun streetsAfterTheFormHasGone(networkDown: Boolean) {
        val main = compose.objectsTab(server)
        compose.pick(main, R.id.spRegion, "Красноярский край")
        if (networkDown) server.after()
        main.onActivity { a ->
            val localities = a.findViewById<Spinner>(R.id.spLocality)!!
            // Calling the listener directly starts the streets request. runningCalls() is then
            // polled inside this same onActivity call, so the call completes on its own thread
            // before the fragment is removed by commitNow.
            localities.onItemSelectedListener!!.onItemSelected(localities, null, items(main, R.id.spLocality).indexOf("Красноярск"), 0)
            // the streets' answer (or failure) waits for the main thread, while the form's view goes
            while (runningCalls() > 0) Thread.sleep(10)
            (a as FragmentActivity).supportFragmentManager.run { beginTransaction().remove(fragments.first { it is SearchFragment }).commitNow() }
        }
        // Only now does the queued answer or failure reach the main thread, after the
        // SearchFragment is gone.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsThatTheServerAnswersWithAnErrorStatusEndTheWait() {
        val main = compose.objectsTab(server)
        // A local server on a free port (port 0) answers every path with 404 and no body (length
        // -1).
        val other = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(404, -1); it.close() }
            start()
        }
        // Clearing allRegions and allLocalities makes the recreated form request them again, now
        // from the 404 server.
        app.allRegions = null
        app.allLocalities = null
        app.sysPrefs.url = "http://127.0.0.1:${other.address.port}"
        // initRetrofit is called after the url change so that the new address is used.
        app.initRetrofit()
        main.recreate()
        // The calls are settled before the server is stopped.
        settle()
        other.stop(0)
        main.onActivity { a ->
            val search = (a as FragmentActivity).supportFragmentManager.fragments.first { it is SearchFragment } as SearchFragment
            // A 404 has to close the wait dialog just as an answer would.
            assertFalse(search.waitDialog.isShowing)
        }
    }

    @Test
    fun foundObjectsAreListedWithContractAndTagsAndOpenTheirCard() {
        compose.objectsTab(server)
        val objects = launch(search(locality = "10"))
        val list = objectsList(objects)
        // A search for locality 10 lists 4 objects from the stub's data.
        compose.waitFor { list.adapter?.itemCount == 4 }
        // The shop's row shows contract 800, its console number and its security subtypes joined
        // with "+".
        row(list, "Магазин «Ромашка»").run {
            assertEquals("800", text(R.id.tvContractID))
            assertEquals("Номер на пульте: 1234", text(R.id.tvContractStatusName))
            assertEquals("Подтип охраны: (Тревожная кнопка+Охранная сигнализация)", text(R.id.tvContractName))
            itemView.performClick()
        }
        // Clicking the row opens the card, with the contract number passed as the bind extra.
        assertEquals("800", nextStarted(ObjectActivity::class.java).getStringExtra("bind"))
    }

    @Test
    fun aSearchThatFindsNothingSaysSo() {
        compose.objectsTab(server)
        val objects = launch(search(name = "Нет такого"))
        // An empty result is announced in a dialog, and confirming it closes the list screen.
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        confirm("По заданным условиям объектов не найдено!")
        objects.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun objectCardShowsTheObjectItsMarkerAndTheCarNearIt() {
        val card = compose.objectCard(server)
        card.onActivity {
            assertEquals("Номер на пульте: 1234", it.findViewById<TextView>(R.id.etovdStatusName)!!.text.toString())
            assertEquals("Пульт: Пульт Центр", it.findViewById<TextView>(R.id.etObjectConsoleName)!!.text.toString())
            assertEquals("Вид деятельности: Торговля", it.findViewById<TextView>(R.id.etObjectOccupation)!!.text.toString())
            assertEquals("Красноярский край, Красноярск, ул. Мира, 15", it.findViewById<TextView>(R.id.etAddressObject)!!.text.toString())
            assertEquals("Подтип охраны: (Тревожная кнопка+Охранная сигнализация)", it.findViewById<TextView>(R.id.tvTypeSecurity)!!.text.toString())
            assertTrue(map(it).overlays.any { o -> o is Marker && o.title == "Магазин «Ромашка»" })
        }
        // Before any position is known the crew icon is 40 px wide. Once crewAt reports a position
        // near the object, it becomes 48 px wide.
        assertEquals(40, carIcon(card).width)
        crewAt(56.0104, 92.8525)
        compose.waitFor { carIcon(card).width == 48 }
    }

    @Test
    fun theCrewsPositionIsSentAsTheObjects() {
        val card = compose.objectCard(server)
        crewAt(56.0111, 92.8533)
        // The overlay needs a position before the send button has anything to send.
        compose.waitFor { myLocation(card) != null }
        card.onActivity { it.findViewById<TextView>(R.id.tvSendLocation)!!.performClick() }
        confirm("Отправить уточненные координаты объекта (по текущим GPS данным)?")
        // The stub stores the sent position as the object's center, in "lat,lon" form.
        compose.waitFor { center() == "56.0111,92.8533" }
    }

    @Test
    fun aLongPressPutsTheCorrectionMarkerWhoseButtonSendsItsPosition() {
        val card = compose.objectCard(server)
        lateinit var mark: Marker
        card.onActivity {
            val map = map(it)
            // Down and up happen at the same point 1000 ms apart. The looper is advanced in
            // between so the map's long-press timeout fires while the finger is still down.
            val down = SystemClock.uptimeMillis()
            map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100f, 100f, 0))
            // The long press leaves a marker titled "Корректировка", and the btn_manual button in
            // its info window sends that marker's position.
            mark = map.overlays.filterIsInstance<Marker>().first { m -> m.title == "Корректировка" }
            mark.showInfoWindow()
            mark.infoWindow.view.findViewById<Button>(R.id.btn_manual)!!.performClick()
        }
        confirm("Отправить уточненные координаты объекта (указаны вручную)?")
        // The stored center must equal the marker's latitude and longitude joined with a comma.
        compose.waitFor { center() == "${mark.position.latitude},${mark.position.longitude}" }
    }

    @Test
    fun aTaskWithItsPhotoIsSentAndATaskWithoutTypeRefused() {
        val card = compose.objectCard(server)
        // the system creates the app's FileProvider as its manifest declares it
        val provider = app.packageManager.resolveContentProvider("com.calrotor.gbr.fileprovider", PackageManager.GET_META_DATA)!!
        Robolectric.buildContentProvider(FileProvider::class.java).create(provider)
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that the camera button has
        // something to start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        card.onActivity { it.findViewById<Button>(R.id.btnAddTask)!!.performClick() }
        compose.waitFor { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.idOK) != null }
        val task = ShadowDialog.getLatestDialog()
        task.findViewById<EditText>(R.id.etDialogComment)!!.setText("Заменить датчик в зоне 1")
        task.findViewById<Button>(R.id.idOK)!!.performClick()
        // OK without a task type is refused with an error on the type label, and tasks[0] below
        // shows that nothing was stored for it.
        assertEquals("Выберите тип заявки", task.findViewById<TextView>(R.id.tvTypeTaskErr)!!.error.toString())

        // Spinner position 2 is stored below as task_type "3".
        task.findViewById<Spinner>(R.id.spDialogTypeTask)!!.setSelection(2)
        task.findViewById<Button>(R.id.ivCamera)!!.performClick()
        card.onActivity {
            // The camera request was started for a result. Its EXTRA_OUTPUT uri, served by the
            // FileProvider created above, is where the 1600x1200 JPEG is written.
            val camera = shadowOf(it).nextStartedActivityForResult
            val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            app.contentResolver.openOutputStream(photo)!!.use { out ->
                Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            // RESULT_OK comes with no data intent, so the dialog has to find the photo at the uri
            // it handed out.
            shadowOf(it).receiveResult(camera.intent, Activity.RESULT_OK, null)
        }
        // The dialog reports the loaded photo before OK is pressed.
        assertEquals("Фото загружено", task.findViewById<TextView>(R.id.tvImage)!!.text.toString())
        task.findViewById<Button>(R.id.idOK)!!.performClick()
        compose.waitForToast("Заявка отправлена!")
        val stored = server.state().getAsJsonArray("tasks")[0].asJsonObject
        assertEquals("800", stored.get("bind").asString)
        assertEquals("3", stored.get("task_type").asString)
        assertEquals("Заменить датчик в зоне 1", stored.get("comment").asString)
        // doer "51" is not typed in the dialog.
        assertEquals("51", stored.get("doer").asString)
        val file = stored.getAsJsonArray("files")[0].asJsonObject
        // The attached photo is recorded as a JPEG file.
        assertTrue(file.get("jpeg").asBoolean)

        // the next task, sent without a photo, carries none
        card.onActivity { it.findViewById<Button>(R.id.btnAddTask)!!.performClick() }
        // The new dialog is told apart from the first by identity, since both have the same OK
        // button.
        compose.waitFor { ShadowDialog.getLatestDialog().let { it !== task && it?.findViewById<Button>(R.id.idOK) != null } }
        val next = ShadowDialog.getLatestDialog()
        next.findViewById<EditText>(R.id.etDialogComment)!!.setText("Проверить шлейф")
        next.findViewById<Spinner>(R.id.spDialogTypeTask)!!.setSelection(1)
        // waitForIdle lets the selection settle before OK is pressed.
        compose.waitForIdle()
        next.findViewById<Button>(R.id.idOK)!!.performClick()
        compose.waitFor { server.state().getAsJsonArray("tasks").size() == 2 }
        // The second task carries an empty files list.
        assertEquals(0, server.state().getAsJsonArray("tasks")[1].asJsonObject.getAsJsonArray("files").size())
    }

    /**
     * Walks the clients, their contracts and their objects in the server's state and returns the
     * center stored for bind 800. first() throws if no object has that bind.
     */
    private fun center() = server.state().getAsJsonArray("clients").flatMap { it.asJsonObject.getAsJsonArray("contracts") }
        .flatMap { it.asJsonObject.getAsJsonArray("objects") }.map { it.asJsonObject }
        .first { it.get("bind").asInt == 800 }.get("center").asString
}

/** The main screen, logged in, on its "ОБЪЕКТЫ" tab. */
fun ComposeTestRule.objectsTab(server: StubServerRule): ActivityScenario<Activity> {
    val main = startMainScreen(server)
    waitFor { app.eventItems != null }
    // Tab index 1 is the second tab.
    main.onActivity { it.findViewById<TabLayout>(R.id.tabLayout)!!.getTabAt(1)!!.select() }
    // Three items in the region spinner show that the server's regions have arrived.
    waitFor { items(main, R.id.spRegion).size == 3 }
    return main
}

/** The card of the shop, opened from the list of the objects on its street. */
fun ComposeTestRule.objectCard(server: StubServerRule): ActivityScenario<Activity> {
    objectsTab(server)
    // The main screen from objectsTab is not kept. The card is reached through a search launched
    // directly for locality 10.
    val list = objectsList(launch(search(locality = "10")))
    waitFor { list.adapter?.itemCount == 4 }
    row(list, "Магазин «Ромашка»").itemView.performClick()
    val card = launch(nextStarted(ObjectActivity::class.java))
    // The card is ready once its name field shows the shop.
    waitFor { card.text(R.id.etNameObject) == "Название объекта: Магазин «Ромашка»" }
    return card
}

/**
 * Region is always "1". locality may be null and is then put as a null extra, and no street extra
 * is set.
 */
fun search(locality: String? = null, name: String = "") = Intent(app, ObjectsActivity::class.java)
    .putExtra("address_region", "1").putExtra("address_locality", locality)
    .putExtra("address_building", "").putExtra("console_number", "").putExtra("object__name", name)

fun ActivityScenario<Activity>.text(id: Int): String {
    var text = ""
    // onActivity returns nothing, so the text is copied out through a local.
    onActivity { text = it.findViewById<TextView>(id)!!.text.toString() }
    return text
}

fun items(screen: ActivityScenario<Activity>, spinner: Int): List<String> {
    var items = emptyList<String>()
    // a spinner has no adapter until the server's list arrives
    screen.onActivity { s -> val a = s.findViewById<Spinner>(spinner)!!.adapter ?: return@onActivity; items = (0 until a.count).map { a.getItem(it).toString() } }
    // The list stays empty while the spinner has no adapter.
    return items
}

/** Picks the item of a spinner as the user does, and waits for the calls that the pick makes to be answered. */
fun ComposeTestRule.pick(screen: ActivityScenario<Activity>, spinner: Int, item: String) {
    // The item is selected by its position in the spinner's current list.
    screen.onActivity { s -> s.findViewById<Spinner>(spinner)!!.setSelection(items(screen, spinner).indexOf(item)) }
    // 100 ms of looper time lets the selection listener run. settle and waitForIdle then let the
    // calls it started finish and the UI catch up.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    settle()
    waitForIdle()
}

fun objectsList(screen: ActivityScenario<Activity>): RecyclerView {
    var list: RecyclerView? = null
    screen.onActivity { list = it.findViewById(R.id.rvClientObjects) }
    // Fails with a null error when the screen has no object list.
    return list!!
}

fun map(activity: Activity): MapView = activity.findViewById(R.id.map)!!

fun myLocation(card: ActivityScenario<Activity>) = run {
    var location: org.osmdroid.util.GeoPoint? = null
    // myLocation stays null until the first MyLocationNewOverlay has a position. first() throws if
    // the map has no such overlay.
    card.onActivity { location = map(it).overlays.filterIsInstance<MyLocationNewOverlay>().first().myLocation }
    location
}

/** The icon that the card's map shows for the crew. */
fun carIcon(card: ActivityScenario<Activity>): Bitmap {
    var icon: Bitmap? = null
    card.onActivity {
        val overlay = map(it).overlays.filterIsInstance<MyLocationNewOverlay>().first()
        // The overlay keeps its person bitmap in the private field mPersonBitmap, which is read
        // here by reflection.
        icon = MyLocationNewOverlay::class.java.getDeclaredField("mPersonBitmap").apply { isAccessible = true }.get(overlay) as Bitmap
    }
    return icon!!
}
