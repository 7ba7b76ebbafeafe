/*
 * Manages AdMob interstitials and banners, plus Unity video ads, through one static instance. A
 * constructor builds the shared request, which is child-directed unless the "child" string
 * resource is "no", and reads per-placement ad unit IDs and fire rates from array resources. It
 * then either creates the placement interstitials at once or first loads a start interstitial
 * whose load result creates them. showAd counts calls per placement and shows an ad only when the
 * count reaches that placement's fire rate, and close callbacks clear the showing flag and reload.
 * Unity videos need loadUnityAds before a show call, and events go to an optional
 * AdManagerListener.
 */
package com.Zalterex.Template.Base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

public class WebelinxAdManager {


    /**
     * Set by whichever constructor runs first. Any later construction returns at once and leaves
     * that new object's fields unset, and getInstance keeps returning the first object until
     * exitApp clears this.
     */
    public static WebelinxAdManager instance;

    private AdManagerListener adManagerListener;
    private AdView amBanner, adView;

    private InterstitialAd amBackToAppInterstitialAd;
    private InterstitialAd amStartInterstitialAd;

    /**
     * One interstitial per placement, at the same index as placementsAM and fireRateCounter; it
     * stays null until initAllAds runs.
     */
    private List<InterstitialAd> amInterstitialAds;

    boolean fbFirst;
    boolean fbFirstInter;

    AdRequest adRequest;

    String[] placementsAM;
    /**
     * Parsed as int by placement index in showAd, so each entry must be a decimal string and the
     * array must be at least as long as placementsAM.
     */
    String[] fireRates;

    /**
     * Counts showAd calls per placement since the last trigger. With a rate of "3", calls one and
     * two return false, and call three resets the count to 0 and tries to show.
     */
    int[] fireRateCounter;

    boolean homeScreenHasNative = false;

    Context mContext;
    /**
     * Shared across all placements: set when showAd or a close starts a reload, and cleared by any
     * placement's load failure, so at most one trigger-driven load starts until then.
     */
    boolean startedLoading = false;
    /**
     * Static gate checked by every show method except the Unity ones; both constructors set it
     * true.
     */
    public static boolean inApp;


    /**
     * While true, showAd returns false without even counting, so calls made during a visible
     * interstitial don't advance fire rates.
     */
    boolean interstitialIsShow = false;
    /**
     * Keeps initAllAds to one run even though several load and fail callbacks call it.
     */
    boolean isAllAdsInit = false;
    private UnityAdsListener unityAdsListener;
    private Activity activityUnityAd;


    public void setAdManagerListener(AdManagerListener listener) {
        this.adManagerListener = listener;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /**
     * This constructor creates the placement interstitials at once and loads no start
     * interstitial.
     */
    public WebelinxAdManager(Context context) {
        // Keeps the first instance; a repeat call returns before any field is set.
        if (instance != null) return;
        adRequest = new AdRequest.Builder().build();
        instance = this;
        mContext = context;


        if (mContext.getString(R.string.child).equalsIgnoreCase("no")) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            // The families flag goes to the AdMob adapter as network extras, alongside the
            // child-directed tag.
            extras.putBoolean("is_designed_for_families", true);
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true).build();
        }


        homeScreenHasNative = false;
        placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        unityAdsListener = new UnityAdsListener();
        inApp = true;

        // Must come after placementsAM is read, since initAllAds sizes its list and counters from
        // it.
        initAllAds();

    }


    /**
     * This constructor also initializes the Mobile Ads SDK and defers the placement interstitials
     * until the start interstitial either loads or fails.
     */
    public WebelinxAdManager(Context context, boolean hasNativeOnHomeScreen) {
        if (instance != null) return;
        instance = this;
        mContext = context;

        if (mContext.getString(R.string.child).equalsIgnoreCase("no")) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true).build();
        }

        // SDK initialization is skipped when the app ID resource is empty or equals this literal,
        // ignoring case.
        if (!"app_id_za_adMob".equalsIgnoreCase(mContext.getString(R.string.AdMobAppID)) && mContext.getString(R.string.AdMobAppID).length() > 0) {
            MobileAds.initialize(mContext, mContext.getString(R.string.AdMobAppID));
        }

        homeScreenHasNative = hasNativeOnHomeScreen;
        placementsAM = mContext.getResources().getStringArray(R.array.interstitialArrayAM);
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;
        unityAdsListener = new UnityAdsListener();
        // The start ad's onAdLoaded and onAdFailedToLoad both call initAllAds, so the placement
        // ads are built after its first outcome.
        loadAMStartInterstitial();

    }

    /**
     * Builds a fresh request on each call but creates the back-to-app interstitial only once,
     * reusing it and its listener later.
     */
    public void loadBackToAppAd() {
        AdRequest amRequest;

        if (mContext.getString(R.string.child).equalsIgnoreCase("no")) {
            amRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            amRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true)
                    .build();
        }

        if (amBackToAppInterstitialAd == null) {
            amBackToAppInterstitialAd = new InterstitialAd(mContext);
            amBackToAppInterstitialAd.setAdUnitId(mContext.getString(R.string.BackToApp));

            amBackToAppInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("INTERSTITIAL_BACK_AM", "Closed");

                    if (adManagerListener != null) {
                        // Close and open are reported under the StartAd name, the same as the
                        // start interstitial, so a listener sees both ads as one placement.
                        adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.v("INTERSTITIAL_BACK_AM", "Error: " + String.valueOf(errorCode));
                    // Called on both failure and success, so either outcome brings up the
                    // placement ads; after the first run initAllAds does nothing.
                    initAllAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("INTERSTITIAL_BACK_AM", "Loaded");
                    initAllAds();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (adManagerListener != null) {
                        Log.v("INTERSTITIAL_BACK_AM", "Opened");
                        adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                    } else {
                        Log.v("INTERSTITIAL_BACK_AM", "Opened = null");
                    }
                }

            });
        }

        if (!amBackToAppInterstitialAd.isLoaded() || !amBackToAppInterstitialAd.isLoading()) {
            amBackToAppInterstitialAd.loadAd(amRequest);
        }
    }

    /**
     * Returns true only when a loaded ad was actually shown; otherwise nothing is loaded here and
     * false comes back.
     */
    public boolean showBackToAppAd() {
        if (inApp) {
            if (amBackToAppInterstitialAd != null && amBackToAppInterstitialAd.isLoaded()) {
                amBackToAppInterstitialAd.show();
                return true;
            }
        }
        return false;
    }

    //#####################    ADMOB INTERSTITIAL     #########################

    private void loadAMStartInterstitial() {
        // Same request logic as loadBackToAppAd, but for the start ad unit; the ad object is
        // created once and reused.
        AdRequest amRequest;

        if (mContext.getString(R.string.child).equalsIgnoreCase("no")) {
            amRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putBoolean("is_designed_for_families", true);
            amRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .tagForChildDirectedTreatment(true)
                    .build();
        }

        if (amStartInterstitialAd == null) {
            amStartInterstitialAd = new InterstitialAd(mContext);
            amStartInterstitialAd.setAdUnitId(mContext.getString(R.string.startAM));

            amStartInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.v("INTERSTITIAL_START_AM", "Closed");

                    if (adManagerListener != null) {
                        adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.v("INTERSTITIAL_START_AM", "Error: " + String.valueOf(errorCode));
                    initAllAds();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.v("INTERSTITIAL_START_AM", "Loaded");
                    initAllAds();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (adManagerListener != null) {
                        Log.v("INTERSTITIAL_START_AM", "Opened");
                        adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.StartAd));
                    } else {
                        Log.v("INTERSTITIAL_START_AM", "Opened = null");
                    }
                }

            });
        }

        if (!amStartInterstitialAd.isLoaded() || !amStartInterstitialAd.isLoading()) {
            amStartInterstitialAd.loadAd(amRequest);
        }
    }

    /**
     * Each placement's index is captured in its listener, so with two ad unit IDs the callbacks
     * report placements "0" and "1".
     */
    void initAllAds() {
        if (!isAllAdsInit) {
            isAllAdsInit = true;
            amInterstitialAds = new ArrayList<InterstitialAd>();
            fireRateCounter = new int[placementsAM.length];

            for (int i = 0; i < placementsAM.length; i++) {
                amInterstitialAds.add(initAMInterstitial(placementsAM[i], i));

                fireRateCounter[i] = 0;
            }

            // All placements are requested right after creation with the shared adRequest built in
            // the constructor.
            loadAds();
        }
    }

    void loadAds() {
        for (int i = 0; i < placementsAM.length; i++) {
            if (!amInterstitialAds.get(i).isLoaded() || !amInterstitialAds.get(i).isLoading()) {
                amInterstitialAds.get(i).loadAd(adRequest);
            }
        }
    }

    public boolean showStartAd() {
        if (inApp) {
            if (amStartInterstitialAd != null && amStartInterstitialAd.isLoaded()) {
                amStartInterstitialAd.show();
                return true;
            }
        }
        return false;
    }

    /**
     * The placement must be a decimal index string; a non-numeric one throws
     * NumberFormatException, and false comes back before initAllAds has run.
     */
    public boolean isAdReady(String placement) {
        int adCode = Integer.parseInt(placement);

        if (amInterstitialAds != null && amInterstitialAds.size() > adCode) {
            if (amInterstitialAds.get(adCode) != null && amInterstitialAds.get(adCode).isLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when an interstitial was shown. Before initialization it starts initAllAds
     * and returns false without counting this call.
     */
    public boolean showAd(String placement) {

        if (inApp) {
            if (isAllAdsInit) {
                if (!interstitialIsShow) {
                    int adCode = Integer.parseInt(placement);
                    // The index taken from the placement must be valid for fireRates,
                    // fireRateCounter and amInterstitialAds.
                    fireRateCounter[adCode]++;


                    // Compared by equality, so the count resets only on the exact call that
                    // reaches the rate.
                    if (Integer.parseInt(fireRates[adCode]) == fireRateCounter[adCode]) {
                        // Reset before the loaded check, so a trigger that finds no ad still uses
                        // up its cycle, and the next try needs another full round of calls.
                        fireRateCounter[adCode] = 0;


                        if (amInterstitialAds.get(adCode).isLoaded()) {
                            interstitialIsShow = true;
                            amInterstitialAds.get(adCode).show();
                            return true;
                        } else {
                            // Starts a load only if no trigger-driven load is pending; the shared
                            // flag clears only when some placement fails to load.
                            if (!startedLoading) {
                                startedLoading = true;
                                amInterstitialAds.get(adCode).loadAd(adRequest);
                            }
                        }

                        return false;
                    }

                }
            } else {
                initAllAds();
            }
        }
        return false;
    }

    //#####################    INTERSTITIAL     #########################

    private InterstitialAd initAMInterstitial(String adUnitId, final int index) {
        // Builds one placement interstitial whose listener reports show and close with the
        // placement index as a string, the same form showAd takes.
        InterstitialAd ad = new InterstitialAd(mContext);
        ad.setAdUnitId(adUnitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.v("INTERSTITIAL_AM", "Opened");

                if (adManagerListener != null) {
                    adManagerListener.onInterstitialShow(String.valueOf(index));
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.v("INTERSTITIAL_AM", "Loaded");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.v("INTERSTITIAL_AM", "Failed");
                // Clearing the shared flag lets the next fire-rate trigger start another load.
                startedLoading = false;
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.v("INTERSTITIAL_AM", "Closed");
                // Reopens showAd for every placement once this ad is dismissed.
                interstitialIsShow = false;

                if (adManagerListener != null) {
                    adManagerListener.onInterstitialClose(String.valueOf(index));
                }

                // Reloads this placement right after it closes, so the next trigger is more likely
                // to find it ready; the flag set here stops showAd from starting a second load.
                if (!amInterstitialAds.get(index).isLoading() || !amInterstitialAds.get(index).isLoaded()) {
                    startedLoading = true;
                    amInterstitialAds.get(index).loadAd(adRequest);
                }

            }
        });

        return ad;
    }


    /**
     * Placement strings are either a placement index from showAd or a resource string name such as
     * StartAd, ExitAd or RewardVideo.
     */
    public interface AdManagerListener {
        void onInterstitialShow(String placement);

        void onInterstitialClose(String placement);

        void onNativeClicked();

        void onBannerClicked();
    }

    //#####################   BANNER M C ADVERTISEMENT     #########################
    public AdView getBanner(final Activity activity) {


        // Each call creates a new smart banner and replaces the adView field. Its opening is
        // reported to the listener as a banner click.
        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(activity.getResources().getString(R.string.bannerAM));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdClicked();
                Log.v("BANNER_AM", "Opened");
                if (adManagerListener != null) {
                    adManagerListener.onBannerClicked();
                }
            }
        });
        // Falls back to a plain request when this object has none, which also stores it for later
        // use.
        if (adRequest != null) {
            adView.loadAd(adRequest);
        } else {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        Log.v("BANNER", "Return Banner");
        return adView;
    }

    /**
     * Only the DefaultVideo and RewardVideo placements are recognized, ignoring case; any other ID
     * returns false without asking Unity Ads.
     */
    public boolean isUnityAdReady(String placementID) {
        if (placementID.equalsIgnoreCase(mContext.getString(R.string.DefaultVideo))) {
            if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
                return true;
            }
            return false;
        } else if (placementID.equalsIgnoreCase(mContext.getString(R.string.RewardVideo))) {
            if (UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Maps Unity placements to listener names: DefaultVideo is reported as ExitAd, and RewardVideo
     * under its own name.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            Log.v("UNITY_ADS", "Ready");
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (adManagerListener != null) {

                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.ExitAd));
                } else if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    adManagerListener.onInterstitialShow(mContext.getResources().getString(R.string.RewardVideo));
                }

            }
        }

        /**
         * Errors are not passed to the listener, so a failed video produces neither a show nor a
         * close event.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (adManagerListener != null) {
                if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.DefaultVideo))) {
                    Log.v("UNITY_ADS", "Finish DefaultVideo");
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.ExitAd));
                } else if (placementId.equalsIgnoreCase(mContext.getResources().getString(R.string.RewardVideo))) {
                    Log.v("UNITY_ADS", "Finish RewardedVideo");
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.RewardVideo));
                }
            }
        }
    }

    /**
     * Stores the activity used by both Unity show methods and initializes Unity Ads once, with the
     * ID from the exitUnity resource and the shared listener.
     */
    public void loadUnityAds(Activity activity) {
        activityUnityAd = activity;
        if (unityAdsListener == null) {
            unityAdsListener = new UnityAdsListener();
        }

        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(activityUnityAd, activityUnityAd.getResources().getString(R.string.exitUnity), unityAdsListener);
        }
    }

    /**
     * Needs loadUnityAds to have run first, since the show uses the activity stored there.
     */
    public boolean showUnityAd() {
        if (UnityAds.isReady(mContext.getString(R.string.DefaultVideo))) {
            UnityAds.show(activityUnityAd, mContext.getString(R.string.DefaultVideo));
            return true;
        }
        return false;
    }

    public boolean showUnityAdReward() {
        if (UnityAds.isReady(mContext.getString(R.string.RewardVideo))) {
            UnityAds.show(activityUnityAd, mContext.getString(R.string.RewardVideo));
            return true;
        }
        return false;
    }

    /**
     * Clears only the static reference; this object's ads and fields stay as they are, and the
     * next constructor call builds a new instance.
     */
    public void exitApp() {
        instance = null;
    }

}
