/*
 * Wakes the screen, shows over and unlocks the lock screen, then launches the system web-search
 * action one second later. onCreate sets the window flags, disables the keyguard and posts
 * myRunnable on the Handler. onDestroy removes that runnable if it has not run and re-enables the
 * keyguard, so each onCreate is balanced by onDestroy. The static ctxt holds the latest created
 * instance, and the runnable starts the search from it.
 */
package com.renvenex.smartWatchActivate;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class voiceActivateActivity extends Activity {
	private View  mlayout;
	private WindowManager.LayoutParams layout;
	private WindowManager.LayoutParams winLayout;
	private Window myWin;
	private Handler h = new Handler();
	PowerManager.WakeLock wl=null;
	private KeyguardManager.KeyguardLock keyguardLock;
	public static Activity ctxt;


	@Override
	public void onCreate(Bundle savedInstanceState) {


		    ctxt=this;
		    super.onCreate(savedInstanceState);
		    
	myWin=getWindow();

		    // Wake the screen and show over the lock screen
		    myWin.addFlags(
		      WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|
		      WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
		        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|
		        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		    winLayout = myWin.getAttributes();
		    
			KeyguardManager keyguardManager = ((KeyguardManager)getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE));
			keyguardLock = keyguardManager.newKeyguardLock("TAG");
			// The keyguard is disabled here and enabled again in onDestroy.
			keyguardLock.disableKeyguard();
		    
		    // 1*1000 ms, so the search starts one second after creation, giving the window flags
		    // time to wake and unlock the screen.
		    h.postDelayed(myRunnable, 1*1000);
		                 
		    
		    
	}

	@Override
	public void onDestroy() {

		// A search that has not started yet is dropped with the activity.
		h.removeCallbacks(myRunnable);
		keyguardLock.reenableKeyguard();

		super.onDestroy();
	}
	
	private Runnable myRunnable = new Runnable() {
                public void run() {

                     
					// FLAG_ACTIVITY_NEW_TASK places the search in its own task rather than on top
					// of this activity's task.
					ctxt.startActivity(new Intent("android.speech.action.WEB_SEARCH").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }
            };
	
}
