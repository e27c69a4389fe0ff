/*
 * Holds the result of a tag request: the task id, the answer text, the file number and a list of
 * error messages. getErrorString joins those messages into one text.
 */
package com.calrotor.gbr.rf;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

import java.util.List;

public class RFTagResult {

    @SerializedName("task_id")
    public int taskId;
    @Expose
    @SerializedName("answer")
    private String answer;
    @SerializedName("errors")
    public List<String> errors;
    @SerializedName("file")
    public int file;

    public String getAnswer() {
        return Utils.ns(answer);
    }

    /**
     * Joins the non-empty messages with newlines and skips null or empty ones. For example ["a",
     * "", "b"] gives "a\nb". A null list gives "".
     */
    public String getErrorString() {
        String errorString = "";
        if (errors != null)
            for (String error : errors)
                if (!TextUtils.isEmpty(error))
                    errorString += !TextUtils.isEmpty(errorString) ? "\n" + error : error;
        return errorString;
    }

}
