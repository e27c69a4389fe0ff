/*
 * Holds the selected route index and exposes it as a read-only flow, copying each change into the
 * application.
 */
package com.calrotor.gbr.ui.settings

import androidx.lifecycle.ViewModel
import com.calrotor.gbr.rcApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingsViewModel : ViewModel() {
    private val app = rcApplication.getInstance()

    /**
     * Read from `app.route` only once, at creation.
     */
    private val _route = MutableStateFlow(app.route)
    val route: StateFlow<Int>
        get() = _route.asStateFlow()

    fun setRoute(route: Int) {
        app.route = route
        _route.value = route
    }
}
