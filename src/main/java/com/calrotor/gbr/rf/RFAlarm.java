/*
 * Maps one alarm as the server sends it through Gson. None of its fields carries @Expose, so a
 * Gson instance built to require that annotation would skip all of them. When a key is missing,
 * the int fields stay 0, the Double timestamps stay null and the strings stay null.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.SerializedName;

public class RFAlarm
{

    @SerializedName("pos")
    public RFPos pos;
    @SerializedName("cur_gbr_id")
    public int curGbrId;
    @SerializedName("street")
    public String street;
    @SerializedName("message")
    public String message;
    @SerializedName("city")
    public String city;
    @SerializedName("gbr_id")
    public int gbrId;
    @SerializedName("client_bind_id")
    public int clientBindId;
    @SerializedName("object")
    public String object;
    @SerializedName("building")
    public String building;
    @SerializedName("region")
    public String region;
    @SerializedName("alarm_id")
    public int alarmId;
    @SerializedName("console_num")
    public int consoleNum;
    /**
     * The numbered JSON keys map as follows: datetime_1 to order, datetime_1_1 to accept,
     * datetime_2 to arrive and datetime_3 to report. RFAtent uses the same mapping.
     */
    @SerializedName("datetime_1")
    public Double datetime_order;
    @SerializedName("datetime_1_1")
    public Double datetime_accept;
    @SerializedName("datetime_2")
    public Double datetime_arrive;
    @SerializedName("datetime_3")
    public Double datetime_report;

    @Override
    public String toString()
    {
        // Lists all 16 fields in declaration order and quotes the string values; pos is printed
        // through RFPos's own toString.
        return "RFAlarm{" +
                "pos=" + pos +
                ", curGbrId=" + curGbrId +
                ", street='" + street + '\'' +
                ", message='" + message + '\'' +
                ", city='" + city + '\'' +
                ", gbrId=" + gbrId +
                ", clientBindId=" + clientBindId +
                ", object='" + object + '\'' +
                ", building='" + building + '\'' +
                ", region='" + region + '\'' +
                ", alarmId=" + alarmId +
                ", consoleNum=" + consoleNum +
                ", datetime_order=" + datetime_order +
                ", datetime_accept=" + datetime_accept +
                ", datetime_arrive=" + datetime_arrive +
                ", datetime_report=" + datetime_report +
                '}';
    }
}
