package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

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
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
    ) {
        Icon(Icons.Filled.Refresh, contentDescription = "refresh")
    }
}
