/*
 * Exposes the activity's ViewModelStore as a provider lambda, read again on each invoke.
 */
package com.calrotor.gbr.ui.login

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class LoginViewModelStore(private val activity: ComponentActivity): () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore

}
