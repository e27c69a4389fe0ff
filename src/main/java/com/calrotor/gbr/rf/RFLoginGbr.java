/*
 * Maps the login response through Gson. getAnswer returns the answer passed through Utils.ns.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.calrotor.gbr.Utils;

public class RFLoginGbr
{
    @SerializedName("answer")
    @Expose
    private String answer;

    public String getAnswer()
    {
        return Utils.ns(answer);
    }

    /**
     * Returns true only for a non-null answer equal to "success" in any letter case. For example
     * "SUCCESS" gives true, while "ok" and null give false.
     */
    public boolean isOK()
    {
        return answer != null && answer.toLowerCase().equals("success");
    }
}
