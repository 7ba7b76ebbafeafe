// Stand-in for AdMob's mediation adapter class (com.google.ads.mediation.admob.AdMobAdapter):
// only its class is used, as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
