/*
 * Walks the user through the runtime permissions the app needs, then moves on to login. On every
 * resume and after every permission result, the view model re-checks permissions; the Compose tree
 * reads its LiveData flags. Once the required set is granted, the screen waits one second and
 * calls done(), which records the setup in prefs. It then either opens LoginActivity or, when
 * launched with the "manual" extra, only finishes. A denied request, matched by its request code,
 * shows a dialog that links to the app's system settings page.
 */
package com.calrotor.gbr.ui.startup

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calrotor.gbr.R
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.ui.login.LoginActivity
import com.calrotor.gbr.ui.theme.UraganTheme
import kotlinx.coroutines.delay

/**
 * Startup screen that walks the user through the required permissions.
 */
class StartupActivity : AppCompatActivity() {

    /**
     * Holds the per-permission LiveData flags that Startup observes; checkPermissions refreshes
     * them.
     */
    private val viewModel: StartupViewModel by viewModels()

    /**
     * Request codes for the permission requests. Each must be distinct, because
     * onRequestPermissionsResult picks the error message by code alone.
     */
    internal val PERMISSION_NOTIFICATIONS = 90
    internal val PERMISSION_CAMERA = 91
    internal val PERMISSION_LOC_FINE = 92
    internal val PERMISSION_LOC_BG = 93
    internal val PERMISSION_STATE = 94

    /**
     * True when the screen was opened with the "manual" extra. In that case doneFinal is forced
     * false, so the screen never finishes on its own, and done() skips the login screen.
     */
    private var manual = false

    internal val app = rcApplication.getInstance()
    /**
     * Holds permissionsSetupDone, which Startup reads to decide whether background location is
     * required and which done() sets.
     */
    private val prefs = SysPrefs(app.prefs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the extra is absent, which is the normal first-run path.
        manual = intent.getBooleanExtra("manual", false)

        setContent {
            UraganTheme { StartupContent(this@StartupActivity).invoke() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-checks on every resume so the flags pick up changes the user made in system settings,
        // for example after tapping the dialog's settings button.
        viewModel.checkPermissions()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Refreshes the flags before the error check, so the UI updates whether the request was
        // granted or denied.
        viewModel.checkPermissions()

        // Request codes not listed below are ignored and show no dialog.
        if (requestCode == PERMISSION_NOTIFICATIONS) {
            if (!isPermissionGranted(grantResults))
                showPermissionError("Не выдано необходимое для работы разрешение на показ уведомлений. Вы можете включить его в настройках приложения.")
        } else if (requestCode == PERMISSION_CAMERA) {
            if (!isPermissionGranted(grantResults))
                showPermissionError("Не выдано необходимое для работы разрешение на доступ к камере. Вы можете включить его в настройках приложения.")
        } else if (requestCode == PERMISSION_STATE) {
            if (!isPermissionGranted(grantResults))
                showPermissionError("Не выдано необходимое для получения текущего номера телефона разрешение. Вы можете включить его в настройках приложения.")
        } else if (requestCode == PERMISSION_LOC_FINE) {
            if (!isPermissionGranted(grantResults))
                showPermissionError("Не выдано разрешение на доступ к точной геолокации, используемое для построения маршрутов. Вы можете включить его в настройках приложения.")
        } else if (requestCode == PERMISSION_LOC_BG) {
            if (!isPermissionGranted(grantResults))
                showPermissionError("Не выдано разрешение на фоновую геолокацию. Оно требуется для показа расположения ГБР на ситуационной карте. Вы можете включить его в настройках приложения.")
        }
    }

    private fun showPermissionError(message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Внимание")
        builder.setMessage(message)

        // Opens this app's details page in system settings, addressed by a "package:" URI built
        // from the application's package name.
        builder.setPositiveButton("Настройки") { _, _ ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.parse("package:${this@StartupActivity.app.packageName}")
            intent.data = uri
            startActivity(intent)
        }

        // Back or an outside tap closes the dialog with no action taken.
        builder.setCancelable(true)
        builder.show()
    }

    internal fun done() {
        // The flag is only ever set to true here. Once it is stored, later runs drop background
        // location from the completion condition.
        if (!prefs.permissionsSetupDone) {
            prefs.permissionsSetupDone = true
        }

        if (!manual) {
            val intent = Intent(this, LoginActivity::class.java)
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing LoginActivity in the task and clears
            // anything above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        // Runs in both branches; in manual mode the user simply returns to the screen that opened
        // this one.
        finish()
    }

    @Composable
    internal fun Startup() {
        val scrollState = rememberScrollState()

        Column(
                modifier = Modifier
                        .verticalScroll(scrollState)
                        .fillMaxSize()
                        .padding(16.dp)
        ) {
            // Starts false, so the permission list stays hidden until StartupShowDelay changes it,
            // which drives the AnimatedVisibility below.
            val state = remember { mutableStateOf(false) }

            val animation = remember { StartupShowDelay(state) }
            // The constant key runs the effect once when it enters composition; recompositions do
            // not restart it.
            LaunchedEffect("anim", block = animation)

            val permissionNotifications = viewModel.permissionNotifications.observeAsState()
            val permissionCamera = viewModel.permissionCamera.observeAsState()
            val permissionPhoneState = viewModel.permissionPhoneState.observeAsState()
            val permissionLocFine = viewModel.permissionLocationFine.observeAsState()
            val permissionLocBg = viewModel.permissionLocationBackground.observeAsState()

            // Comparing with true treats a null flag, one not yet emitted, as not granted.
            val done = permissionNotifications.value == true && permissionCamera.value == true && permissionPhoneState.value == true && permissionLocFine.value == true
            // background location is only required on the first setup
            val doneFinal = if (manual) false else if (prefs.permissionsSetupDone) done else done && permissionLocBg.value == true

            // Example: on first setup with the four required permissions granted but background
            // location denied, done is true and doneFinal is false. On a later run, after
            // permissionsSetupDone was stored, the same flags make doneFinal true.
            if (doneFinal) {
                // The fixed key launches this once while doneFinal stays true. If doneFinal turns
                // false within the one-second delay, the effect leaves composition and is
                // cancelled before done() runs.
                LaunchedEffect("startup") {
                    delay(1000)
                    this@StartupActivity.done()
                }
            }

            AnimatedVisibility(
                    visible = state.value,
                    content = StartupPermissionsContent(doneFinal, this@StartupActivity, done, permissionNotifications, permissionCamera, permissionPhoneState, permissionLocFine, permissionLocBg)
            )
        }
    }

    /**
     * Builds one permission row: a title, an optional "(обязательно)" marker and a description on
     * the left, with a check icon or a switch on the right. weight(1f) lets the text column take
     * all width the trailing control leaves free.
     */
    @Composable
    internal fun PermissionSwitch(title: String, description: String, mandatory: Boolean, switchValue: Boolean, onClick: () -> Unit) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                    modifier = Modifier.weight(1f)
            ) {
                Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                ) {
                    Text(text = title, style = MaterialTheme.typography.subtitle1)

                    if (mandatory)
                        Text("(обязательно)",
                                modifier = Modifier
                                        .padding(start = 8.dp, top = 4.dp),
                                color = MaterialTheme.colors.primary,
                                fontSize = 10.sp,
                                style = MaterialTheme.typography.subtitle1)
                }

                Text(text = description, style = MaterialTheme.typography.caption)
            }

            // The switch is always drawn unchecked; once granted, it is replaced by the check
            // icon. The handler is remembered with onClick as its key, so passing a new lambda
            // creates a new handler.
            if (switchValue)
                PermissionGranted()
            else
                Switch(
                        checked = false,
                        onCheckedChange = remember(onClick) { PermissionSwitchCheckedHandler(onClick) }
                )
        }
    }

    /**
     * Decorative check mark in the primary color; the null contentDescription gives it no spoken
     * label.
     */
    @Composable
    private fun PermissionGranted() {
        Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                tint = MaterialTheme.colors.primary
        )
    }

}
