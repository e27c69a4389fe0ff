/*
 * Treats a Uri as an image when its last path segment ends in .jpg, .jpeg, .png or .gif, ignoring
 * case; a missing segment gives false.
 */
package com.calrotor.gbr.ext

import android.net.Uri

fun Uri.isImage(): Boolean {
    val filename = lastPathSegment?.lowercase() ?: ""
    if (filename.endsWith(".jpg")) return true
    if (filename.endsWith(".jpeg")) return true
    if (filename.endsWith(".png")) return true
    if (filename.endsWith(".gif")) return true
    return false
}
