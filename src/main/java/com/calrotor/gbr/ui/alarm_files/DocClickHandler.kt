/*
 * Routes a tapped document uri: null is ignored, images open in the activity, and anything else
 * goes to a system VIEW intent.
 */
package com.calrotor.gbr.ui.alarm_files

import android.content.Intent
import android.net.Uri
import android.util.Log

import com.calrotor.gbr.ext.isImage

internal class DocClickHandler(private val activity: AlarmFilesActivity) : (Uri?) -> Unit {
    override operator fun invoke(uri: Uri?) {
        if (uri != null) {
            if (uri.isImage()) {
                activity.openImage(uri)
            } else {
                try {
                    activity.startActivity(Intent("android.intent.action.VIEW", uri))
                } catch(e: Exception) {
                    // Any launch failure, such as no app handling the uri, is only logged, so the
                    // tap does nothing.
                    Log.d(activity.TAG, "Error: ${e.message}")
                }
            }
        }
    }
}
