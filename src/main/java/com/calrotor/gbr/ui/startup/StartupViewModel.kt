/*
 * Holds one observable yes/no flag for each of five runtime permissions and refreshes all of them
 * together when checkPermissions is called. Each private MutableLiveData is exposed as a read-only
 * LiveData, so only this class writes the flags. Observers see no value until the first
 * checkPermissions call.
 */
package com.calrotor.gbr.ui.startup

import android.Manifest
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calrotor.gbr.rcApplication

class StartupViewModel: ViewModel() {

    /**
     * Resolved lazily, so rcApplication.getInstance() first runs when checkPermissions needs it.
     */
    val app: rcApplication by lazy {
        rcApplication.getInstance()
    }

    private val mPermissionNotifications = MutableLiveData<Boolean>()
    private val mPermissionCamera = MutableLiveData<Boolean>()
    private val mPermissionPhoneState = MutableLiveData<Boolean>()
    private val mPermissionLocationFine = MutableLiveData<Boolean>()
    private val mPermissionLocationBackground = MutableLiveData<Boolean>()

    val permissionNotifications: LiveData<Boolean> = mPermissionNotifications
    val permissionCamera: LiveData<Boolean> = mPermissionCamera
    val permissionPhoneState: LiveData<Boolean> = mPermissionPhoneState
    val permissionLocationFine: LiveData<Boolean> = mPermissionLocationFine
    val permissionLocationBackground: LiveData<Boolean> = mPermissionLocationBackground

    /**
     * Setting .value on MutableLiveData must happen on the main thread. Below each version
     * threshold a flag is set to true without calling isPermissionGranted; on API 28, for example,
     * background location reads true.
     */
    fun checkPermissions(){
        mPermissionNotifications.value = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) true else isPermissionGranted(app, Manifest.permission.POST_NOTIFICATIONS)
        mPermissionCamera.value = isPermissionGranted(app, Manifest.permission.CAMERA)
        mPermissionPhoneState.value = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) true else isPermissionGranted(app, Manifest.permission.READ_PHONE_STATE)
        mPermissionLocationFine.value = isPermissionGranted(app, Manifest.permission.ACCESS_FINE_LOCATION)
        mPermissionLocationBackground.value = if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else isPermissionGranted(app, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

}
