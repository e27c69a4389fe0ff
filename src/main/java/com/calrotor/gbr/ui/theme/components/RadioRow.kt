package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/**
 * Layouts the radio row.
 */
@Composable
fun RadioRow(
    selected: Boolean,
    text: String,
    onClick: () -> Unit
) {
    // Composing the radio button row.
    Row(
        modifier = Modifier
            .selectable(
                selected = selected,
                onClick = { onClick() },
                role = Role.RadioButton,
            )
            .padding(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Composing checkable view.
        RadioButton(
            selected = selected,
            onClick = null
        )
        // Composing text view.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = text,
            style = MaterialTheme.typography.body1
        )
    }
}
