/*
 * Composable root of the startup screen. It tints the system bars with UPrimary, then draws the
 * activity's Startup content on a full-screen surface in the theme's background colour.
 */
package com.calrotor.gbr.ui.startup

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.ui.theme.UPrimary

class StartupContent(private val activity: StartupActivity):
    @Composable
    () -> Unit {

    @Composable
    override fun invoke(){
        // This runs in the composable body, so the bar colour is set again on every recomposition.
        rememberSystemUiController().setSystemBarsColor(
            color = UPrimary
        )
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background,
        ) {
            activity.Startup()
        }
    }

}
