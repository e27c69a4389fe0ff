/*
 * Maps the response of the alarms request through Gson. It holds active alarms, an alarm list,
 * bind positions, atent entries and an answer string. Each list stays null when its key is absent
 * from the JSON.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFAlarms {

    @SerializedName("actives")
    @Expose
    public List<RFAlarm> actives = null;
    @SerializedName("alarms")
    @Expose
    public List<RFAlarm> alarms = null;
    @SerializedName("lb_pos")
    @Expose
    public List<RFPosBind> lbPos = null;
    @SerializedName("atents")
    @Expose
    public List<RFAtent> atents = null;
    @SerializedName("answer")
    @Expose
    public String answer;

}
