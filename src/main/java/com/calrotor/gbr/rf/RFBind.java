/*
 * Maps a client bind through Gson, as found under the bind key of RFGetBind. It holds its subtype
 * list, its object, the console number and name, and a workflow list. subtypeList stays null when
 * the key is absent.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RFBind
{
    @SerializedName("subtype_list")
    @Expose
    public List<RFSubtypeList> subtypeList = null;
    @SerializedName("object")
    @Expose
    public RFObject object;
    @SerializedName("console_number")
    @Expose
    public int consoleNumber;
    @SerializedName("workflow_list")
    @Expose
    public RFWorkflowList workflowList;
    @SerializedName("console__name")
    @Expose
    public String consoleName;
}
