/*
 * Records one answered quiz question, with the expected and the chosen answer, and turns it into a
 * JSON object under the keys questionId, trueAnswer and userAnswer.
 */
package com.calrotor.gbr.itm;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizResult
{
    public String questionId;
    public int trueAnswer;
    public int userAnswer;

    public JSONObject toJO()
    {
        JSONObject res = new JSONObject();
        try
        {
            res.put("questionId", questionId);
            res.put("trueAnswer", trueAnswer);
            res.put("userAnswer", userAnswer);
        }
        catch (JSONException e)
        {
            // On a JSONException the trace is printed and the object is returned with whatever
            // keys were already put.
            e.printStackTrace();
        }
        return res;
    }
}
