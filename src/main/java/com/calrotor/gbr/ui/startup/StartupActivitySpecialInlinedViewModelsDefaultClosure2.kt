package com.calrotor.gbr.ui.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StartupActivitySpecialInlinedViewModelsDefaultClosure2(private val activity: ComponentActivity): () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
