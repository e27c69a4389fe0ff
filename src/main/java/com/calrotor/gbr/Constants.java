/*
 * Collects application-wide fixed values: a log tag, a preferences name, default coordinates and
 * distance, notification channel and id values, protocol prefixes, location intervals and
 * switches, image limits and a zoom level.
 */
package com.calrotor.gbr;

public class Constants {
    public static final String TAG = "GBRDebug";

    public static final String MY_PREF = "MY_PREF";

    public static final double defLat = 55.991908;
    public static final double defLon = 92.886754;
    /**
     * Unlike most fields here it is not final, so its value can be changed at run time.
     */
    public static int defMinDistance = 250;


    public static final String CHANNEL_ID_GPS = "SURGPS";
    public static final String CHANNEL_ID_ALARM = "SURALARM";

    public static final boolean testMode = false;
    public static final String protoHttp = "http://";
    public static final String protoHttps = "https://";

    public static final int GBRSVC_NOTIFICATION_ID = 314;

    public static final String checkPush = "Проверка работы уведомлений СУР ГБР ";
    public static final int GPS_FOREGROUND_INTERVAL = 10;
    public static final int GPS_SERVICE_INTERVAL = 30;
    public static final boolean USE_GPS_FOREGROUND = false;
    public static final boolean USE_GPS_SERVICE = true;
    public static final int MAX_RESOLUTION = 1024;
    public static final int JPG_QUALITY = 95;

    public static final Double ZOOM = 18.0;
    /**
     * Also not final; the product is 60 × 60 × 1000 = 3,600,000.
     */
    public static long HOUR = 60 * 60 * 1000;

}
