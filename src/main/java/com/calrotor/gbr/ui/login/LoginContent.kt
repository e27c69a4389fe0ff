/*
 * Tints the system bars with UPrimary, then renders activity.Login() inside a full-size Surface
 * that uses the theme background colour.
 */
package com.calrotor.gbr.ui.login

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.ui.theme.UPrimary

class LoginContent(private val activity: LoginActivity) {

    @Composable
    operator fun invoke() {
        callback()
    }

    @Composable
    private fun callback() {
        // This is called directly in the composable body, so the bar colour is applied again on
        // each recomposition.
        rememberSystemUiController().setSystemBarsColor(color = UPrimary)
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background) {
            activity.Login()
        }
    }

}
