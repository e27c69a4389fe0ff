/*
 * Carries the outcome of a network request: a success flag, a message and, optionally, a list of
 * RFGbrList entries.
 */
package com.calrotor.gbr.itm;

import com.calrotor.gbr.rf.RFGbrList;

import java.util.ArrayList;
import java.util.List;

public class NetResult
{
    public boolean isSuccess;
    public String message;
    public List<RFGbrList> gbrList = null;

    public NetResult(boolean isSuccess, String message)
    {
        this.isSuccess = isSuccess;
        this.message = message;
    }
    public NetResult(boolean isSuccess, String message, List<RFGbrList> gbrList)
    {
        this.isSuccess = isSuccess;
        this.message = message;
        // Copies the list, so later changes to the caller's list do not show here. A null argument
        // leaves gbrList null.
        if(gbrList != null)
            this.gbrList = new ArrayList<>(gbrList);
    }
}
