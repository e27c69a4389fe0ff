/*
 * Gathers the app's persisted settings. PreferencesDelegate maps each var to one key, and the
 * key's stored type is inferred from its default.
 */
package com.calrotor.gbr

import android.content.SharedPreferences

/**
 * Each property access reads or writes the preferences directly, so instances hold no cached
 * values.
 */
internal class SysPrefs(preferences: SharedPreferences) {
    var testPassed       by PreferencesDelegate(preferences, "TEST_PASSED", false)
    var login            by PreferencesDelegate(preferences, "EMAIL", "")
    var password         by PreferencesDelegate(preferences, "PASSWORD", "")
    var auth             by PreferencesDelegate(preferences, "AUTHORIZATION", false)
    var url              by PreferencesDelegate(preferences, "URL", "")
    var permissionsSetupDone by PreferencesDelegate(preferences, "PERM", false)
    /**
     * Reads true until false is stored.
     */
    var doNotSleep by PreferencesDelegate(preferences, "DO_NOT_SLEEP", true)
    var idGBR by PreferencesDelegate(preferences, "idGBR", "")
    var nameGBR by PreferencesDelegate(preferences, "nameGBR", "")
    /**
     * The Int literal default makes route an Int preference.
     */
    var route by PreferencesDelegate(preferences, "ROUTE", 0)
    var phone by PreferencesDelegate(preferences, "PHONE", "")
    var token            by PreferencesDelegate(preferences, "CSRFTOKEN", "")
    var firebaseToken    by PreferencesDelegate(preferences, "FIREBASE_TOKEN", "")
    /**
     * The 0F default makes lat and lon Float keys, so coordinates keep only single precision.
     */
    var lat by PreferencesDelegate(preferences, "LAT", 0F)
    var lon by PreferencesDelegate(preferences, "LON", 0F)
    // host:port that hasInternetConnection connects to
    var probe by PreferencesDelegate(preferences, "PROBE", "8.8.8.8:53")
}
