/*
 * Stand-in for Google Play services' LocationServices (see README): the service behind the fused
 * location provider does not run under Robolectric.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
