package com.calrotor.gbr.ui.alarm_files

import android.net.Uri

internal class AlarmFilesActivityDocCardClosure2x2x1x3x1(private val uri: Uri?): () -> Uri? {
    override operator fun invoke(): Uri? { return uri}
}
