/*
 * Describes one quiz rank with its name, id, order value, allowed wrong count and the groups it
 * contains. Ranks sort by order value.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFQuizRank implements Comparable<RFQuizRank> {

    @SerializedName("groups")
    @Expose
    public List<RFGroupInRank> groups = null;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("ord")
    @Expose
    public int ord;
    @SerializedName("wrong_count")
    @Expose
    public int wrongCount;

    /**
     * Compares ord ascending, so two ranks with the same ord count as equal whatever their id or
     * name.
     */
    @Override
    public int compareTo(RFQuizRank o) {
        return Integer.valueOf(ord).compareTo(o.ord);
    }
}
