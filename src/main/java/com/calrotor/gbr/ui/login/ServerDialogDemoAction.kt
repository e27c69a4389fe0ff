/*
 * Asks the user to confirm using the demo server. Only on the positive choice does it fill the
 * typed-address state with the demo host; nothing is tested or saved here.
 */
package com.calrotor.gbr.ui.login

import android.app.Activity
import android.content.DialogInterface
import androidx.compose.runtime.MutableState
import com.calrotor.gbr.rcApplication

internal class ServerDialogDemoAction(
    private val activity: Activity,
    private val tempUrl: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        rcApplication.getInstance().getQB(
            this.activity,
            "Подтверждение",
            "Вы хотите использовать демо-сервер?",
            DialogInterface.OnClickListener { di: DialogInterface?, i: Int ->
                tempUrl.value = "demo.server.example"
            }, null
        ).show()
    }
}
