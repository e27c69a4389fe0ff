/*
 * Function object returning a non-null uri as the image model.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri

internal class PhotoImageModel(private val uri: Uri) : Function0<Uri> {

    override fun invoke(): Uri {
        return uri
    }
}
