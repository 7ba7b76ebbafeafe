/*
 * Shows a loading screen, creates the ad manager, and after a timer either shows an interstitial
 * or launches UnityPlayerActivity. Intents flagged as brought to front use the back-to-app ad, and
 * fresh launches use the start ad. If the activity is in the background when the timer ends, it
 * finishes instead. While the storage permission request is pending, ads are held back, and
 * onResume starts a shorter timer once the answer arrives. The Unity screen is also launched when
 * the start ad closes.
 */
package com.Zalterex.Template.Base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class LoadActivity extends Activity implements WebelinxAdManager.AdManagerListener{



    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeClicked() {

    }

    RelativeLayout loadingHolder;

    /**
     * Set by startUnity so the timer paths do not launch the game a second time.
     */
    boolean startedUnity=false;
    boolean adDisplayed=false;
    boolean calledFinish=false;
    /**
     * Becomes true when a timer finishes, whether or not an ad was tried; onResume retries only
     * when this is set.
     */
    boolean askForAd=false;
    /**
     * False only while the storage permission request is pending.
     */
    boolean mayShowAd=true;
    /**
     * Set once a permission result arrives, which lets onResume start the retry timer.
     */
    boolean afterPause=false;
    private static final int WRITE_EXTERNAL_PERMISSION = 200;
    Bundle extras;
    CountDownTimer cdt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        extras=getIntent().getExtras();
        loadingHolder=findViewById(R.id.loadingHolder);
        ToggleViews(true);
        // The brought-to-front flag means an existing task was reopened, so this path loads and
        // shows the back-to-app ad instead of the start ad.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0) {
            new WebelinxAdManager(getApplicationContext());
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().loadBackToAppAd();

            // Only onFinish matters: it runs once after 6000 ms, and the 1000 ms ticks do nothing.
            cdt= new CountDownTimer(6000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    // If the permission dialog is still open, nothing is shown, but askForAd is
                    // still set so onResume can retry.
                    if(mayShowAd) {
                        if (WebelinxAdManager.inApp) {

                            ToggleViews(false);
                            if (WebelinxAdManager.getInstance() != null) {
                                if (!WebelinxAdManager.getInstance().showBackToAppAd()) {
                                    if (!startedUnity)
                                        startUnity();
                                }
                            }

                        } else {
                            // inApp is false after onPause, so a timer that ends in the background
                            // closes the loading screen instead of launching the game.
                            if (!calledFinish)
                                finish();
                        }
                    }
                    askForAd=true;

                }
            }.start();
        }else {
            new WebelinxAdManager(getApplicationContext(),false);
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            cdt= new CountDownTimer(6000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    if(mayShowAd) {
                        if (WebelinxAdManager.inApp) {

                            ToggleViews(false);
                            if (WebelinxAdManager.getInstance() != null) {
                                if (!WebelinxAdManager.getInstance().showStartAd()) {
                                    if (!startedUnity)
                                        startUnity();
                                }
                            }

                        } else {
                            if (!calledFinish)
                                finish();
                        }
                    }
                    askForAd=true;

                }
            }.start();
        }
        // Runs after the timer starts, so mayShowAd is already false before the 6-second onFinish
        // can fire.
        CheckForPermission();

    }

    public void CheckForPermission(){
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mayShowAd=false;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_PERMISSION);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode,
                                                     @NonNull String[] permissions,
                                                     @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-enables ads whether permission was granted or denied.
        mayShowAd=true;
        afterPause=true;

    }
    void ToggleViews(boolean show)
    {
        if(!show)
        {
            loadingHolder.setVisibility(View.INVISIBLE);
        }
        else
        {
            loadingHolder.setVisibility(View.VISIBLE);
        }
    }

    public void startUnity(){

        Intent intent=new Intent(LoadActivity.this,UnityPlayerActivity.class);
        startedUnity=true;
        // Forwards the launch intent's extras to the game activity.
        if(extras!=null)
            intent.putExtras(extras);
        startActivity(intent);
        // Finishing keeps the loading screen out of the back stack.
        finish();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Creates a manager only when none exists, so the timer's getInstance calls find one.
        if(WebelinxAdManager.getInstance()==null) {
            new WebelinxAdManager(getApplicationContext());
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        WebelinxAdManager.inApp=true;
        // Example: the dialog is open at launch, and at 6 s the timer skips the ad but sets
        // askForAd; the user then answers, resume runs, and a 2 s timer shows the start ad. If the
        // user answers before 6 s, askForAd is still false and the first timer handles the ad
        // instead.
        if(afterPause) {
            if (askForAd) {
                cdt= new CountDownTimer(2000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        if(mayShowAd) {
                            if (WebelinxAdManager.inApp) {

                                ToggleViews(false);
                                if (WebelinxAdManager.getInstance() != null) {
                                    if (!WebelinxAdManager.getInstance().showStartAd()) {
                                        if (!startedUnity)
                                            startUnity();
                                    }
                                }

                            } else {
                                if (!calledFinish)
                                    finish();
                            }
                        }
                        askForAd=true;

                    }
                }.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("Loading","Paused Loading... Canceling timer");
        // Clearing the flag makes a pending timer finish the activity instead of showing an ad.
        WebelinxAdManager.inApp=false;
    }

    @Override
    public void onInterstitialShow(String adName) {
        // Only the start ad, matched case-insensitively to the string resource, marks an ad as
        // displayed.
        if(adName.equalsIgnoreCase(getString(R.string.StartAd))){
            adDisplayed=true;
        }


    }




    @Override
    public void onInterstitialClose(String adName) {
        // Closing the start ad is what moves on to the game.
        if(adName.equalsIgnoreCase(getString(R.string.StartAd))){
            startUnity();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops a pending timer from calling finish a second time.
        calledFinish=true;
    }
}
