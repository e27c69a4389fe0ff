/*
 * Provides the activity's default ViewModelProvider.Factory as a provider lambda, read again on
 * each invoke.
 */
package com.calrotor.gbr.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class LoginDefaultFactory(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory

}
