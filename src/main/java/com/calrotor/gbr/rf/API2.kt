/*
 * Retrofit interface with one suspending GET to /monitor/android/ that sends action, gbr_id and
 * alarm_id as query parameters, leaving out null ids.
 */
package com.calrotor.gbr.rf

import retrofit2.http.GET
import retrofit2.http.Query

interface API2 {

    @GET("/monitor/android/")
    suspend fun alarmFiles(
        @Query("action") action: String,
        @Query("gbr_id") gbrId: Int?,
        @Query("alarm_id") alarmId: Int?
    ): RFAlarmFiles?

}
