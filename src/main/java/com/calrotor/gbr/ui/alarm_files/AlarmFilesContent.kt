/*
 * Root composable of the alarm files screen: it colours the system bars with UPrimary and fills
 * the screen with a Surface in the theme background, inside which AlarmFilesScaffoldContent draws
 * the screen for the given activity.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.ui.theme.UPrimary

internal class AlarmFilesContent(
    private val activity: AlarmFilesActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Runs on every recomposition, so the bar colour is set again each time this content is
        // redrawn.
        rememberSystemUiController().setSystemBarsColor(UPrimary)
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background,
            content = { AlarmFilesScaffoldContent(activity).invoke() }
        )
    }
}
