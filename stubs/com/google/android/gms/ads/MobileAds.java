// Stand-in for Google's AdMob SDK (com.google.android.gms.ads.MobileAds): there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here; the SDK starts up on this call.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
