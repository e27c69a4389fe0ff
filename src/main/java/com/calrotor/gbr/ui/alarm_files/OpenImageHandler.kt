/*
 * Forwards a tapped photo uri to the activity's image viewer; a null uri does nothing.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri

internal class OpenImageHandler(private val activity: AlarmFilesActivity) : (Uri?) -> Unit {
    override operator fun invoke(uri: Uri?) {
        uri?.let { imageUri ->
            activity.openImage(imageUri)
            return
        }
    }
}
