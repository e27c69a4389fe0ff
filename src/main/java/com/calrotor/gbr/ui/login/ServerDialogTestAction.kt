/*
 * Handles the result of the HTTPS server test. On success it saves the address, rebuilds the
 * Retrofit client and closes the settings dialog; on failure it offers a retry over plain HTTP.
 * That retry reuses the shared URL holder and the typed address, and its result goes to
 * ServerDialogTestResult, which has no further fallback.
 */
package com.calrotor.gbr.ui.login

import android.app.Activity
import android.content.DialogInterface
import androidx.compose.runtime.MutableState
import com.calrotor.gbr.SysPrefs
import com.calrotor.gbr.Utils
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rcApplication
import kotlin.jvm.internal.Ref

internal class ServerDialogTestAction(
    private val viewModel: LoginViewModel,
    private val prefs: SysPrefs,
    private val testUrl: Ref.ObjectRef<String>,
    private val app: rcApplication,
    private val activity: Activity,
    private val tempUrl: MutableState<String>,
) : Function1<NetResult, Unit> {
    override fun invoke(res: NetResult) {
        viewModel.setProgress(false)

        if (res.isSuccess) {
            // The address is saved before initRetrofit runs; if that call throws, the saved
            // address is kept, the dialog stays open and the error is shown.
            prefs.url = testUrl.element
            try {
                app.initRetrofit()
                viewModel.setSettingsDialog(false)

                Utils.l("RF/URL " + testUrl.element)
            } catch (e: java.lang.Exception) {
                app.showError(this.activity, "Ошибка: " + e.message)
            }
        } else {
            // HTTPS check failed: the same address over plain HTTP, unencrypted, only when the user agrees
            app.getQB(activity, "Подтверждение", "Сервер не ответил по https. Подключиться по http без шифрования?",
                DialogInterface.OnClickListener { _, _ ->
                    testUrl.element = "http://" + tempUrl.value
                    viewModel.setProgress(true)

                    testRetrofit(
                        testUrl.element,
                        ServerDialogTestResult(viewModel, prefs, testUrl, app, activity)
                    )
                }, null
            ).show()
        }
    }
}
