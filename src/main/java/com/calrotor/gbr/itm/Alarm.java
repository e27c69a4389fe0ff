/*
 * Holds one alarm as plain mutable fields: text about the place and object, coordinates, and
 * accept, arrive and report timestamps. Callers fill it through setters or the public fields and
 * read it back through getters. Three getters do more than return a field: getId turns the text id
 * into an int, and getLat and getLon replace a null coordinate with 0 and clamp it to the valid
 * range.
 */
package com.calrotor.gbr.itm;

public class Alarm
{

    /**
     * String fields start as "" rather than null, so their getters return "" until a setter stores
     * something else, null included.
     */
    public String alarm_id = "";
    public String gbr_id = "";
    public String alarm_object = "";
    String alarm_message = "";
    String alarm_region = "";
    String alarm_city = "";
    String alarm_building = "";
    String client_bind_id = "";
    String alarm_street = "";
    public String type = "";
    /**
     * Coordinates stay null until set; getLat and getLon map null to 0 instead of returning it.
     */
    Float lat = null;
    Float lon = null;
    String gbr_accept = "";
    String moment = "";
    String message = "";
    String dt_start = "";
    public int consoleNum = 0;
    /**
     * Timestamps are boxed so that null can mean not reached yet; nothing in this class sets or
     * reads them.
     */
    public Double datetime_accept = null;
    public Double datetime_arrive = null;
    public Double datetime_report = null;
    /**
     * Defaults to false; only the setter changes it.
     */
    public boolean boolOpen;

    public Alarm()
    {

    }

    public boolean isBoolOpen()
    {
        return this.boolOpen;
    }

    public void setBoolOpen(boolean boolOpen)
    {
        this.boolOpen = boolOpen;
    }

    public String getAlarm_building()
    {
        return this.alarm_building;
    }

    public void setAlarm_building(String alarm_building)
    {
        this.alarm_building = alarm_building;
    }

    public String getAlarm_city()
    {
        return this.alarm_city;
    }

    public void setAlarm_city(String alarm_city)
    {
        this.alarm_city = alarm_city;
    }

    public String getAlarm_id()
    {
        return this.alarm_id;
    }

    /**
     * Gives 0 for a null or empty id and for any text Integer.parseInt rejects. For example "42"
     * gives 42, "4a" gives 0, and "3000000000" overflows int, throws and also gives 0.
     */
    public int getId()
    {
        if(alarm_id == null || this.alarm_id.isEmpty())
            return 0;
        try
        {
            return Integer.parseInt(this.alarm_id);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public void setAlarm_id(String alarm_id)
    {
        this.alarm_id = alarm_id;
    }

    public String getAlarm_message()
    {
        return this.alarm_message;
    }

    public void setAlarm_message(String alarm_message)
    {
        this.alarm_message = alarm_message;
    }

    public String getAlarm_object()
    {
        return this.alarm_object;
    }

    public void setAlarm_object(String alarm_object)
    {
        this.alarm_object = alarm_object;
    }

    public String getAlarm_region()
    {
        return this.alarm_region;
    }

    public void setAlarm_region(String alarm_region)
    {
        this.alarm_region = alarm_region;
    }

    public String getAlarm_street()
    {
        return this.alarm_street;
    }

    public void setAlarm_street(String alarm_street)
    {
        this.alarm_street = alarm_street;
    }

    public String getClient_bind_id()
    {
        return this.client_bind_id;
    }

    public void setClient_bind_id(String client_bind_id)
    {
        this.client_bind_id = client_bind_id;
    }

    public String getGbr_id()
    {
        return this.gbr_id;
    }

    public void setGbr_id(String gbr_id)
    {
        this.gbr_id = gbr_id;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Float getLat()
    {
        // Clamps the stored latitude to [-90, 90]. For example 95.5 gives 90.0, -100 gives -90.0,
        // and null gives 0.0.
        return this.lat == null ? (float)0 : Math.min(90, Math.max(-90, this.lat));
    }

    public void setLat(Float lat)
    {
        this.lat = lat;
    }

    public Float getLon()
    {
        // Clamps the stored longitude to [-180, 180]. For example -200 gives -180.0, and null
        // gives 0.0.
        return this.lon == null ? (float)0 : Math.min(
                180, Math.max(-180, this.lon));
    }

    public void setLon(Float lon)
    {
        this.lon = lon;
    }

    public String getGbr_accept()
    {
        return gbr_accept;
    }

    public void setGbr_accept(String gbr_accept)
    {
        this.gbr_accept = gbr_accept;
    }

    public String getMoment()
    {
        return moment;
    }

    public void setMoment(String moment)
    {
        this.moment = moment;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
}
