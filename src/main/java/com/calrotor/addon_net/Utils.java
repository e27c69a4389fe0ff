/*
 * Null-tolerant conversions that return an empty string or null instead of throwing.
 */
package com.calrotor.addon_net;

public class Utils {

    public static String ns(String s) {return (s == null)?"":s;}
    public static String ss(String s, int maxlen)
    {
        if (s==null) return "";
        // Keeps maxlen-1 characters plus an ellipsis, so maxlen 5 turns "abcdefg" into "abcd...".
        if (s.length()>maxlen) return s.substring(0,maxlen-1)+"...";
        return s;
    }

    public static String i2s(Integer i)
    {
        if (i==null) return "";
        return Integer.toString(i);
    }

    public static String b2s(Boolean b)
    {
        if (b==null) return "";
        return (b)?"да":"нет";
    }

    public static Integer s2i(String s)
    {
        if ((s==null) || (s.isEmpty())) return null;
        // Non-numeric or out-of-range text yields null rather than an exception.
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return null;
        }
    }

}
