/*
 * Maps an address from the server's JSON through Gson. @SerializedName gives each JSON key, and
 * @Expose marks the fields for a Gson instance that requires it. Region, locality, street and
 * building arrive as numeric ids, with the street and building names beside them.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFAddress
{
    @SerializedName("map_yandex")
    @Expose
    public String mapYandex;
    @SerializedName("region")
    @Expose
    public int region;
    @SerializedName("locality")
    @Expose
    public int locality;
    @SerializedName("street")
    @Expose
    public int street;
    @SerializedName("street__name")
    @Expose
    public String streetName;
    @SerializedName("building")
    @Expose
    public int building;
    @SerializedName("building__name")
    @Expose
    public String buildingName;
    @SerializedName("placement")
    @Expose
    public String placement;
    /**
     * The JSON keys "string_" and "string" are distinct and fill two separate fields.
     */
    @SerializedName("string_")
    @Expose
    public String addressString;
    @SerializedName("string")
    @Expose
    public String string;
}
