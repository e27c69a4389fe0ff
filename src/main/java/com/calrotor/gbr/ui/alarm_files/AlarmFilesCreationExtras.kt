/*
 * Supplies CreationExtras for a view model: the producer's result when a producer is given, else
 * the activity's default extras.
 */
package com.calrotor.gbr.ui.alarm_files

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class AlarmFilesCreationExtras(
    private val extrasProducer: Function0<CreationExtras>?,
    private val activity: ComponentActivity
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
