/*
 * Renders a single-line text field whose text is owned entirely by the caller: it shows editText
 * and passes each edit to onValueChange. The trailing clear button only calls onClear, so the
 * caller must reset editText there for the text to disappear.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Icon content for the clear button. Unlike the toolbar icons, it sets a content description, so
 * screen readers can announce the button.
 */
val clearIcon : @Composable () -> Unit = @Composable { Icon(imageVector = Icons.Filled.Clear, contentDescription = "Очистить")}

/**
 * A one-line edit text with a button that clears it.
 */
@Composable
fun InputTextClearable(
    editLabel: String,
    editText: String,
    editable: Boolean = true,
    modifier: Modifier = Modifier,
    onClear: () -> Unit,
    onValueChange: (String) -> Unit
) {
    // When editable is false, the field becomes read-only but the clear button stays enabled, so
    // onClear can still run.
    TextField(
        value = editText,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = !editable,
        label = { Text(editLabel) },
        trailingIcon = { IconButton(onClick = onClear, content = clearIcon) },
        singleLine = true
    )
}
