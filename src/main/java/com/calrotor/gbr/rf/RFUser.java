/*
 * Describes one user from a user list: login name, post id and post name, active flag, full name
 * and id. Users sort by full name and then post name, and toString prints every field.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class RFUser implements Comparable<RFUser> {

    @Expose
    @SerializedName("auth__username")
    public String authUsername;
    @Expose
    @SerializedName("user_post")
    public int userPost;
    @Expose
    @SerializedName("user_post__name")
    public String userPostName;
    @Expose
    @SerializedName("is_active")
    public int isActive;
    @Expose
    @SerializedName("full_name")
    public String fullName;
    @Expose
    @SerializedName("id")
    public int id;


    @Override
    public String toString() {
        return "RFUser{" +
                "authUsername='" + authUsername + '\'' +
                ", userPost=" + userPost +
                ", userPostName='" + userPostName + '\'' +
                ", isActive=" + isActive +
                ", fullName='" + fullName + '\'' +
                ", id=" + id +
                '}';
    }

    /**
     * Compares the string Utils.ns(fullName) + Utils.ns(userPostName) for each user, with no
     * separator. So "Ann" with post "B" becomes "AnnB" and "Anna" with no post becomes "Anna".
     * Since 'B' sorts before 'a', "Ann" comes first.
     */
    @Override
    public int compareTo(RFUser o) {
        return (Utils.ns(fullName) + Utils.ns(userPostName))
                .compareTo(
                        Utils.ns(o.fullName) + Utils.ns(o.userPostName));
    }
}
