/*
 * Returns the activity's defaultViewModelProviderFactory, read on each call rather than captured
 * at construction.
 */
package com.calrotor.gbr.ui.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class StartupDefaultFactory(
    private val activity: ComponentActivity
): () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
