package com.calrotor.gbr.ui.alarm_files

import android.net.Uri

internal class AlarmFilesActivityPhotoCardClosure2x2x1x3x1(private val uri: Uri) : Function0<Uri> {

    override fun invoke(): Uri {
        return uri
    }
}
