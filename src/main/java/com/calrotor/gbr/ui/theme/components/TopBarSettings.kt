/*
 * Builds a top app bar whose title slot is a row holding the title text and, at the far end, a
 * settings button that calls onSettings.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.R
import com.calrotor.gbr.ui.theme.UPrimary

@Composable
fun TopBarSettings(title: String, onSettings: () -> Unit) {
    TopAppBar(title = {
        Row {
            // The 14dp top padding nudges the text down inside the row, and the colour is forced
            // to white over the style's own colour.
            Text(
                text = title,
                modifier = Modifier.padding(start = 0.dp, top = 14.dp),
                style = MaterialTheme.typography.h6.copy(color = Color.White)
            )

            // Weight 1f makes the spacer take all width left in the row, pushing the settings
            // button to the right edge.
            Spacer(Modifier.weight(1f))

            ToolbarSettingsButton {
                onSettings()
            }
        }
    },
        modifier = Modifier.shadow(
            elevation = dimensionResource(id = R.dimen.appbar_shadow_compose)
        ),
        backgroundColor = UPrimary,
        elevation = dimensionResource(id = R.dimen.appbar_elevation_compose)
    )
}
