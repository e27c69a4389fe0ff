/*
 * Mutable pair of a string id and a name, with public unchecked fields.
 */
package com.calrotor.gbr.itm;

public class TagOfObject
{
    public String id;
    public String name;
}
