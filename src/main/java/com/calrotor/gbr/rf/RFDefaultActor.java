/*
 * Maps a person through Gson: a login name, a user id, a full name and a post name. userId is
 * boxed, so a missing value stays null rather than becoming 0.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFDefaultActor
{
    @SerializedName("auth_name")
    @Expose
    public String authName;
    @SerializedName("user_id")
    @Expose
    public Integer userId;
    @SerializedName("fio")
    @Expose
    public String fio;
    @SerializedName("post_name")
    @Expose
    public String postName;
}
