/*
 * Handles the result of the plain-HTTP retry. Success saves the address from the shared holder,
 * rebuilds the Retrofit client and closes the settings dialog; failure only shows the result's
 * message.
 */
package com.calrotor.gbr.ui.login

import android.app.Activity
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.Utils
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rcApplication
import kotlin.jvm.internal.Ref

internal class ServerDialogTestResult(
    private val viewModel: LoginViewModel,
    private val prefs: SysPrefs,
    private val testUrl: Ref.ObjectRef<String>,
    private val app: rcApplication,
    private val activity: Activity,
) : Function1<NetResult, Unit> {
    override fun invoke(res: NetResult) {
        // Progress is cleared first, so the indicator stops whether the retry succeeds, fails or
        // initRetrofit throws.
        viewModel.setProgress(false)

        if (res.isSuccess) {
            prefs.url = testUrl.element
            try {
                app.initRetrofit()
                viewModel.setSettingsDialog(false)

                Utils.l("RF/URL " + testUrl.element)
            } catch (e: Exception) {
                app.showError(this.activity, "Ошибка: " + e.message)
            }
        } else {
            app.showError(this.activity, res.message)
        }
    }

}
