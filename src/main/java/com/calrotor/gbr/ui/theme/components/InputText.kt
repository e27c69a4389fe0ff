/*
 * Shows a labeled single-line Material text field whose value the caller owns. Each edit goes to
 * onEditChange, so typed text appears only once the caller passes it back as editText; editable
 * false makes it read-only.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

/**
 * A combination edit text view
 * used for small to medium sized texts.
 */
@Composable
fun InputText(
    editLabel: String,
    editText: String,
    editable: Boolean = true,
    numeric: Boolean = false,
    modifier: Modifier = Modifier,
    onEditChange: (String) -> Unit
) {

    // The numeric flag only picks the keyboard type; it does not filter input, so non-digit text
    // can still reach onEditChange.
    val options = if (numeric) KeyboardOptions(keyboardType = KeyboardType.Number) else KeyboardOptions(keyboardType = KeyboardType.Text)

    // Composing edit view.
    TextField(
        value = editText,
        onValueChange = onEditChange,
        modifier = modifier,
        readOnly = !editable,
        label = { Text(editLabel) },
        keyboardOptions = options,
        singleLine = true
    )

}
