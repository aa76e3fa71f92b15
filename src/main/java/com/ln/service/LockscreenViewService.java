/*
 * Draws the lock screen as a full-screen system overlay added through WindowManager instead of as
 * an activity window. onCreate takes down any overlay left by an earlier instance, then
 * setupLayoutParams, inflateView and attachView build the window parameters, inflate the view and
 * add it; attachView then binds child views and calls setUpContent to fill in carrier name,
 * battery state and a ViewPager. The overlay view, window manager and context are static, so the
 * static removeLockView can take the overlay down from other classes, such as the call receiver.
 * Swiping the pager fully onto page 0 unlocks when no passcode is set: it plays a sound, vibrates,
 * removes the overlay and stops the service.
 */
package com.ln.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ln.adapter.ViewpagerAdapter;
import com.ln.util.LockScreenHelper;
import com.ln.util.PrefsHelper;
import com.ln.util.VibrationHelper;
import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.iphonelive.R;
import com.ln.view.MultiTouchView;

@SuppressLint("NewApi") public class LockscreenViewService extends Service {

    private AudioManager audioManager = null;
    private TextView txt_network = null;
    private TextView txt_battery = null;
    private FrameLayout img_background = null;
    private ImageView img_network = null;
    private ImageView img_battery = null;
    private ViewPager vpg_viewpager = null;
    private ViewpagerAdapter viewpagerAdapter = null;
    private FrameLayout frb_blur = null;
    private MultiTouchView giv_background_blur = null;

    private Bitmap bmBattery = null;
    private WindowManager.LayoutParams layoutParams;
    
    private LayoutInflater layoutInflater = null;
    /**
     * Static so the static removeLockView can reach it; null before inflateView runs and after
     * removeLockView or onCreate clears it.
     */
    private static View lockView;
    /**
     * mPasscodeFlag is filled from LockScreenHelper's device-secure check in setupLayoutParams
     * and, together with mPendingFlag, picks the window flags there.
     */
    private boolean mPasscodeFlag = false, mPendingFlag = false;

    /**
     * Holds this service as a context, kept statically, for the preference reads in the page
     * listener and for MediaPlayer and vibration.
     */
    private static Context mAppContext = null;
    private static WindowManager mWindowManager = null;
    private int screenWidth = 0, screenHeight = 0;

    Typeface lightTypeface;
    Typeface helveticaTypeface;
    FrameLayout fireworkLayout;

    private float alpha_background = 0;
    private static int count;
    /**
     * Set in onCreate and returned by getInstance; nothing in this class sets it back to null.
     */
    private static LockscreenViewService mInstance = null;

    public LockscreenViewService() {
        // a lock view an earlier instance left attached is kept, so that onCreate removes it
        count = 0;
    }

    /**
     * If any of the three pieces is null nothing is added and setUpContent never runs, which also
     * leaves the battery receiver unregistered; that is why onDestroy guards the unregister call.
     */
    private void attachView(){

        if(mWindowManager != null && lockView != null && layoutParams != null) {
            hideSystemUi();
            mWindowManager.addView(lockView, layoutParams);
            bindViews();
            setUpContent();
        }
    }

    public static LockscreenViewService getInstance(){
        return mInstance;
    }

    /**
     * TYPE_SYSTEM_ERROR puts the window above other apps and needs the system overlay permission;
     * MATCH_PARENT in both directions and a translucent pixel format make it cover the screen with
     * see-through areas allowed.
     */
    private void setupLayoutParams(){

        mPasscodeFlag = LockScreenHelper.getInstance(mAppContext).isDeviceSecure();

        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Assigning flags replaces, not adds to, the FLAG_NOT_FOCUSABLE passed to the constructor,
        // so the window keeps only the one flag set here. On Lollipop and later, a secure device
        // with mPendingFlag true gets a translucent status bar; any other case draws the system
        // bar backgrounds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            if(mPasscodeFlag && mPendingFlag){
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }

            else{
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        }

        else{
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // A window manager still held from an earlier call is reused; it is cleared only by
        // removeLockView or by onCreate.
        if(mWindowManager == null)
            mWindowManager = (WindowManager)mAppContext.getSystemService(Service.WINDOW_SERVICE);

    }

    /**
     * The inflater and the static view are created once; a view still held is reused, not inflated
     * again.
     */
    private void inflateView(){

        if(layoutInflater == null){
            layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        if(lockView == null){
            // Inflating with a null parent drops the root's layout attributes, so the window's own
            // LayoutParams decide its size.
            lockView = layoutInflater.inflate(R.layout.layout_lock_screen,null);
        }
    }

    private void bindViews(){

        img_background = (FrameLayout) lockView.findViewById(R.id.frl_layout_lock_screen_background);
        frb_blur = (FrameLayout) lockView.findViewById(R.id.frl_layout_lock_screen_blurbackground);
        giv_background_blur = (MultiTouchView) lockView.findViewById(R.id.giv_layout_lockscreen_blurbackground);
        img_network = (ImageView) lockView.findViewById(R.id.img_layout_lockscreen_network);
        txt_network = (TextView) lockView.findViewById(R.id.txv_layout_lockscreen_network);
        txt_battery = (TextView) lockView.findViewById(R.id.txv_layout_lockscreen_bettery);
        img_battery = (ImageView) lockView.findViewById(R.id.img_layout_lockscreen_bettery);
        vpg_viewpager = (ViewPager) lockView.findViewById(R.id.vpg_layout_lockscreen_bettery);
        fireworkLayout = (FrameLayout)lockView.findViewById(R.id.firework);

    }

    private final int swipeThreshold = 50;

    /**
     * Returns false and does nothing when no window manager or view is held. Otherwise it finishes
     * LockScreenActivity, detaches the view and clears both statics, so a second call returns
     * false and the next attach fetches a new window manager.
     */
    public static boolean removeLockView(){
        
        if(mWindowManager != null  &&  lockView != null){

            if(LockScreenActivity.getInstance() != null){
                LockScreenActivity.getInstance().finish();
            }

            mWindowManager.removeView(lockView);

            lockView = null;
            mWindowManager = null;

            return true;
        }

        return false;
    }

    /**
     * On KitKat and later the second call replaces the fullscreen-only flags with immersive ones
     * that also hide the navigation bar. Non-sticky immersive flags are cleared once the user
     * brings the bars back, which is why the pager's touch listener calls this again.
     */
    public void hideSystemUi(){

        try{

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |  View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }

        }

        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a battery icon from the level: below 25 gives battery1, 25 to 49 battery2, 50 to 74
     * battery3, and 75 or more battery4; for example, level 60 unplugged shows battery3. Any
     * nonzero plugged value shows the charging icon instead. The text is the raw level followed by
     * a percent sign, without reading the scale extra.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which falls into the lowest icon range.
            int level = intent.getIntExtra("level", 0);
            int plugged = intent.getIntExtra("plugged", 0);

            if (plugged == 0) {
                if (level < 25) {
                    bmBattery = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery1)).getBitmap();
                    img_battery.setImageBitmap(bmBattery);
                    txt_battery.setText(level + "%");
                }
                else if ((level >= 25) && (level < 50)) {
                    bmBattery = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery2)).getBitmap();
                    img_battery.setImageBitmap(bmBattery);
                    txt_battery.setText(level + "%");
                }
                else if ((level >= 50) && (level < 75)) {
                    bmBattery = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery3)).getBitmap();
                    img_battery.setImageBitmap(bmBattery);
                    txt_battery.setText(level + "%");
                }
                else {
                    bmBattery = ((BitmapDrawable) getResources().getDrawable(R.drawable.battery4)).getBitmap();
                    img_battery.setImageBitmap(bmBattery);
                    txt_battery.setText(level + "%");
                }
            }
            else {
                bmBattery = ((BitmapDrawable)getResources().getDrawable(R.drawable.battery_charging)).getBitmap();
                img_battery.setImageBitmap(bmBattery);
                txt_battery.setText(level + "%");
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {

        mAppContext = LockscreenViewService.this;

        mInstance = this;

        PrefsHelper.initPrefs(mAppContext);

        super.onCreate();

        // Static state can outlive a destroyed instance, so an overlay still held from an earlier
        // run is detached and all view state reset before a new one is built.
        if (mWindowManager != null) {

            if (lockView != null)
                mWindowManager.removeView(lockView);

            mWindowManager = null;
            layoutParams = null;
            layoutInflater = null;
            lockView = null;

        }

        // The order matters: attachView needs the layout params and window manager from
        // setupLayoutParams and the view from inflateView.
        setupLayoutParams();
        inflateView();
        attachView();
    }

    @Override
    public void onDestroy() {

        // Unregistering a receiver that was never registered throws, which happens when attachView
        // skipped setUpContent; the exception is caught so destruction continues.
        try{
            unregisterReceiver(batteryReceiver);
        }

        catch(Exception e){
            e.printStackTrace();
        }

        super.onDestroy();

        // Only the activity is finished here; the overlay is removed by removeLockView, which
        // callers run before stopping the service.
        if(LockScreenActivity.getInstance()!=null){
            LockScreenActivity.getInstance().finish();
        }
    }

    public void setUpContent(){

        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/lightfont.otf");

        helveticaTypeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");

        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        // The operator name can be empty when the device is not registered on a network.
        txt_network.setText(telephonyManager.getNetworkOperatorName());

        txt_network.setTypeface(helveticaTypeface);
        txt_battery.setTypeface(helveticaTypeface);

        // ACTION_BATTERY_CHANGED is sticky, so batteryReceiver runs at once with the current state
        // and then on every change until onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        PrefsHelper.getPref(mAppContext,"imageid");

        // LockScreenActivity.gameView must exist and have no parent yet, since addView throws on a
        // view already attached elsewhere.
        fireworkLayout.addView(LockScreenActivity.gameView);

        audioManager = (AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);

        viewpagerAdapter = new ViewpagerAdapter(this);

        vpg_viewpager.setAdapter(viewpagerAdapter);

        // The pager opens on page 1, leaving the unlock page 0 to its left; the limit of 2 keeps
        // up to two pages on each side alive.
        vpg_viewpager.setCurrentItem(1);

        vpg_viewpager.setOffscreenPageLimit(2);

        // Returning false leaves the touch to the pager, so swiping still works while the system
        // bars are hidden again on every touch.
        vpg_viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSystemUi();
                return false;
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The blur layer starts fully transparent and is faded in by the scroll handler below.
            frb_blur.setAlpha(0);
        }

        vpg_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // With position 0 the offset runs from 0, page 0 fully shown, to 1, page 1 fully
                // shown. Halfway through, at 0.5, the background alpha becomes 0.5 without a
                // passcode; with one, the blur gets (int)(255 * 0.5) = 127 and its frame alpha
                // 0.5.
                if(position == 0) {


                    // Offsets of 0.95 and above snap to 1, so the last few pixels of travel
                    // already show the page-1 look in full.
                    if(positionOffset >= 0.95){
                        positionOffset = 1;
                    }

                    if(PrefsHelper.getPref(mAppContext, "SetPasscode").equalsIgnoreCase("No")){
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                            img_background.setAlpha(positionOffset);
                        }

                    }

                    else {

                        int alphaBackground = (int) (255 * positionOffset);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                            giv_background_blur.setAlphaBackground(alphaBackground);

                            frb_blur.setAlpha(1 - positionOffset);
                        }


                    }

                    // Unlock happens only once page 0 has fully settled, with both the pixel
                    // offset and the fraction at zero, and only when no passcode is set.
                    if (position == 0 && positionOffsetPixels == 0 && positionOffset == 0) {

                        if(PrefsHelper.getPref(mAppContext, "SetPasscode").equalsIgnoreCase("No") ) {
                            if(PrefsHelper.getPref(mAppContext, "Screen_Sound").equalsIgnoreCase("Yes")){
                                // MediaPlayer.create returns null when the resource cannot be
                                // prepared; the completion listener releases each player, since a
                                // new one is created per unlock.
                                MediaPlayer mp = MediaPlayer.create(mAppContext, R.raw.unlock);
                                if (mp != null) {
                                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer player) {
                                            player.release();
                                        }
                                    });
                                    mp.start();
                                }
                            }


                            if(PrefsHelper.getPref(mAppContext, "Vibrate").equalsIgnoreCase("Yes")){
                                VibrationHelper.vibrateLong(mAppContext);
                            }

                            // The overlay is removed first, clearing the statics; stopSelf then
                            // ends the service even when no activity instance exists, and
                            // onDestroy unregisters the battery receiver.
                            removeLockView();
                            if(LockScreenActivity.getInstance()!=null){
                                stopService(new Intent(LockScreenActivity.getInstance(), LockscreenViewService.class));
                                LockScreenActivity.getInstance().finish();
                            }
                            stopSelf();
                        }
                    }

                    if (position == 1 && positionOffsetPixels == 0 && positionOffset == 0) {

                        if (position == 1){

                            if (!PrefsHelper.getPref(mAppContext, "SetPasscode").equalsIgnoreCase("No")) {


                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                                    giv_background_blur.setAlphaBackground(255);

                                    frb_blur.setAlpha(0);
                                }
                            }


                            else {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

                                    img_background.setAlpha(1f);

                                }
                            }
                        }
                    }


                }
            }

            @Override
            public void onPageSelected(int position) { }
        });
    }

}
