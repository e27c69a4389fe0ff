/*
 * Holds one answer option of a quiz question, with its id and text and whether it is the correct
 * one.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFQuizAnswer {

    @SerializedName("answerid")
    @Expose
    public String answerid;
    @SerializedName("answerstring")
    @Expose
    public String answerstring;
    /**
     * Read by RFQuizQuestion.getTrueAnswer to find the correct option.
     */
    @SerializedName("answerbool")
    @Expose
    public boolean answerbool;

}
