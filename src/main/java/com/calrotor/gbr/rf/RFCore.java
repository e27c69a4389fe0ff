/*
 * Maps one event log entry through Gson: the event's id, name and type, its event and log dates, a
 * comment, and the users involved. Dates are kept as the raw strings from the JSON, so any parsing
 * is left to the reader. sentryUserId is boxed and can be null when the key is missing or null,
 * while logUserId is a primitive and falls back to 0.
 */
package com.calrotor.gbr.rf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RFCore
{
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("event_type_id")
    @Expose
    public int eventTypeId;
    @SerializedName("event_type_name")
    @Expose
    public String eventTypeName;
    @SerializedName("event_date")
    @Expose
    public String eventDate;
    @SerializedName("comment")
    @Expose
    public String comment;
    @SerializedName("log_date")
    @Expose
    public String logDate;
    @SerializedName("event_type")
    @Expose
    public String eventType;
    @SerializedName("event_type_description")
    @Expose
    public String eventTypeDescription;
    @SerializedName("sentry_user_id")
    @Expose
    public Integer sentryUserId;
    @SerializedName("sentry_user")
    @Expose
    public String sentryUser;
    @SerializedName("log_user_id")
    @Expose
    public int logUserId;
    @SerializedName("log_user")
    @Expose
    public String logUser;
}
