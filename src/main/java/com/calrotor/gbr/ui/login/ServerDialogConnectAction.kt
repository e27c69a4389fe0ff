/*
 * Starts a connection test over HTTPS for the address typed in the settings dialog. The outcome
 * goes to ServerDialogTestAction, which shares this URL holder and the typed-address state.
 */
package com.calrotor.gbr.ui.login

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.rcApplication
import kotlin.jvm.internal.Ref

internal class ServerDialogConnectAction(
    private val viewModel: LoginViewModel,
    private val tempUrl: MutableState<String>,
    private val prefs: SysPrefs,
    private val app: rcApplication,
    private val activity: Activity,
) : Function0<Unit> {
    override fun invoke() {
        tempUrl.value = tempUrl.value.trim()

        val testUrl = Ref.ObjectRef<String>()
        testUrl.element = "https://" + tempUrl.value
        viewModel.setProgress(true)

        testRetrofit(
            testUrl.element,
            ServerDialogTestAction(
                viewModel, prefs, testUrl, app, activity, tempUrl
            )
        )
    }
}
