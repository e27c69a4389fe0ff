/*
 * Wraps one history reply, with its requested start and end range, the server answer text and the
 * list of events found.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFPCNHistory {

    @SerializedName("start_range")
    @Expose
    public String startRange;
    @SerializedName("end_range")
    @Expose
    public String endRange;
    @SerializedName("answer")
    @Expose
    public String answer;

    /**
     * Stays null when the reply has no data key, so callers must check before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<RFPCNItemH> data = null;

}
