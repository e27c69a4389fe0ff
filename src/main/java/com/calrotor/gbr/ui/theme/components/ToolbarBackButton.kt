/*
 * Draws a white back-arrow icon button sized for a toolbar. The click is handed straight to
 * onButtonClick, so any navigation is up to the caller.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The tint is fixed to white whatever the theme, and the content description is null, so screen
 * readers get no label.
 */
val toolbarBackButtonIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.ArrowBack,
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * Emulating an arrow back button.
 */
@Composable
fun ToolbarBackButton(
    onButtonClick: () -> Unit
) {
    // Adds 16 dp above and below the button and no horizontal padding.
    IconButton(
        onClick = onButtonClick,
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        content = toolbarBackButtonIcon
    )
}
