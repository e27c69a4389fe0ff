/*
 * Function object returning the application singleton from rcApplication.getInstance on every
 * call.
 */
package com.calrotor.gbr.ui.alarm_files

import com.calrotor.gbr.rcApplication

internal object AlarmFilesAppInstance : () -> rcApplication {
    override fun invoke(): rcApplication = rcApplication.getInstance()
}
