/*
 * Wraps a workflow reply whose only content is the core list.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFWorkflowList {

    @SerializedName("core")
    @Expose
    public List<RFCore> core = null;
}
