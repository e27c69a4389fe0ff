/*
 * Draws a white refresh icon button with the same padding as the other toolbar buttons. Clicks go
 * straight to onButtonClick, which decides what gets reloaded.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The content description is null, so the button has no spoken label. The white tint does not
 * follow the theme.
 */
val toolbarReloadButtonIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Refresh,
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * Emulating a reload button.
 */
@Composable
fun ToolbarReloadButton(
    onButtonClick: () -> Unit
) {
    // Layouting the button.
    IconButton(
        onClick = onButtonClick,
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        content = toolbarReloadButtonIcon
    )
}
