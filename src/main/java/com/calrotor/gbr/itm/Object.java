/*
 * Holds one client object's card data: names, address, status, console, charges, contract fields,
 * a bind id and a list of tags. It implements Parcelable so that an instance can pass through an
 * Android Parcel. writeToParcel writes 25 strings, then a tag count, then an id and name pair for
 * each tag. The Parcel constructor reads them back in the same order, and CREATOR calls that
 * constructor. Any field added to one of the two methods must be added to the other at the same
 * position, or every later value is read into the wrong field.
 */
package com.calrotor.gbr.itm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Inside this package the simple name Object means this class rather than java.lang.Object, so
 * code here that needs the root type must write java.lang.Object.
 */
public class Object implements Parcelable
{
    public String name;
    public String address_string;
    public String id;
    String contract_ID;
    public String occupation;
    String status_label;
    String status_name;
    String status;
    String comment;
    String referer_type_name;
    String referer_user__full_name;
    String contract_status;
    public String id_sentry_user;
    String contract_name;
    String contract_status_name;
    String security_squad_name;
    public String console_name;
    public String console_number;
    String charge_month_name;
    String charge_month;
    String charge_day;
    String password;
    String connect_cost;
    String ovd_status;

    public String bind; //id client__bind

    /**
     * The list is null after the 18-argument constructor and empty after the no-argument and
     * Parcel constructors.
     */
    public ArrayList<TagOfObject> tagOfObjects;

    public void setBind(String bind)
    {
        this.bind = bind;
    }

    public void setReferer_user__full_name(String referer_user__full_name)
    {
        this.referer_user__full_name = referer_user__full_name;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setStatus_name(String status_name)
    {
        this.status_name = status_name;
    }

    public void setStatus_label(String status_label)
    {
        this.status_label = status_label;
    }

    public void setAddress_string(String address_string)
    {
        this.address_string = address_string;
    }

    public void setCharge_day(String charge_day)
    {
        this.charge_day = charge_day;
    }

    public void setCharge_month(String charge_month)
    {
        this.charge_month = charge_month;
    }

    public void setCharge_month_name(String charge_month_name)
    {
        this.charge_month_name = charge_month_name;
    }

    public void setConsole_name(String console_name)
    {
        this.console_name = console_name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOccupation(String occupation)
    {
        this.occupation = occupation;
    }

    public void setReferer_type_name(String referer_type_name)
    {
        this.referer_type_name = referer_type_name;
    }

    public void setConsole_number(String console_number)
    {
        this.console_number = console_number;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getSecurity_squad_name()
    {
        return security_squad_name;
    }

    public void setSecurity_squad_name(String security_squad_name)
    {
        this.security_squad_name = security_squad_name;
    }

    public void setContract_name(String contract_name)
    {
        this.contract_name = contract_name;
    }

    public void setContract_status(String contract_status)
    {
        this.contract_status = contract_status;
    }

    public void setId_sentry_user(String id_sentry_user)
    {
        this.id_sentry_user = id_sentry_user;
    }

    public void setContract_status_name(String contract_status_name)
    {
        this.contract_status_name = contract_status_name;
    }

    public void setContract_ID(String contract_ID)
    {
        this.contract_ID = contract_ID;
    }

    /**
     * Stores the caller's list reference without copying it, so changes the caller makes later are
     * visible here.
     */
    public void setTagOfObjects(ArrayList<TagOfObject> tagOfObjects)
    {
        this.tagOfObjects = tagOfObjects;
    }

    public void setConnect_cost(String connect_cost)
    {
        this.connect_cost = connect_cost;
    }

    public void setOvd_status(String ovd_status)
    {
        this.ovd_status = ovd_status;
    }

    /**
     * Sets only the 18 listed fields. referer_user__full_name, the contract fields,
     * id_sentry_user, bind and tagOfObjects stay null.
     */
    public Object(String name, String id, String status_label, String status_name, String status, String address_string, String comment, String security_squad_name, String console_name, String console_number, String occupation, String referer_type_name, String charge_month_name, String charge_month, String charge_day, String password, String connect_cost, String ovd_status)
    {
        this.name = name;
        this.id = id;
        this.status_label = status_label;
        this.status_name = status_name;
        this.status = status;
        this.address_string = address_string;
        this.comment = comment;
        this.security_squad_name = security_squad_name;
        this.console_name = console_name;
        this.console_number = console_number;
        this.occupation = occupation;
        this.referer_type_name = referer_type_name;
        this.charge_month_name = charge_month_name;
        this.charge_month = charge_month;
        this.charge_day = charge_day;
        this.password = password;
        this.connect_cost = connect_cost;
        this.ovd_status = ovd_status;
    }

    /**
     * Only the tag list is created here; every String field stays null.
     */
    public Object()
    {
        tagOfObjects = new ArrayList<>();
    }

    /**
     * Reads the 19 core strings, then the 6 contract and bind strings, exactly in the order
     * writeToParcel wrote them.
     */
    public Object(Parcel src)
    {
        this.name = src.readString();
        this.id = src.readString();
        this.status_label = src.readString();
        this.status_name = src.readString();
        this.status = src.readString();

        this.address_string = src.readString();
        this.comment = src.readString();

        this.security_squad_name = src.readString();

        this.console_name = src.readString();
        this.console_number = src.readString();

        this.occupation = src.readString();

        this.referer_type_name = src.readString();
        this.referer_user__full_name = src.readString();

        this.charge_month_name = src.readString();
        this.charge_month = src.readString();
        this.charge_day = src.readString();
        this.password = src.readString();
        this.connect_cost = src.readString();
        this.ovd_status = src.readString();

        this.contract_ID = src.readString();
        this.contract_status = src.readString();
        this.id_sentry_user = src.readString();
        this.contract_name = src.readString();
        this.contract_status_name = src.readString();
        this.bind = src.readString();
        // Always builds a fresh list, so a null list on the writing side comes back as an empty
        // list.
        this.tagOfObjects = new ArrayList<>();
        // The count read first tells how many id and name pairs follow. For example, with 2 tags
        // the stream holds 2, id1, name1, id2, name2. A count of 0 skips the loop.
        for (int i = src.readInt(); i > 0; i--) {
            TagOfObject tag = new TagOfObject();
            tag.id = src.readString();
            tag.name = src.readString();
            this.tagOfObjects.add(tag);
        }
    }


    @Override
    public int describeContents()
    {
        // Returns 0 because the written contents hold only strings and an int, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.status_label);
        dest.writeString(this.status_name);
        dest.writeString(this.status);
        dest.writeString(this.address_string);
        dest.writeString(this.comment);
        dest.writeString(this.security_squad_name);
        dest.writeString(this.console_name);
        dest.writeString(this.console_number);
        dest.writeString(this.occupation);
        dest.writeString(this.referer_type_name);
        dest.writeString(this.referer_user__full_name);
        dest.writeString(this.charge_month_name);
        dest.writeString(this.charge_month);
        dest.writeString(this.charge_day);
        dest.writeString(this.password);
        dest.writeString(this.connect_cost);
        dest.writeString(this.ovd_status);

        dest.writeString(this.contract_ID);
        dest.writeString(this.contract_status);
        dest.writeString(this.id_sentry_user);
        dest.writeString(this.contract_name);
        dest.writeString(this.contract_status_name);
        dest.writeString(this.bind);
        // Writes 0 for a null list so that the reader still finds a count where it expects one.
        dest.writeInt(this.tagOfObjects == null ? 0 : this.tagOfObjects.size());
        if (this.tagOfObjects != null)
            for (TagOfObject tag : this.tagOfObjects) {
                dest.writeString(tag.id);
                dest.writeString(tag.name);
            }
    }

    /**
     * Android locates this public static field by name to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates a typed array of the requested
     * size.
     */
    public static final Parcelable.Creator<Object> CREATOR = new Parcelable.Creator<Object>()
    {
        @Override
        public Object createFromParcel(Parcel src)
        {
            return new Object(src);
        }

        @Override
        public Object[] newArray(int size)
        {
            return new Object[size];
        }
    };
}
