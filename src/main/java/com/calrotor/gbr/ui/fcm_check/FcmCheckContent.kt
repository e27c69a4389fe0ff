/*
 * Three screen states of the push check share one layout, a centred column with a heading above an
 * action. The waiting state shows the elapsed seconds with a spinner; the passed and timeout
 * states offer a retry button that starts a new check through the view model and hands its result
 * to the activity. The caller picks which state to show.
 */
package com.calrotor.gbr.ui.fcm_check

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.ui.theme.components.UButton

/**
 * The check is running: seconds waited for the push.
 */
@Composable
internal fun timerContent(timer: State<Int>) {
    // timer.value is read in composition, so each tick of the state redraws the text with the new
    // count.
    FcmCheckState("Ожидание проверочного уведомления: ${timer.value} с") {
        CircularProgressIndicator()
    }
}

/**
 * The check push arrived.
 */
@Composable
internal fun passedContent(viewModel: FcmCheckViewModel, activity: FcmCheckActivity) {
    FcmCheckState("Проверка пройдена: уведомление получено") {
        // Retry starts a new check; the callback routes its result to activity.processResult.
        UButton("Повторить") { viewModel.doRequestCheck { activity.processResult(it) } }
    }
}

/**
 * No check push within the time allowed.
 */
@Composable
internal fun timeoutContent(viewModel: FcmCheckViewModel, activity: FcmCheckActivity) {
    FcmCheckState("Уведомление не получено. Проверьте разрешения и подключение к интернету") {
        // Same retry as the passed state, with the message pointing to permissions and
        // connectivity.
        UButton("Повторить") { viewModel.doRequestCheck { activity.processResult(it) } }
    }
}

/**
 * Shared layout: centred column, full width, 16 dp between the heading and the action slot.
 */
@Composable
private fun FcmCheckState(text: String, action: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The heading uses h6 with centred alignment so long messages wrap centred.
        Text(text, style = MaterialTheme.typography.h6.copy(textAlign = TextAlign.Center))
        action()
    }
}
