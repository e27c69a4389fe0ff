/*
 * Wraps Compose content in MaterialTheme, choosing a dark or light palette and adding the shared
 * typography and shapes.
 */
package com.calrotor.gbr.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val DarkColorPalette = darkColors(
    primary = UPrimary,
    primaryVariant = UPrimaryDark,
    secondary = USecondary,
    secondaryVariant = USecondaryDark
)

private val LightColorPalette = lightColors(
    primary = UPrimary,
    primaryVariant = UPrimaryDark,
    secondary = USecondary,
    secondaryVariant = USecondaryDark
)

@Composable
fun UraganTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
){
    // darkTheme follows the system setting unless the caller passes a value. Both palettes set the
    // same four colors and differ only in the Material defaults they keep.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = shapes,
        content = content
    )
}
