package com.calrotor.gbr.ui.theme.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The tint is always white, whatever the theme, and a null description gives screen readers no
 * label for it.
 */
val toolbarReloadButtonIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Refresh,
        contentDescription = null,
        tint = Color.White
    )
}
