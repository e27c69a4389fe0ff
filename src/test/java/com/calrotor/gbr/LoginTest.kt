/*
 * Drives the login screen under Robolectric through Compose test calls, with a stub HTTP server
 * behind it, and checks what each path leaves in app.sysPrefs and which activity starts next.
 * Tests find nodes by their visible Russian labels, type and press, answer platform dialogs
 * through ShadowAlertDialog and confirm, and poll with waitFor wherever the app answers
 * asynchronously. fillForm is the shared way through the login form. The hasText and shadowStarted
 * helpers return values instead of asserting, so the other test classes in this package can use
 * them as waitFor conditions too.
 */
package com.calrotor.gbr

import androidx.compose.ui.test.assertIsNotEnabled
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import android.content.DialogInterface
import com.calrotor.gbr.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val screens = Screens()

    @get:Rule
    val server = StubServerRule()

    @Test
    fun serverDialogStoresReachableAddress() {
        app.sysPrefs.probe = server.address
        compose.launchFromLauncher(LoginActivity::class.java)
        compose.onNodeWithText("Введите адрес сервера").performTextInput(server.address)
        compose.onNodeWithText("ОК").performClick()
        // the stub server has no https: plain http only when the user agrees
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Plain http is declined first, and the assertion below shows that a refused downgrade
        // stores no url at all.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling the main looper runs the work that the button's click posted, before the url is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", app.sysPrefs.url)
        compose.onNodeWithText("ОК").performClick()
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        confirm("Сервер не ответил по https. Подключиться по http без шифрования?")
        compose.waitFor { app.sysPrefs.url.isNotBlank() }
        assertEquals("http://${server.address}", app.sysPrefs.url)
        // The address dialog closes once a url has been stored.
        compose.onNodeWithText("Адрес сервера").assertDoesNotExist()
    }

    @Test
    fun exampleAndDemoAddressesAreUnreachableAndNothingIsStored() {
        compose.launchFromLauncher(LoginActivity::class.java)
        // After a long press on the address field, the example hint and the demo-server option are
        // expected to be on screen.
        compose.onNodeWithText("Адрес сервера").performTouchInput { longClick() }
        compose.onNodeWithText("server.example:7480").assertExists()
        compose.onNodeWithText("Использовать демо-сервер").performClick()
        // Choosing the demo server asks again in a platform dialog. Its positive button accepts,
        // and 100 ms of looper time lets the field take the demo address.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        compose.onNodeWithText("demo.server.example").assertExists()
        compose.onNodeWithText("ОК").performClick()
        compose.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        confirm("Сервер не ответил по https. Подключиться по http без шифрования?")
        // The check fails even over http, so the test waits for the error toast and compares only
        // its opening words.
        compose.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Ошибка при проверке подключения") == true }
        // A failed check leaves the url empty and keeps the address dialog open.
        assertEquals("", app.sysPrefs.url)
        compose.onNodeWithText("Адрес сервера").assertExists()
    }

    @Test
    fun emptyServerAddressIsRefused() {
        compose.launchFromLauncher(LoginActivity::class.java)
        // OK stays disabled while the address is empty. Submitting the login form with no address
        // is then refused with a toast.
        compose.onNodeWithText("ОК").assertIsNotEnabled()
        fillForm("gbr1", "gbr1pass")
        compose.waitForToast("Укажите адрес сервера в настройках!")
    }

    @Test
    fun settingsIconOpensServerDialog() {
        server.pointApp(app)
        compose.launchFromLauncher(LoginActivity::class.java)
        compose.onNodeWithText("Адрес сервера").assertDoesNotExist()
        // The settings icon is found as the only node with the Button role and no Text. onNode
        // fails if no node or more than one node matches.
        compose.onNode(
            SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
        ).performClick()
        // The dialog opens showing server.address.
        compose.onNodeWithText(server.address).assertExists()
    }

    @Test
    fun loginShowsCrewsAndPickedCrewOpensMainScreen() {
        server.pointApp(app)
        compose.launchFromLauncher(LoginActivity::class.java)
        fillForm("gbr1", "gbr1pass")
        // The crew list appears only after a successful login, and by then sysPrefs and app
        // already record that login.
        compose.waitFor { compose.hasText("Выберите экипаж") }
        assertTrue(app.sysPrefs.auth)
        assertTrue(app.isLoggedIn)
        assertEquals("gbr1", app.sysPrefs.login)
        compose.onNodeWithText("ГБР-2 Север").assertExists()
        compose.onNodeWithText("ГБР-1 Центр").performClick()
        // Picking a crew starts NavigationActivity and stores that crew's id and name. For "ГБР-1
        // Центр" the id is "1".
        nextStarted(NavigationActivity::class.java)
        assertEquals("1", app.sysPrefs.idGBR)
        assertEquals("ГБР-1 Центр", app.sysPrefs.nameGBR)
    }

    @Test
    fun wrongPasswordShowsRefusalAndStaysOnForm() {
        server.pointApp(app)
        compose.launchFromLauncher(LoginActivity::class.java)
        fillForm("gbr1", "wrong")
        // The expected toast has two lines, a title and the reason, joined by a newline.
        compose.waitForToast("Ошибка\nНеверный логин или пароль")
        assertFalse(app.sysPrefs.auth)
        assertFalse(app.isLoggedIn)
        // The login button is still present, so the form was not replaced.
        compose.onNodeWithText("Войти", ignoreCase = true).assertExists()
    }

    @Test
    fun returningUserGoesStraightToMainScreen() {
        server.pointApp(app)
        app.sysPrefs.apply {
            // These stored values are all the screen has to go on: login, password, phone, the
            // auth flag, the chosen crew and finished permission setup.
            login = "gbr1"; password = "gbr1pass"; phone = "89001234567"; auth = true; idGBR = "1"; nameGBR = "ГБР-1 Центр"
            permissionsSetupDone = true
        }
        compose.launchFromLauncher(LoginActivity::class.java)
        // No input is given, so the screen has to start the next activity by itself. shadowStarted
        // only peeks, so the intent remains for the check below.
        compose.waitFor { shadowStarted() != null }
        assertEquals(NavigationActivity::class.java.name, shadowStarted()!!.component!!.className)
    }

    /**
     * Types the given login and password plus a fixed phone number in the 89XXXXXXXXX form that
     * the field's label shows, then submits.
     */
    private fun fillForm(login: String, password: String) {
        compose.onNodeWithText("Логин").performTextInput(login)
        compose.onNodeWithText("Пароль").performTextInput(password)
        compose.onNodeWithText("Телефон (89XXXXXXXXX)").performTextInput("89001234567")
        // ignoreCase matches the button however the letters of its label are cased.
        compose.onNodeWithText("Войти", ignoreCase = true).performClick()
    }
}

/**
 * Reports whether any node shows exactly this text. It returns false instead of failing, so
 * waitFor can poll it.
 */
fun ComposeTestRule.hasText(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()

/**
 * Peeks at the next activity the app started without removing it, so the same intent stays
 * available for later checks. It is null while nothing has been started.
 */
fun shadowStarted() = org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity()
