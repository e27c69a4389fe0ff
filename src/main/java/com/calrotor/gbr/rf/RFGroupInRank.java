/*
 * Maps a group id and its show_count through Gson; both default to 0 when their keys are missing.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFGroupInRank
{
    @SerializedName("group_id")
    @Expose
    public int groupId;
    @SerializedName("show_count")
    @Expose
    public int showCount;
}
