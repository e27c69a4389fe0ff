/*
 * Holds a JSON reply read by Gson, each field bound to its key through SerializedName. The text
 * getters return an empty string instead of null when a key is absent, and the boolean checks
 * compare case-insensitively, so a missing status or answer yields false.
 */
package com.calrotor.addon_net;

import com.google.gson.annotations.SerializedName;

public class RFAnswer {
    @SerializedName("status")
    private String status;

    @SerializedName("time")
    private String time;

    @SerializedName("answer")
    private String answer;

    @SerializedName("error")
    private String error;

    @SerializedName("error_ru")
    private String errorRu;

    @SerializedName("error_code")
    private int errorCode;

    /**
     * Boxed so it stays null when the reply has no new_id, unlike errorCode, which stays 0.
     */
    @SerializedName("new_id")
    public Integer newId;

    public boolean isBlocked() {
        return "blocked".equalsIgnoreCase(Utils.ns(status));
    }

    public String getAnswer() {
        return Utils.ns(answer);
    }

    public boolean isOk() {
        return "success".equalsIgnoreCase(Utils.ns(answer));
    }

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(Utils.ns(answer));
    }

    public String getError() {
        return Utils.ns(error);
    }

    public String getErrorRu() {
        return Utils.ns(errorRu);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTime() {
        return Utils.ns(time);
    }
}
