/*
 * Shows the check screen for the activity and drives it from the view model's state flows. On
 * first composition it asks the view model to start the check once and hands each result to the
 * activity's processResult. While the check runs, a progress dialog blocks the screen and the
 * timer panel is shown. When the test stops, the passed or the timeout panel appears, depending on
 * the view model's flags.
 */
package com.calrotor.gbr.ui.fcm_check

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.calrotor.gbr.R
import com.calrotor.gbr.ui.theme.components.TopBarBack

@Composable
fun FcmCheck(fcmCheckActivity: FcmCheckActivity, viewModel: FcmCheckViewModel) {
    // The top bar's back action closes the hosting activity instead of navigating inside Compose.
    Scaffold(
        topBar = {
            TopBarBack(
                title = stringResource(R.string.title_activity_fcm),
                onClick = { fcmCheckActivity.finish() }
            )
        },
        content = { it ->
            val scrollState = rememberScrollState()
            val testStarted = viewModel.testStarted.collectAsState()
            val testPassed = viewModel.testPassed.collectAsState()
            val testTimeout = viewModel.testTimeout.collectAsState()
            val progress = viewModel.progress.collectAsState()
            val timer = viewModel.timer.collectAsState()
            Column(
                modifier = Modifier
                    .verticalScroll(scrollState)
                    .padding(it)
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The flag lives on the view model and is cleared before the check is launched, so
                // later recompositions never start it again; the check is also skipped if progress
                // is already showing.
                if (viewModel.firstRun) {
                    viewModel.firstRun = false
                    if (!progress.value) {
                        LaunchedEffect(key1 = "firstRun") {
                            viewModel.doRequestCheck { fcmCheckActivity.processResult(it) }
                        }
                    }
                }

                if (progress.value) {
                    // The dismiss callback does nothing and back press and outside clicks are off,
                    // so only progress turning false removes this dialog.
                    Dialog(
                        onDismissRequest = {},
                        DialogProperties(
                            dismissOnBackPress = false,
                            dismissOnClickOutside = false
                        )
                    ) {
                        CircularProgressIndicator()
                    }
                }
                AnimatedVisibility(visible = testStarted.value) {
                    timerContent(timer)
                }
                // The passed and timeout conditions exclude each other, so at most one result
                // panel is visible; if passed and timeout are both true, neither is shown.
                AnimatedVisibility(
                    visible = !testStarted.value && !testTimeout.value && testPassed.value
                ) {
                    passedContent(viewModel, fcmCheckActivity)
                }
                AnimatedVisibility(
                    visible = !testStarted.value && !testPassed.value && testTimeout.value
                ) {
                    timeoutContent(viewModel, fcmCheckActivity)
                }
            }
        }
    )
}
