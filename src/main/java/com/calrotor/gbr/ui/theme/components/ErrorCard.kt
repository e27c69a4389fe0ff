/*
 * Composable error card. It shows the text above a refresh icon, both centred on the secondary
 * colour, and a click anywhere on the card calls onClick.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * A card with an error text; a click on it tries again.
 */
@Composable
fun ErrorCard(text: String, onClick: () -> Unit) {
    // clickable sits on the card itself, so the text, the icon and the padding form one tap
    // target.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        backgroundColor = MaterialTheme.colors.secondary
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillMaxWidth together with centred text alignment centres every line of a wrapped
            // message inside the 16dp padding.
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.onSecondary,
                textAlign = TextAlign.Center
            )
            // The icon uses onSecondary like the text, so both stay readable against the secondary
            // background.
            Icon(Icons.Filled.Refresh, contentDescription = "Обновить", tint = MaterialTheme.colors.onSecondary)
        }
    }
}
