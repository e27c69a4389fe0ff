/*
 * Maps one atent entry through Gson: a name, the crew that accepted it, four timestamps and the
 * current gbr and bind ids. The numbered datetime keys map to order, accept, arrive and report as
 * in RFAlarm, and both ids default to 0 when missing.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFAtent
{
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("datetime_1")
    @Expose
    public Double datetime_order;
    @SerializedName("gbr_accept")
    @Expose
    public String gbr_accept;
    @SerializedName("datetime_1_1")
    @Expose
    public Double datetime_accept;
    @SerializedName("datetime_2")
    @Expose
    public Double datetime_arrive;
    @SerializedName("datetime_3")
    @Expose
    public Double datetime_report;
    @SerializedName("cur_gbr_id")
    @Expose
    public int curGbrId;
    @SerializedName("bind_id")
    @Expose
    public int bindId;
}
