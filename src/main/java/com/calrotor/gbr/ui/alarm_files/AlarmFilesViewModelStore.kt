/*
 * Returns the activity's ViewModelStore at each call, so view models built with it live in the
 * activity's store.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class AlarmFilesViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
