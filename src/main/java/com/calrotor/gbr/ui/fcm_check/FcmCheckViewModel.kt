/*
 * Keeps the check screen's state as read-only StateFlows: request progress, a running test, its
 * two outcomes (passed or timed out) and elapsed seconds. doRequestCheck clears old outcomes and
 * marks the test started only on success; setTestPassed and setTestFailed both clear started, so
 * exactly one outcome holds after either.
 */
package com.calrotor.gbr.ui.fcm_check

import androidx.lifecycle.ViewModel
import com.calrotor.gbr.itm.NetResult
import com.calrotor.gbr.rcApplication
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FcmCheckViewModel: ViewModel() {
    val app = rcApplication.getInstance()
    var firstRun: Boolean = true
    private val _progress = MutableStateFlow(false)
    private val _testStarted = MutableStateFlow(false)
    private val _testPassed = MutableStateFlow(false)
    private val _testTimeout = MutableStateFlow(false)
    private val _timer = MutableStateFlow(0)

    val progress: StateFlow<Boolean> = _progress.asStateFlow()
    val testStarted: StateFlow<Boolean> = _testStarted.asStateFlow()
    val testPassed: StateFlow<Boolean> = _testPassed.asStateFlow()
    val testTimeout: StateFlow<Boolean> = _testTimeout.asStateFlow()
    val timer: StateFlow<Int> = _timer.asStateFlow()

    fun setTestPassed() {
        _testStarted.value = false
        _testTimeout.value = false
        _testPassed.value = true
    }

    private fun setTestFailed() {
        _testStarted.value = false
        _testPassed.value = false
        _testTimeout.value = true
    }

    fun doRequestCheck(onResult: (NetResult) -> Unit) {
        _progress.value = true
        _testPassed.value = false
        _testTimeout.value = false
        app.repository.fcmTest {
            _progress.value = false
            // A failed request leaves testStarted as it was; onResult runs only after the flags
            // are updated.
            if (it.isSuccess) _testStarted.value = true
            onResult(it)
        }
    }

    fun resetTimer() {
        _timer.value = 0
    }

    fun incTimer() {
        _timer.value += 1
        // Example: after resetTimer, the 31st call makes 31 > 30 and flags a timeout if the test
        // is still running; later calls only raise the count, since started is then false.
        if (_timer.value > 30 && _testStarted.value) { setTestFailed() }
    }
}
