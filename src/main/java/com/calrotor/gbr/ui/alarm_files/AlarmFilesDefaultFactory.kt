/*
 * Returns the activity's default ViewModelProvider.Factory, read from the activity at each call
 * rather than stored.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class AlarmFilesDefaultFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
