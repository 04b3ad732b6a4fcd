/*
 * Main game activity that loads the native game library and keeps itself in a static instance so
 * static helpers can reach the UI thread. It wires lifecycle events to the Tencent platform SDK
 * and the payment helper. onCreate records the instance, then sets up device id sync, local
 * notifications and the login callback. onPause stores a timestamp that onResume compares to
 * decide whether to start automatic login behind a waiting dialog. Static methods play a bundled
 * movie, show toasts and forward events to the engine's notification center, and the back key asks
 * for confirmation before ending the engine and process.
 */
package com.tencent.tmgp.lzzz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alsalin.utils.localnotification.LocalNotificationUtils;
import com.alsalin.utils.video.VideoKit;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.Logger;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

public class Dragonbattle extends Cocos2dxActivity{
	
	/**
	 * Set in onCreate. The static methods below dereference it, so they must not be called before
	 * the activity is created.
	 */
	public static Dragonbattle instance = null;  
	public static TencentHelper tencentHelper = null;
	
	public static Boolean isVideoBack = false;
	private static NotificationManager nm;
	public static String app_name;
	
	static {
		// Loads the native game library when the class is initialised, before any activity method
		// runs.
		System.loadLibrary("game");
	}
	
	public static void logForLua (String tag, String str) {
		Logger.d (tag, str);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);  
        // Assigned first because getApplicationName, called further down, reads it.
        instance = this;
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		Context context = this.getContext();
		OpenUDID_manager.sync(context);
		LocalNotificationUtils.init(context);
		
		logForLua ("Test", "onCreate");
		
		tencentHelper = new TencentHelper(this);
		
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		
		app_name = getApplicationName();
		
		// A launch from the hall skips handleCallback here, whereas onNewIntent always passes its
		// intent to handleCallback.
		if (WGPlatform.wakeUpFromHall(getIntent())) {
			logForLua ("Test", "LoginPlatform is Hall");
		} else {
			logForLua ("Test", "LoginPlatform is not Hall");
			WGPlatform.handleCallback(getIntent());
		}
	}
	
	@Override	
	protected void onResume() {
		super.onResume();
		WGPlatform.onResume();
		onWindowFocusChanged(true);
		
		// pauseTime is in seconds, so 1800 means thirty minutes. Paused at 1000 and resumed at
		// 2900 gives 1900, which starts auto login; resumed at 2500 gives 1500, which does not. A
		// pauseTime of 0 means the activity has not been paused.
		if (firstStart || (pauseTime != 0 && (System.currentTimeMillis() / 1000 - pauseTime) > 1800)) {
			Logger.d("MsdkStat", "start auto login");
			startWaiting();
			WGPlatform.WGLoginWithLocalInfo();
		} else {
			Logger.d("MsdkStat", "do not start auto login");
		}

		// Cleared after the first resume, so later resumes depend only on how long the pause
		// lasted.
		firstStart = false;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		WGPlatform.onDestory(this);
		// Dismisses the auto-login dialog so it is not left showing when the activity goes away.
		stopWaiting();
		
		if (mUpdateDlg != null) {
			mUpdateDlg.dismiss();
		}
		Logger.d("onDestroy");
	}
	
	public static void playMovie (final String fileName) {
		int resId_ = -1;

		if (fileName.equals("cg")) { 
			resId_ = R.raw.cg;  
		}
		
		// Any name other than cg has no resource, so the finish event is sent at once. Listeners
		// of APP_MOVIE_FINISH are notified just as they would be after a played movie.
		if (resId_ == -1) {
			Cocos2dxNotificationCenter.send("APP_MOVIE_FINISH");
			return;
		}
		
		final int resId = resId_;
		
		// View changes must happen on the UI thread, so the work is posted there.
		instance.runOnUiThread(new Runnable() {
	        public void run() {
	        	Context context = instance.getApplicationContext();
	        	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT,
	                    ViewGroup.LayoutParams.FILL_PARENT);
	             
	        	FrameLayout frame = new FrameLayout(instance);
	        	frame.setLayoutParams(lp);
	        	VideoKit videoView =new VideoKit(instance);
	            videoView.setLayoutParams(lp);  
	            frame.addView(videoView);
	        	// The video frame replaces the whole content view. On completion, getFrameLayout()
	        	// is restored before the finish event is sent.
	        	instance.setContentView(frame);
	        	
	            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
	                @Override  
	                public void onCompletion(MediaPlayer mp) {
	                	instance.setContentView(instance.getFrameLayout());
	                	Cocos2dxNotificationCenter.send("APP_MOVIE_FINISH");
	                }  
	            });

	        	// Builds an android.resource URI from the package name and the raw resource id.
	        	String path = "android.resource://" + context.getPackageName() + "/" + resId;
	        	videoView.setVideoURI(Uri.parse(path));
	            videoView.start();
	        }

	    });
	}
	
	public static void showToast (final String msg) {
		// Toasts are shown from the UI thread, so callers on other threads can use this.
		instance.runOnUiThread(new Runnable() {
	        public void run() {
	        	Context context = instance.getApplicationContext();       	
	        	Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();        	
	        }

	    });
		
	}
	
	public static void postNotification(String eventName) {
		Cocos2dxNotificationCenter.send(eventName);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WGPlatform.handleCallback(intent);
		
		if (WGPlatform.wakeUpFromHall(intent)) {
			logForLua ("Test", "LoginPlatform is Hall");
		} else {
			logForLua ("Test", "LoginPlatform is not Hall");
		}
	}
	
	@Override
	public void onPause(){

		super.onPause();
		// Stored in seconds to match the comparison in onResume.
		pauseTime = System.currentTimeMillis() / 1000;
	}

	public static String getApplicationName() {
		  int stringId = instance.getApplicationContext().getApplicationInfo().labelRes;
		  
		  return instance.getApplicationContext().getString(stringId);  
	}
	
	@Override
	protected void onStart() {
		// Payment setup runs before super.onStart, and stopPay runs before super.onStop.
		TencentHelper.initPay();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		TencentHelper.stopPay();
		super.onStop();
	}

	private boolean firstStart = true;
	private long pauseTime = 0; // 时间戳，单位秒
	private ProgressDialog mAutoLoginWaitingDlg;
	
	private void startWaiting() {
		Logger.d("startWaiting");
		// Dismisses any dialog still showing so a new one does not stack on top of it.
		stopWaiting();
		mAutoLoginWaitingDlg = new ProgressDialog(this);
		mAutoLoginWaitingDlg.setTitle(R.string.start_waiting);
		mAutoLoginWaitingDlg.show();
	}

	private void stopWaiting() {
		Logger.d("stopWaiting");
		if (mAutoLoginWaitingDlg != null && mAutoLoginWaitingDlg.isShowing()) {
			mAutoLoginWaitingDlg.dismiss();
		}
	}

	private Dialog mUpdateDlg;
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		boolean ret;
		
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Shows a quit confirmation. The negative button has no listener, so it only closes
			// the dialog.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxActivity.getContext();
					context.runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							new AlertDialog.Builder(Cocos2dxActivity.getContext())
									.setTitle(R.string.notice)
									.setMessage(R.string.quit_confirm)
									.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											// 处理退出
											Cocos2dxHelper.end();
											Cocos2dxHelper.terminateProcess();
										}
									})
									.setNegativeButton(R.string.nonono, null)
									.create()
									.show();
						}
					});
				}
			});
			
			// Returning true consumes the back key, so the default handling does not finish the
			// activity; only the dialog's quit button exits.
			ret = true;
			break;

		default:
			ret = super.onKeyDown(pKeyCode, pKeyEvent);
			break;
		}

		return ret;
	}
}
