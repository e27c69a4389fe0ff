/*
 * Supplies ViewModel creation extras. It returns the producer's result when a producer was given,
 * and the activity's defaults otherwise.
 */
package com.calrotor.gbr.ui.startup

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class StartupCreationExtras (
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
): () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
