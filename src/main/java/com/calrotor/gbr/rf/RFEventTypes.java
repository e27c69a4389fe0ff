/*
 * Wraps the items list of the event types response; the list stays null if the key is absent.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFEventTypes
{
    @SerializedName("items")
    @Expose
    public List<RFEventItem> items = null;
}
