package com.calrotor.gbr.ui.startup

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether a permission request returned with every permission granted.
 */
internal fun isPermissionGranted(grantResults: IntArray): Boolean =
    grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }

/**
 * Whether the app holds the permission.
 */
internal fun isPermissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
