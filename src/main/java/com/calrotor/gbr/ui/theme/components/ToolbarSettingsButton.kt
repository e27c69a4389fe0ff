/*
 * Draws a white settings icon button with 16 dp of vertical padding and passes clicks to the
 * caller's onButtonClick.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The icon has a fixed white tint and no content description, like the other toolbar icons.
 */
val toolbarSettingsButtonIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Settings,
        contentDescription = null,
        tint = Color.White
    )
}

/**
 * The expression body returns the Unit from IconButton, so this behaves the same as the
 * block-bodied toolbar buttons.
 */
@Composable
fun ToolbarSettingsButton(onButtonClick: () -> Unit) =
    IconButton(
        onClick = onButtonClick,
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        content = toolbarSettingsButtonIcon
    )
