package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ToolbarSettingsButton(onButtonClick: () -> Unit) =
    IconButton(
        onClick = onButtonClick,
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp)
    ) {}
