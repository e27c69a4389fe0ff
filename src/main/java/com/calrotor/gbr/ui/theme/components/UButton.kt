/*
 * Draws a Material button with 20dp rounded corners and the theme's primary background, showing
 * the title upper-cased in the onPrimary colour.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun UButton(
    title: String,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(20.dp)

    val colors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.primary
    )

    // When isEnabled is false, Button ignores clicks and uses its disabled colours. The caller's
    // modifier applies to the button, not the text.
    Button(onClick = onClick, modifier = modifier, enabled = isEnabled, shape = shape, colors = colors) {
        // The 8dp padding adds space around the label inside the button.
        Text(
            title.uppercase(),
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.button.copy(color = MaterialTheme.colors.onPrimary)
        )
    }
}
