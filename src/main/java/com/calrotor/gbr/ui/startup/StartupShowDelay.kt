/*
 * Waits 300 ms, then sets visible to true. If the coroutine is cancelled during the wait, visible
 * is left unchanged.
 */
package com.calrotor.gbr.ui.startup

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class StartupShowDelay(
    private val visible: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        visible.value = true
    }
}
