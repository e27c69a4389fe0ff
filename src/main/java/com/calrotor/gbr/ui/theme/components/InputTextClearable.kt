package com.calrotor.gbr.ui.theme.components

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable

/**
 * Unlike the toolbar icons, this one carries a description that screen readers announce.
 */
val clearIcon : @Composable () -> Unit = @Composable { Icon(imageVector = Icons.Filled.Clear, contentDescription = "Очистить")}
