/*
 * Builds the permission step of the startup screen as content for an AnimatedVisibilityScope. The
 * logo and app name sit on top. Below them is either a spinner, once every permission is granted,
 * or one switch per runtime permission followed by a continue button. Each switch shows its State
 * value, with null shown as off. Each switch's action asks the activity to request that single
 * permission under its own request code. The caller works out the grant states and passes them in.
 * The continue button hands control back through activity.done().
 */
package com.calrotor.gbr.ui.startup

import android.os.Build
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.R

/**
 * The State parameters are read when the returned lambda composes, so later changes to them show
 * up on recomposition. allGranted and mandatoryGranted are plain values, fixed when this function
 * is called.
 */
internal fun StartupPermissionsContent(
    allGranted: Boolean,
    activity: StartupActivity,
    mandatoryGranted: Boolean,
    permissionNotifications: State<Boolean?>,
    permissionCamera: State<Boolean?>,
    permissionPhoneState: State<Boolean?>,
    permissionLocationFine: State<Boolean?>,
    permissionLocationBackground: State<Boolean?>
): @Composable AnimatedVisibilityScope.() -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription marks the logo as decorative for accessibility services.
        Image(
            painter = painterResource(R.drawable.applogo),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 16.dp)
                .width(128.dp)
                .height(128.dp)
        )
        Text(
            stringResource(R.string.app_name),
            Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.h4.copy(textAlign = TextAlign.Center)
        )
        // The column already puts 16dp between its children, so this spacer makes the gap below
        // the title 16 + 8 + 16 = 40dp.
        Spacer(Modifier.height(8.dp))
        // When this is true, neither the switches nor the button are composed.
        if (allGranted) {
            // everything is granted, the activity is about to move on
            CircularProgressIndicator()
        } else {
            Text(
                "Разрешения",
                Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.h6.copy(textAlign = TextAlign.Center)
            )
            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so below
            // that level this switch is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.PermissionSwitch(
                    "Уведомления",
                    "для показа тревог",
                    true,
                    permissionNotifications.value ?: false,
                    {
                        activity.requestPermissions(
                            arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                            activity.PERMISSION_NOTIFICATIONS
                        )
                    }
                )
            }
            // The camera switch is shown on every API level. Its third argument is true, as it is
            // for every switch except background location.
            activity.PermissionSwitch(
                "Камера",
                "для прикрепления фото к отчетам",
                true,
                permissionCamera.value ?: false,
                {
                    activity.requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA),
                        activity.PERMISSION_CAMERA
                    )
                }
            )
            // The phone-state switch is shown only from API 26 (O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.PermissionSwitch(
                    "Состояние телефона",
                    "для получения текущего номера телефона",
                    true,
                    permissionPhoneState.value ?: false,
                    {
                        activity.requestPermissions(
                            arrayOf(android.Manifest.permission.READ_PHONE_STATE),
                            activity.PERMISSION_STATE
                        )
                    }
                )
            }
            // The fine-location switch is shown on every API level. Its grant also gates the
            // background-location request below.
            activity.PermissionSwitch(
                "Точная геолокация",
                "для показа положения на карте и прокладки маршрутов к объектам",
                true,
                permissionLocationFine.value ?: false,
                {
                    activity.requestPermissions(
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                        activity.PERMISSION_LOC_FINE
                    )
                }
            )
            // ACCESS_BACKGROUND_LOCATION exists as a separate permission from API 29 (Q). This is
            // the only switch given false as its third argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.PermissionSwitch(
                    "Фоновая геолокация",
                    "для показа расположения ГБР на ситуационной карте, контроля качества работ и корректного начисления заработной платы",
                    false,
                    permissionLocationBackground.value ?: false,
                    {
                        // background location can only be requested once fine location is granted
                        if (permissionLocationFine.value == true)
                            // Only an explicit true passes this check. A null (not yet known)
                            // fine-location state gets the same error message as false.
                            activity.requestPermissions(
                                arrayOf(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                                activity.PERMISSION_LOC_BG
                            )
                        else activity.app.showError(activity, "Сперва необходимо выдать разрешение на точную геолокацию!")
                    }
                )
            }
            // The button is enabled only by mandatoryGranted, so it can be pressed while some
            // switches are still off.
            Button(
                onClick = { activity.done() },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, end = 24.dp, bottom = 24.dp),
                enabled = mandatoryGranted
            ) {
                Text("Продолжить")
            }
        }
    }
}
