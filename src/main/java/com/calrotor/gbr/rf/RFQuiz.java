/*
 * Carries a whole quiz reply: the answer text, the ranks, the questions and the groups. Each list
 * is null when its key is missing.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFQuiz {

    @SerializedName("answer")
    @Expose
    public String answer;
    @SerializedName("ranks")
    @Expose
    public List<RFQuizRank> ranks = null;
    @SerializedName("questions")
    @Expose
    public List<RFQuizQuestion> questions = null;
    @SerializedName("groups")
    @Expose
    public List<RFQuizGroup> groups = null;
}
