/*
 * Carries the outcome of an alarm request: a success flag, a message and the parsed alarm, each
 * stored as passed.
 */
package com.calrotor.gbr.itm;

import com.calrotor.gbr.rf.RFAlarm;

public class AlarmResult
{
    public boolean isSuccess;
    public String message;
    public RFAlarm alarm;

    public AlarmResult(boolean isSuccess, String message, RFAlarm alarm)
    {

        this.isSuccess = isSuccess;
        this.message = message;
        this.alarm = alarm;
    }
}
