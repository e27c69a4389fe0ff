/*
 * Draws a Material top app bar with a white title on the UPrimary background. It adds a
 * ToolbarBackButton as the navigation icon only when a click callback is passed. Its shadow and
 * elevation sizes come from dimension resources.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.calrotor.gbr.R
import com.calrotor.gbr.ui.theme.UPrimary

@Composable
fun TopBarBack(
    title: String,
    onClick: (() -> Unit)? = null
) {
    // back button is shown only when a click handler is given
    val navigationIcon: (@Composable () -> Unit)? = onClick?.let {
        // Wraps the callback in a composable lambda that TopAppBar can render in its navigation
        // slot; with a null onClick the slot stays null.
        val navigationIcon = @Composable {
            ToolbarBackButton { onClick() }
        }
        navigationIcon
    }


    TopAppBar(
        modifier = Modifier.shadow(dimensionResource(R.dimen.appbar_shadow_compose)),
        title = {
            // prepare style for top bar title
            Text(
                text = title,
                style = MaterialTheme.typography.h6.copy(color = Color.White)
            )
        },
        navigationIcon = navigationIcon, // set up top bar icon

        backgroundColor = UPrimary,
        elevation = dimensionResource(R.dimen.appbar_elevation_compose)
    )
}
