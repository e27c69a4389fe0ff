/*
 * Loads the photo and document file lists of one alarm and exposes them as StateFlows, together
 * with a busy flag, an error text and a refresh counter. reload starts a coroutine on the IO
 * dispatcher that sets the busy flag, makes two requests one after the other, and then publishes
 * any errors and both lists. clearError sets the error back to an empty string.
 */
package com.calrotor.gbr.ui.alarm_files

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calrotor.gbr.ext.TG
import com.calrotor.gbr.rcApplication
import com.calrotor.gbr.rf.API2
import com.calrotor.gbr.rf.RFAlarmFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlarmFilesViewModel : ViewModel() {

    private val app: rcApplication by lazy { rcApplication.getInstance() }
    private val api: API2 by lazy { app.getJSONApi2() }

    private val TAG = this.TG

    private val _progress: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val progress: StateFlow<Boolean>
        get() = _progress.asStateFlow()

    private val _error: MutableStateFlow<String> = MutableStateFlow("")
    val error: StateFlow<String>
        get() = _error.asStateFlow()
    fun clearError() {
        _error.value = ""
    }

    /**
     * Incremented after every reload, whether it succeeds or fails, so observers get a new value
     * even when the lists have not changed.
     */
    private val _refresh: MutableStateFlow<Int> = MutableStateFlow(0)
    val refresh: StateFlow<Int>
        get() = _refresh.asStateFlow()

    private val _photos: MutableStateFlow<List<RFAlarmFile>> = MutableStateFlow(arrayListOf())
    val photos: StateFlow<List<RFAlarmFile>>
        get() = _photos.asStateFlow()

    private val _docs: MutableStateFlow<List<RFAlarmFile>> = MutableStateFlow(arrayListOf())
    val docs: StateFlow<List<RFAlarmFile>>
        get() = _docs.asStateFlow()

    fun reload(alarmId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _progress.value = true
            try {

                // The two requests run in sequence; if either one throws, neither list is updated.
                val photosFiles = api.alarmFiles("alarmphoto", app.sysPrefs.idGBR.toInt(), alarmId)
                val docsFiles = api.alarmFiles("alarmdocs", app.sysPrefs.idGBR.toInt(), alarmId)

                photosFiles?.error?.let {
                    if (it.isNotBlank()) {
                        _error.value = "Ошибка: $it"
                    }
                }

                // Checked after the photo error, so a non-blank docs error replaces it.
                docsFiles?.error?.let {
                    if (it.isNotBlank()) {
                        _error.value = "Ошибка: $it"
                    }
                }

                // A null response or a null list clears the previous list instead of keeping it.
                photosFiles?.list?.let { _photos.value = it } ?: run {
                    _photos.value = arrayListOf()
                }

                docsFiles?.list?.let { _docs.value = it } ?: run {
                    _docs.value = arrayListOf()
                }

            } catch (e: Exception) {
                Log.d(TAG, "reload() error: ${e.message}")
                _error.value = "Ошибка: ${e.message}"
            }

            // Runs after success and after any caught exception, so the busy flag is reset in both
            // cases.
            _progress.value = false
            _refresh.value++
        }
    }

}
