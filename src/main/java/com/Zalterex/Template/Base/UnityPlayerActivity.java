/*
 * Hosts the Unity player as the activity's content and serves as the bridge Unity calls into for
 * ads, banners, analytics, sharing, saving images and scheduled notifications. Replies go back
 * through UnitySendMessage to the WebelinxCMS object. onCreate builds the player, puts a banner in
 * a transparent dialog above it, registers itself as WebelinxAdManager's listener and tells Unity
 * the bridge is ready. Ad actions arrive as string-resource names whose values are compared with
 * configured strings. The exitApp field links startAction to onInterstitialClose, so the activity
 * finishes only after an exit ad closes.
 */
package com.Zalterex.Template.Base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the ad manager listener so interstitial open and close events can turn Unity's user
 * interaction off and on.
 */
public class UnityPlayerActivity extends Activity implements WebelinxAdManager.AdManagerListener {

	/**
	 * startAction and isActionLoaded write lastActionName and actionValue before the posted
	 * Runnable reads them. exitID holds the string an action's value must equal to count as an
	 * exit.
	 */
	String lastActionName, exitID, flurryId, actionValue, imePozvanogBanera;
	int resID;
	/**
	 * Created in onCreate; every lifecycle, input, memory and configuration override below
	 * forwards to it.
	 */
	protected UnityPlayer mUnityPlayer;
	String pom = "", saveporuka;
	public String pomPath,pomMessage;
	/**
	 * Static holder of the application context, assigned only once the player view has been
	 * installed.
	 */
	static Context cont;

	View bannerView;
	LinearLayout layout;
	/**
	 * Records whether the banner was last hidden; showBanner and hideBanner set it on the UI
	 * thread.
	 */
	boolean hidden = false;

	WindowManager.LayoutParams wlp;
	/**
	 * Window that carries the banner; showing or cancelling it is how the banner is toggled.
	 */
	Dialog dialog;


	/**
	 * startAction sets this true when an exit ad is shown instead of finishing.
	 * onInterstitialClose finishes the activity only while it is true. Shown save, share or reward
	 * videos reset it to false.
	 */
	public boolean exitApp = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		// Passing the player as root only supplies layout parameters; attachToRoot false keeps the
		// banner layout out of the player so it can live in the dialog.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_test, mUnityPlayer, false);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Banner lives in a transparent, non-focusable dialog on top of the Unity view
		dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final Window window = dialog.getWindow();
		if (window != null) {
			wlp = window.getAttributes();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// NOT_TOUCH_MODAL passes touches outside the banner to the Unity view below.
			// NOT_FOCUSABLE leaves key input with the activity, and clearing DIM_BEHIND keeps the
			// game undimmed.
			window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			if (wlp != null) {
				// Top gravity with full width and wrap-content height makes the dialog a strip
				// along the top of the screen, sized by the banner.
				wlp.gravity = Gravity.TOP;
				wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				window.setAttributes(wlp);
			}
			// Requested before the dialog's content view is set below, since features cannot be
			// requested afterwards.
			window.requestFeature(Window.FEATURE_NO_TITLE);

		}

		// The back key cannot dismiss the banner; only hideBanner's explicit cancel call removes
		// it.
		dialog.setCancelable(false);

		dialog.setContentView(layout, frameLayoutParams);
		dialog.show();

		// If the player view cannot be installed, a toast is shown and the activity finishes,
		// skipping all ad and analytics setup below.
		try {
			setContentView(mUnityPlayer);
			mUnityPlayer.requestFocus();
			mUnityPlayer.windowFocusChanged(true);
		}catch (Exception ex){
			Toast.makeText(this, "Error ocurred, please try again.", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}
		cont = this.getApplicationContext();
		flurryId = this.getString(R.string.flurry_id);
		exitID = this.getString(R.string.Exit);

		// The new manager is not kept in a field; every later use obtains it through getInstance.
		new WebelinxAdManager(getApplicationContext());
		WebelinxAdManager.getInstance().setAdManagerListener(this);

		WebelinxAdManager.getInstance().loadUnityAds(this);
		// Replaces whatever the inflated layout held with the manager's banner view, inside the
		// dialog already shown above.
		layout.removeAllViews();
		layout.addView(WebelinxAdManager.getInstance().getBanner(this));
		// Analytics run only when the FlurryYESorNO resource is yes in any case; onStart, onStop,
		// flurryAnalytics and the share methods repeat the same check.
		if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
			new FlurryAgent.Builder()
					.withLogEnabled(true)
					.build(this, flurryId);
		}
		UnityPlayer.UnitySendMessage ("WebelinxCMS", "onCMSReady","true");


	}





	/**
	 * Request code that ties the chooser started by ShareToAll to its result in onActivityResult.
	 */
	public static int SHARE_REQUEST = 2901;

	@Override
	public void onInterstitialShow(String tag) {
		// While an interstitial is on screen, Unity is told to stop taking input and is sent
		// AdDidWait.
		UnityPlayer.UnitySendMessage("WebelinxCMS","TurnOffUserInteraction","");
		UnityPlayer.UnitySendMessage("WebelinxCMS","AdDidWait","");
	}

	@Override
	public void onInterstitialClose(String tag) {
		// Tags are matched case-insensitively against resource strings. An exit-ad close finishes
		// only if exitApp was set. A reward close first reports the reward_amount string. Every
		// other close just restores interaction.
		if(tag.equalsIgnoreCase(this.getString(R.string.ExitAd))) {
			if(exitApp) {
				this.finish();
			}
		} else if(tag.equalsIgnoreCase(this.getString(R.string.RewardVideo))) {
			UnityPlayer.UnitySendMessage("WebelinxCMS","RewardFinished",this.getString(R.string.reward_amount));
			UnityPlayer.UnitySendMessage("WebelinxCMS","TurnOnUserInteraction","");
		} else {
			UnityPlayer.UnitySendMessage("WebelinxCMS","TurnOnUserInteraction","");
		}
	}

	@Override
	public void onBannerClicked() {

	}

	@Override
	public void onNativeClicked() {

	}

	public void getNativeId(){
		// Answers Unity with the nativeFB string resource through NativeAdsResults.
		UnityPlayer.UnitySendMessage ("WebelinxCMS", "NativeAdsResults", getString(R.string.nativeFB));
	}

	public void showBanner(String name) {


		// Dialog calls belong on the UI thread, so the show is posted there rather than run on the
		// caller's thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();

				hidden = false;

			}
		});



	}


	public void hideBanner() {
		// cancel dismisses the dialog even though it was made non-cancellable; that setting only
		// blocks the user.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				hidden = true;

			}
		});
	}

	/**
	 * Unity passes the name of a string resource, and its value picks the path. Example: if the
	 * value equals the Exit string, the activity finishes at once unless a Unity ad shows, in
	 * which case exitApp defers finishing to onInterstitialClose.
	 */
	void startAction(String actionName) {
		this.lastActionName = actionName;
		// getIdentifier looks the name up among string resources of this app's own package.
		resID = getResources().getIdentifier(actionName, "string", this.getPackageName());
		actionValue = getString(resID);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// This tests the action name, not its value, so only the literal name reward, in
				// any case, takes the rewarded path.
				if (!lastActionName.equalsIgnoreCase("reward")) {
					if (actionValue.equalsIgnoreCase(exitID)) {//EXIT
						if (!(WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showUnityAd())) {
							finish();
						} else {
							exitApp = true;
						}

					} else {
						// Non-exit actions first try the regular interstitial configured by the Ad
						// string.
						boolean showedAd = false;
						if (WebelinxAdManager.getInstance() != null) {
							showedAd = WebelinxAdManager.getInstance().showAd(getString(R.string.Ad));
						}
						//Inter
						if (!showedAd && (actionValue.equalsIgnoreCase(getString(R.string.Save)) || actionValue.equalsIgnoreCase(getString(R.string.Share)))) {//POZOVI UNITYADS AKO NEMA ZA SAVE
							if (WebelinxAdManager.getInstance() != null) {
								if (WebelinxAdManager.getInstance().showUnityAd()) {
									exitApp = false;
								} else {
									UnityPlayer.UnitySendMessage("WebelinxCMS", "AdDidWait", "");
								}
							}
						} else if (!showedAd && WebelinxAdManager.getInstance() != null) {// UKOLIKO I TO NE MOZE UNITY NEKA NAPISE DA JE NA LOAD
							UnityPlayer.UnitySendMessage("WebelinxCMS", "AdDidWait", "");
						}
					}
				} else {
					// A shown rewarded ad clears exitApp; its close reaches Unity as
					// RewardFinished through onInterstitialClose.
					if(WebelinxAdManager.getInstance() != null && WebelinxAdManager.getInstance().showUnityAdReward()){
						exitApp = false;
					}
				}
			}
		});
	}


	/**
	 * Mirrors startAction's choice without showing anything. It replies through
	 * isActionLoadedResult with Ready# or NotReady# followed by the name, e.g. Ready#save. Here
	 * the reward path is chosen when the value equals the Reward string rather than by the name.
	 */
	public void isActionLoaded(String actionName) {
		resID = getResources().getIdentifier(actionName, "string", this.getPackageName());
		actionValue = getString(resID);
		if (WebelinxAdManager.getInstance() != null) {
			if(actionValue.equalsIgnoreCase(getString(R.string.Reward))) {
				if(WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.RewardVideo))) {
					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
				} else {
					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
				}
			} else {
				// An available interstitial makes any non-reward action ready. Otherwise Save and
				// Share are ready when the default Unity video is, and the rest are not ready.
				if (WebelinxAdManager.getInstance().isAdReady(getString(R.string.Ad))) {
					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
				} else if(actionValue.equalsIgnoreCase(getString(R.string.Save)) || actionValue.equalsIgnoreCase(getString(R.string.Share))) {
					if(WebelinxAdManager.getInstance().isUnityAdReady(getString(R.string.DefaultVideo))) {
						UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "Ready#" + actionName);
					} else {
						UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
					}
				}  else {
					UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
				}
			}
		} else {
			UnityPlayer.UnitySendMessage("WebelinxCMS", "isActionLoadedResult", "NotReady#" + actionName);
		}
	}

	public void ShowAlert(final String alertText) {
		// Posted to the UI thread so the toast is made there whatever thread Unity calls from.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), alertText, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	//////////////////////////////////////////////////////////////////////
	//UNITY PLAYER
	
	@Override protected void onStart()	{
		// Starts the analytics session that onStop ends, under the same resource check.
		if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
			FlurryAgent.onStartSession(this);
		}
		super.onStart();
	}
	
	@Override protected void onDestroy()	{
		// The player is shut down before the activity's own teardown; the manager is then told the
		// app is exiting, if one exists.
		mUnityPlayer.quit();
		super.onDestroy();
		if (WebelinxAdManager.getInstance() != null) {
			WebelinxAdManager.getInstance().exitApp();
		}
	}
 
	@Override protected void onPause()	{
		super.onPause();
		mUnityPlayer.pause();
		// Static flag on the manager: false while paused, set true again in onResume.
		WebelinxAdManager.inApp = false;
		
		// A finishing activity shuts the player down here rather than waiting for onDestroy.
		if(this.isFinishing())
		mUnityPlayer.quit();
	}
 
	@Override protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		WebelinxAdManager.inApp = true;
		// Interaction is re-enabled on every resume, which covers returning from an interstitial
		// or a share screen.
		UnityPlayer.UnitySendMessage("WebelinxCMS","TurnOnUserInteraction","");
		if (WebelinxAdManager.getInstance() != null) {
			// Registers again so the manager reports to this activity after it resumes.
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}
	}
 
	@Override
	public void onStop() {
		super.onStop();
		if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
			FlurryAgent.onEndSession(this);
		}
	}

	/**
	 * Sends the image at path plus the text through the system chooser; the outcome comes back in
	 * onActivityResult under SHARE_REQUEST.
	 */
	public void ShareToAll(final String path, final String message) {
		Log.v("Share", "Path: " + path);
		Log.v("Share", "Message: " +  message);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		// From API 24 on, exposing file URIs to other apps throws, so a FileProvider content URI
		// is built with the package name as authority. Older versions use a plain file URI.
		// getUriForFile needs a provider declared with that authority.
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(this, getPackageName(), new File(path)) : Uri.fromFile(new File(path)));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(Intent.createChooser(shareIntent, "Share Image"), SHARE_REQUEST);
	}
	
	/**
	 * Splits the event string on pipes: the first part is the event name and the later parts
	 * alternate key and value. Example: Level|name|forest|score|7 logs Level with name=forest and
	 * score=7. Two or fewer parts log the name alone.
	 */
	void flurryAnalytics(String event) {
		if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
			// The pipe is escaped because split takes a regular expression.
			String[] parts = event.split("\\|");
			Map<String, String> flurryParams = new HashMap<String, String>();
			if (parts.length > 2) { // imamo parametre
				for (int i = 1; i < parts.length; i += 2) {
					flurryParams.put(parts[i], parts[i + 1]);
				}
				FlurryAgent.logEvent(parts[0], flurryParams);
				Log.v("UNITY", "Flury story)");
			} else {
				Log.v("UNITY", "Flury story)");
				FlurryAgent.logEvent(parts[0]);
			}
		}
	}

	/**
	 * Schedules a one-shot broadcast to AlarmReceiver after the given seconds. It carries the
	 * message, the id and a cancel extra of NO.
	 */
	public void sendNotification(String message, int seconds, int id) {  

		Uri myUri = Uri.parse("www.google.com");
		Intent intentAlarm = new Intent("stopBugging", myUri, getApplicationContext(),
		AlarmReceiver.class);
		intentAlarm.putExtra("alarm_message", message);
		intentAlarm.putExtra("idNotification", id);
		intentAlarm.putExtra("cancel", "NO");//cancelUDA TRUE
		// Clears any flag cancelNotification stored for this id, so a new schedule starts
		// uncancelled. Both methods share the notifikacijaCancel preferences, keyed by the id's
		// decimal string.
		getSharedPreferences("notifikacijaCancel", MODE_PRIVATE).edit().remove(Integer.toString(id)).commit();
		// The long literal makes the product long: 3,000,000 seconds gives 3,000,000,000 ms
		// instead of wrapping past the int limit.
		long when = seconds * 1000L;  // notification time
		Log.v("Unity saljem", when + " with id: " + id);
		// The id is also the request code, so a different id yields a separate PendingIntent
		// rather than replacing another's.
		PendingIntent displayIntent = PendingIntent.getBroadcast(this, id, intentAlarm,
		PendingIntent.FLAG_ONE_SHOT);  
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP measures from wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + when, displayIntent);

	}

	
	/**
	 * Only records a true flag under the id's string; the alarm already scheduled by
	 * sendNotification is left in place.
	 */
	public void cancelNotification(int id) {  
		
		SharedPreferences settings;
		final String PREFS_NAME = "notifikacijaCancel";
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		 SharedPreferences.Editor editor = settings.edit();
		// Set
		 editor.putBoolean(Integer.toString(id), true);
		// Save settings
		editor.commit();
	}


	
	/**
	 * Copies the image to a timestamped PNG in an app-named folder under public DCIM and registers
	 * it with the media store. It then sends the new path to Unity through SetPath.
	 */
	public void SaveToSD(final String filePath, final String text) {

		runOnUiThread(new Runnable() {
			public void run() {
				try {
					Log.v("Unity", "Slika snimljena u:" + filePath);
					// Example: /data/x/shot.png splits into "", data, x, shot.png. FileName
					// becomes shot.png, and the loop rebuilds Path as /data/x/ with its trailing
					// slash.
					String[] PathSub = filePath.split("/");
					String FileName = PathSub[PathSub.length - 1];
					String Path = "";
					for (int x = 0; x < PathSub.length - 1; x++)
					Path += PathSub[x] + "/";
					// The English locale keeps the timestamp digits ASCII whatever the device
					// language.
					String newName = "Image_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".png";
					String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/"+getString(R.string.app_name)+"/";
					File folder = new File(newPath);
					// If the folder is missing and mkdirs fails, this is reported as a permission
					// problem and nothing is copied.
					if (!folder.exists()) {
						boolean success = folder.mkdirs();
						if (success) {
							moveFile(Path, FileName, newName, newPath);
							Log.v("Unity", "Slika snimljena u:" + newPath + newName);
							ContentValues values = new ContentValues();
							// DATA holds the absolute path so the media store indexes the copied
							// file.
							values.put(MediaStore.Images.Media.DATA, newPath + newName);
							values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
							getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							UnityPlayer.UnitySendMessage("WebelinxCMS","SetPath", newPath + newName);
						} else
							Toast.makeText(getApplicationContext(), "NO PERMISSION TO SAVE", Toast.LENGTH_SHORT).show();
						} else {
						moveFile(Path, FileName, newName, newPath);
						Log.v("Unity", "Slika snimljena u:" + newPath + newName);
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, newPath + newName);
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
						getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						Toast.makeText(getApplicationContext(), "Image saved in gallery", Toast.LENGTH_LONG).show();
						UnityPlayer.UnitySendMessage("WebelinxCMS","SetPath", newPath + newName);
					}
				} catch (Exception ex) {
					Log.v("Unity", "GRESKA");
					ex.printStackTrace();
				}

			}

		});
	}

	/**
	 * Copies inputPath+inputFile to outputPath+newFile in 1 KB chunks, creating the output
	 * directory if needed, and leaves the source in place. Paths are joined by plain
	 * concatenation, so both directory arguments must end with a slash.
	 */
	private void moveFile(String inputPath, String inputFile, String newFile, String outputPath) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			//create output directory if it doesn't exist
			File dir = new File(outputPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);
			out = new FileOutputStream(outputPath + newFile);

			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, and only the bytes actually read are written, so a
			// short final chunk is not padded.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;
			// write the output file
			out.flush();
			out.close();
			out = null;
		} catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
			throw fnfe1;
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
			throw e;
		}
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the share chooser's result is handled. Its result code maps to SHARE_OK,
		// SHARE_CANCEL or SHARE_ERROR, sent to Unity's SaveToAllShared.
		if(requestCode==SHARE_REQUEST)
		{
			switch(resultCode)
			{
			case Activity.RESULT_OK:
				{
					Log.v("Share", "OK");
					UnityPlayer.UnitySendMessage ("WebelinxCMS", "SaveToAllShared", "SHARE_OK");
				}
				break;
			
			case Activity.RESULT_CANCELED:
				{
					Log.v("Share", "CANCEL");
					UnityPlayer.UnitySendMessage ("WebelinxCMS", "SaveToAllShared", "SHARE_CANCEL");
				}
				break;
			default:
				{
					Log.v("Share", "ERROR");
					UnityPlayer.UnitySendMessage ("WebelinxCMS", "SaveToAllShared", "SHARE_ERROR");
				}
				break;
			}
		 
		}
	}
	
	
    /**
     * Checks that the target app package is installed, stores path and message in fields, then
     * shares straight to that package. Otherwise it posts a toast on the UI thread.
     */
    public void ShareToTwitter(String pomPath, String pomMessage) {
         Log.v("Unity", "PathTwitter: " + pomPath);
         Log.v("Unity", "ShareToTwitter: " + pomMessage);


           if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
               FlurryAgent.logEvent("TWITTER");
           }

         boolean status = twitterInstalledOrNot(getApplicationContext());
         if(status){
                this.pomPath=pomPath;
                this.pomMessage=pomMessage;
             // Same API 24 split as ShareToAll between a FileProvider content URI and a file URI.
             if(Build.VERSION.SDK_INT > 23){
                  shareTwitter(FileProvider.getUriForFile(this,getApplicationContext().getPackageName(),new File(this.pomPath)),getApplicationContext(), this.pomMessage);}
             else {
                 shareTwitter(Uri.fromFile(new File(this.pomPath)),getApplicationContext(), this.pomMessage);
             }

         }
         else
         	{runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "Twitter not installed.", Toast.LENGTH_LONG).show();}
			 });
         }
     }

    /**
     * The read-URI grant lets the receiving app open a content URI. NEW_TASK is required because
     * callers pass the application context, not an activity.
     */
    public static void shareTwitter(Uri uri, Context context,String message){
        Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setType("image/*");
        mIntent.putExtra(Intent.EXTRA_STREAM, uri);
        mIntent.putExtra(Intent.EXTRA_TEXT, message);
        mIntent.setPackage("com.twitter.android");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }

     /**
      * getApplicationInfo throws NameNotFoundException for an absent package, which is turned into
      * false.
      */
     public static boolean twitterInstalledOrNot(Context context) {
         boolean twitterIsInstalled = false;
         try {
             context.getPackageManager().getApplicationInfo("com.twitter.android", 0);
             twitterIsInstalled = true;
         } catch (PackageManager.NameNotFoundException e) {
             twitterIsInstalled = false;
         }
         return twitterIsInstalled;
     }

    /**
     * Same flow as ShareToTwitter, with a different target package and analytics event name.
     */
    public void ShareToInstagram(String pomPath, String pomMessage) {
         Log.v("Unity", "PathInstagram: " + pomPath);
         Log.v("Unity", "ShareToInstagram: " + pomMessage);

         if(this.getString(R.string.FlurryYESorNO).equalsIgnoreCase("yes")) {
             FlurryAgent.logEvent("INSTAGRAM");
         }

         boolean status = instagramInstalledOrNot(getApplicationContext());
         if(status) {
             this.pomPath = pomPath;
             this.pomMessage = pomMessage;
             if(Build.VERSION.SDK_INT > 23){
                 shareInstagram(FileProvider.getUriForFile(this,getApplicationContext().getPackageName(),new File(this.pomPath)),getApplicationContext(), this.pomMessage);}
             else {
                 shareInstagram(Uri.fromFile(new File(this.pomPath)),getApplicationContext(), this.pomMessage);
             }
             }
            else
             {runOnUiThread(new Runnable() {
				 public void run() {
					 Toast.makeText(getApplicationContext(), "Instagram not installed.", Toast.LENGTH_LONG).show();}
			 });
         }
     }

     /**
      * Builds the same targeted send intent as shareTwitter, only with another package.
      */
     public static void shareInstagram(Uri uri, Context context, String message){
         Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
         mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
         mIntent.setType("image/*");
         mIntent.putExtra(Intent.EXTRA_STREAM, uri);
         mIntent.putExtra(Intent.EXTRA_TEXT, message);
         mIntent.setPackage("com.instagram.android");
         mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(mIntent);
     }

     /**
      * Same installed check as twitterInstalledOrNot, for the other package.
      */
     public static boolean instagramInstalledOrNot(Context context) {
         boolean instagramIsInstalled = false;
         try {
             context.getPackageManager().getApplicationInfo("com.instagram.android", 0);
             instagramIsInstalled = true;
         } catch (PackageManager.NameNotFoundException e) {
             instagramIsInstalled = false;
         }
         return instagramIsInstalled;
     }
    
    @Override protected void onNewIntent(Intent intent) {
    	// To support deep linking, we need to make sure that the client can get access to
    	// the last sent intent. The clients access this through a JNI api that allows them
    	// to get the intent set on launch. To update that after launch we have to manually
    	// replace the intent with the one caught here.
    	setIntent(intent);
    }

    // To add motion events and other input devices, pass them to the Unity player.
    @Override public boolean onTouchEvent(MotionEvent event)
    {
    	// Touch and generic motion events are handed straight to the player, and its return value
    	// reports whether they were consumed.
    	return mUnityPlayer.injectEvent(event);
    }
    /*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
    }
    ///////////////////////////////////////////////////////////////////////
    // Let the Unity player have first crack at key events
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
    	// Multiple-repeat key events go straight to the player. Others pass through normal
    	// dispatch, which reaches onKeyDown and onKeyUp below and so the player as well.
    	if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                return mUnityPlayer.injectEvent(event);
    	return super.dispatchKeyEvent(event);
    }
    
    // Forwards key up:no event.action to Unity player
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
    }
    
    // Forwards key down:no event.action to Unity player
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	return mUnityPlayer.injectEvent(event);
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level frees player memory; lighter trim levels leave it alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
			mUnityPlayer.lowMemory();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The player learns of the new configuration after the activity has processed it.
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Keeps the player's view of window focus current, as onCreate did by passing true once
		// the content was set.
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

}
