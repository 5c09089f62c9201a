// Stand-in for the ad service's SDK: no ad service is reached; it only lets the app's own code run.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
