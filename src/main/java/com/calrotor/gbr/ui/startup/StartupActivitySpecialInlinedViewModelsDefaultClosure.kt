package com.calrotor.gbr.ui.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class StartupActivitySpecialInlinedViewModelsDefaultClosure(
    private val activity: ComponentActivity
): () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
