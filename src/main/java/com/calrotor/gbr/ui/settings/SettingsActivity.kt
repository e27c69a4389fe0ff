/*
 * Shows a settings screen where the user picks one route-building service from the application's
 * `roadManagers` list. `onCreate` installs the themed Compose content, and `GBRSettings` draws one
 * radio row per entry. Which row is selected comes from the view model's `route` flow. Tapping a
 * row sends its index to `setRoute`, which updates the flow, and the screen recomposes with the
 * new selection. The top-bar back action closes the activity.
 */
package com.calrotor.gbr.ui.settings

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.calrotor.gbr.R
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.ui.theme.UPrimary
import com.calrotor.gbr.ui.theme.UraganTheme
import com.calrotor.gbr.ui.theme.components.RadioRow
import com.calrotor.gbr.ui.theme.components.TopBarBack

class SettingsActivity : AppCompatActivity() {
    /**
     * Same application instance the view model uses, so the list shown here and the stored
     * `app.route` index come from one place.
     */
    private val app = rcApplication.getInstance()
    /**
     * Scoped to this activity, so the view model and its selected index outlive recreation such as
     * rotation.
     */
    private val viewModel by viewModels<SettingsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            UraganTheme {
                // This is called during composition, so it runs again whenever this scope
                // recomposes.
                rememberSystemUiController().setSystemBarsColor(color = UPrimary)

                // A surface container using the 'background' color from the theme
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colors.background
                ) {
                    GBRSettings()
                }
            }
        }
    }

    @Composable
    fun GBRSettings() {
        Scaffold(
            topBar = {
                TopBarBack(
                    title = stringResource(R.string.settings_title)
                ) {
                    // Only closes the screen; each tap has already written the choice to
                    // `app.route`.
                    this.finish()
                }
            }
        ) {
            // Remembered so the scroll position survives recomposition when the selection changes.
            val state = rememberScrollState()
            Column(
                Modifier
                    .padding(it)
                    .fillMaxSize()
                    .padding(16.dp)
                    .verticalScroll(state),
                verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start
            ) {
                // Subscribes to the `StateFlow`; each new value recomposes the rows with the new
                // selection.
                val route = viewModel.route.collectAsState()
                Text("Сервис прокладки маршрута", style = MaterialTheme.typography.h6)
                // The stored route is the position in this list, so tapping the third entry stores
                // 2. Reordering the list changes what a saved index means.
                app.roadManagers.forEachIndexed { index, s ->
                    RadioRow(
                        selected = index == route.value,
                        text = s,
                    ) {
                        viewModel.setRoute(index)
                    }
                }
            }
        }
    }
}
