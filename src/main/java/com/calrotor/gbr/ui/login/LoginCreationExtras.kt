/*
 * Provides the CreationExtras used to build a view model. The given producer's result wins, and
 * the activity's defaults are used otherwise.
 */
package com.calrotor.gbr.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class LoginCreationExtras(private val extrasProducer: (() -> CreationExtras)?,
                          private val activity: ComponentActivity): () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // When no producer was passed, control falls through to the activity's default extras.
        extrasProducer?.let { it()?.let { return it } }
        return activity.defaultViewModelCreationExtras
    }

}
