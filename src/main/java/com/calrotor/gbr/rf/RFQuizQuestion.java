/*
 * Holds one quiz question with its id, its text and its answer options, and finds the position of
 * the correct option.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFQuizQuestion {

    @SerializedName("answers")
    @Expose
    public List<RFQuizAnswer> answers = null;
    @SerializedName("questionstring")
    @Expose
    public String questionstring;
    @SerializedName("questionid")
    @Expose
    public String questionid;

    /**
     * Returns the index of the first answer whose answerbool is true. For example [false, true,
     * true] gives 1. A null or empty list, or one with no true answer, gives -1.
     */
    public int getTrueAnswer() {
        if (answers == null || answers.size() == 0) return -1;
        for (int i = 0; i < answers.size(); i++) if (answers.get(i).answerbool) return i;
        return -1;
    }
}
