/*
 * Gson model of a group: an integer id and a list of integers, null when absent.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFQuizGroup {
    @SerializedName("id")
    @Expose
    public int id;

    @SerializedName("list")
    @Expose
    public List<Integer> list = null;
}
