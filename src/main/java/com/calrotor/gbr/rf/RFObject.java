/*
 * Holds one object as read from JSON: who referred it and their type, name, address, occupation,
 * comment and password, plus its map centre. The centre arrives as a single text field, and
 * getGeoPoint turns it into an osmdroid point for map use.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.osmdroid.util.GeoPoint;

public class RFObject {

    @SerializedName("referer_user")
    @Expose
    public int refererUser;
    @SerializedName("referer_user__full_name")
    @Expose
    public String refererUserFullName;
    @SerializedName("occupation")
    @Expose
    public String occupation;
    @SerializedName("address")
    @Expose
    public RFAddress address;
    @SerializedName("center")
    @Expose
    public String center;
    @SerializedName("referer_type")
    @Expose
    public int refererType;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("referer_type__name")
    @Expose
    public String refererTypeName;

    /**
     * Reads center as "first,second" and passes the parts to GeoPoint in that order, which
     * osmdroid takes as latitude then longitude. For example "55.75,37.61" gives GeoPoint(55.75,
     * 37.61). Null, empty, a part count other than two, or a part that does not parse all return
     * null rather than throwing.
     */
    public GeoPoint getGeoPoint() {
        if (center == null || center.isEmpty()) return null;
        String[] m = center.split(",");
        if (m.length != 2) return null;
        try {
            double lan = Double.parseDouble(m[0]);
            double lot = Double.parseDouble(m[1]);
            return new GeoPoint(lan, lot);
        } catch (Exception ignored) {
        }
        return null;
    }
}
