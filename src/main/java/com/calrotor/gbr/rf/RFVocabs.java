/*
 * Holds the lookup data sent by the server: server time, group list, action types and an answer
 * text that tells whether the call succeeded.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

import java.util.List;

public class RFVocabs {

    @SerializedName("servertime")
    public String serverTime;
    @SerializedName("gbrs")
    public List<RFGbrList> gbrs;
    @SerializedName("answer")
    public String answer;
    @SerializedName("action_types")
    public List<RFEventItem> actionTypes;

    /**
     * Lower-cases the answer after Utils.ns and checks it for "success", so "Success" and
     * "SUCCESS" both pass.
     */
    public boolean isSuccess() {
        return "success".equals(Utils.ns(answer).toLowerCase());
    }

    @Override
    public String toString() {
        return "RFVocabs{" +
                "answer='" + answer + '\'' +
                ", actionTypes=" + actionTypes +
                ", gbrs=" + gbrs +
                ", serverTime='" + serverTime + '\'' +
                '}';
    }
}
