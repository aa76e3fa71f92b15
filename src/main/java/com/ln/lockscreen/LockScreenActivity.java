/*
 * A full-screen libGDX AndroidApplication that renders a LockScreenListener and starts
 * LockscreenViewService when created. Its latest instance and a FinishHandler are kept in static
 * fields, so other code can reach the activity or close it by sending any message to the handler.
 * The fullscreen system UI flag is reapplied on create, on resume and on each focus change, so the
 * status bar stays hidden after the activity comes back.
 */
package com.ln.lockscreen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ln.lockscreen.iphonelive.R;
import com.ln.prefs.LockScreenListener;
import com.ln.service.LockscreenViewService;

public class LockScreenActivity extends AndroidApplication {
   /**
    * This is null until the first onCreate, and is then replaced by each newly created activity.
    */
   private static LockScreenActivity instance = null;
   /**
    * The view returned by initializeForView in initGameView.
    */
   public static View gameView;
   private final String tag = "LockscreenActivity";
   private RelativeLayout rootLayout = null;
   /**
    * Created in onCreate, so it is bound to the main thread's looper.
    */
   public static FinishHandler finishHandler = null;
   
   public static LockScreenActivity getInstance() {
      return instance;
   }
   
   @SuppressLint("NewApi")
   private void initGameView() {
      setContentView(R.layout.abc);
      AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
      // The listener supplies the libGDX rendering, and the default configuration is used.
      gameView = initializeForView(new LockScreenListener(), config);
   }
   
   private void startLockscreenService() {
      Intent intent = new Intent(this, LockscreenViewService.class);
      startService(intent);
   }
   
   public boolean dispatchTouchEvent(MotionEvent ev) {
      return super.dispatchTouchEvent(ev);
   }
   
   public void closeActivity() {
      finish();
   }
   
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }
   
   protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
      // This runs before instance is set, so getInstance() still returns the previous value while
      // the view is being built.
      initGameView();
      instance = this;
      finishHandler = new FinishHandler();
      // Below Jelly Bean, the window fullscreen flag is used, because SYSTEM_UI_FLAG_FULLSCREEN
      // only exists from that API level.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
    	 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      } else {
 
    	 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
      // Runs on every onCreate. Calling startService on a service that is already running just
      // delivers another start command.
      startLockscreenService();
   }
   
   protected void onDestroy() {
      super.onDestroy();
      // Passing 0 for both animations removes the transition.
      overridePendingTransition(0, 0);
   }
   
   protected void onPostResume() {
      super.onPostResume();
   }
   
   protected void onResume() {
      super.onResume();

	  // Reapplied here because the system UI visibility flag can be cleared while the activity is
	  // in the background.
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
		  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	  }

   }

	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	    }
	}

   public void finish() {
      super.finish();
      // Removes the exit animation so the screen disappears immediately.
      overridePendingTransition(0, 0);
   }
   
   /**
    * Ignores what the message contains and always finishes the activity on the handler's thread.
    */
   private class FinishHandler extends Handler {
      public void handleMessage(final Message msg) {
         super.handleMessage(msg);
         closeActivity();
      }
   }
}
