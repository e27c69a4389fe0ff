/*
 * Wraps a user list reply together with the default actor sent beside it.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFUsers {

    @SerializedName("user_list")
    @Expose
    public List<RFUser> userList = null;
    @SerializedName("default_actor")
    @Expose
    public RFDefaultActor defaultActor;
}
