/*
 * Function object returning the uri it was built with, possibly null, as Glide's image model.
 */
package com.calrotor.gbr.ui.alarm_files

import android.net.Uri

internal class DocImageModel(private val uri: Uri?): () -> Uri? {
    override operator fun invoke(): Uri? { return uri}
}
