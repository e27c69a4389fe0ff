/*
 * Maps an entry with an id, a name and a role through Gson. Name and role are private and are read
 * only through getters that pass them through Utils.ns. NetResult keeps lists of these entries.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class RFGbrList
{
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("role")
    @Expose
    private String role;

    public String getRole()
    {
        return Utils.ns(role);
    }

    public String getName()
    {
        return Utils.ns(name);
    }
}
