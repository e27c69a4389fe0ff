/*
 * Returns the activity's viewModelStore, read at call time.
 */
package com.calrotor.gbr.ui.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StartupViewModelStore(private val activity: ComponentActivity): () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
