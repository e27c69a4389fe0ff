/*
 * Click callback that reads the uri when clicked and passes it, possibly null, to onClick.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri
import java.util.concurrent.atomic.AtomicReference

internal class PhotoCardClickHandler(
    private val onClick: (Uri?) -> Unit,
    private val uri: AtomicReference<Uri?>,
) : Function0<Unit> {

    override fun invoke() {
        onClick(uri.get())
    }
}
