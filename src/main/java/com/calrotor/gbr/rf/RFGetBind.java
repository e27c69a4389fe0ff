/*
 * Wraps the bind key of the response from the getBind endpoint.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFGetBind
{
    @SerializedName("bind")
    @Expose
    public RFBind bind;
}
