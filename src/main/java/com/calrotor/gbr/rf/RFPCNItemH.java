/*
 * Describes one history event: message text, date and time, panel data, section, device, binding,
 * alert level and a test flag. Items order by id, and contain tells whether a list already holds
 * an event with the same id.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RFPCNItemH implements Comparable<RFPCNItemH> {

    @SerializedName("message_text")
    @Expose
    public String messageText;
    @SerializedName("date")
    @Expose
    public String date;
    @SerializedName("razdel_id")
    @Expose
    public int razdelId;
    @SerializedName("time")
    @Expose
    public String time;
    @SerializedName("panel_data")
    @Expose
    public String panelData;
    @SerializedName("razdel")
    @Expose
    public int razdel;
    @SerializedName("stub")
    @Expose
    public int stub;
    @SerializedName("client_bind")
    @Expose
    public int clientBind;
    @SerializedName("device")
    @Expose
    public int device;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("alert_level")
    @Expose
    public int alertLevel;
    @SerializedName("is_test")
    @Expose
    public boolean isTest;

    /**
     * Orders by id ascending, so sorting a list puts lower ids first; all other fields are
     * ignored.
     */
    @Override
    public int compareTo(RFPCNItemH o) {
        return Integer.valueOf(id).compareTo(o.id);
    }

    public int deviceNumber;

    /**
     * Matches on id alone by a linear scan, so an item whose other fields differ still counts as
     * present. A null list throws NullPointerException.
     */
    public boolean contain(ArrayList<RFPCNItemH> history) {
        for (RFPCNItemH ht : history) if (id == ht.id) return true;
        return false;
    }
}
