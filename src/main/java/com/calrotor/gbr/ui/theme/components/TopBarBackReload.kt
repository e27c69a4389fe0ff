/*
 * Builds a top app bar with an optional back button, a padded title and a reload button pushed to
 * the row's far end. It uses the same shadow, elevation and background as the plain title bar, and
 * the reload action is always required.
 */
package com.calrotor.gbr.ui.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.calrotor.gbr.R
import com.calrotor.gbr.ui.theme.UPrimary

@Composable
fun TopBarBackReload(
    title: String,
    onReload: () -> Unit,
    onBack: (() -> Unit)? = null,
) {

    TopAppBar(
        title = {

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // When onBack is null no back button is drawn, so the title starts at the row's
                // leading edge plus its 16 dp start padding.
                if (null != onBack) {
                    ToolbarBackButton(onButtonClick = onBack)
                }

                Text(
                    title,
                    modifier = Modifier.padding(start = 16.dp, top = 14.dp),
                    style = MaterialTheme.typography.h6.copy(color = Color.White)
                )
                // The weighted spacer takes all width left after the title, which places the
                // reload button at the end of the row.
                Spacer(Modifier.weight(1f))

                ToolbarReloadButton(onButtonClick = onReload)

            }

        },

        modifier = Modifier.shadow(elevation = dimensionResource(R.dimen.appbar_shadow_compose)),
        backgroundColor = UPrimary,
        elevation = dimensionResource(R.dimen.appbar_elevation_compose)
    )

}
