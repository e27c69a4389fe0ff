package com.calrotor.gbr.ui.theme.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * It is hard-coded white like the other toolbar icons, and its null description leaves it
 * unlabelled for accessibility.
 */
val toolbarSettingsButtonIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Settings,
        contentDescription = null,
        tint = Color.White
    )
}
