/*
 * Builds the lock-screen view: a clock and date, a shimmering slide-to-unlock label, a sliding
 * panel of quick toggles for flashlight, Wi-Fi, Bluetooth, ringer and brightness, a notification
 * list and a small music player. The static inflate must run first, because it stores the context
 * and parent that onFinishInflate, show and hide all use. onFinishInflate binds every child view,
 * wires the click and seek-bar listeners, and on KitKat or later registers a receiver and asks the
 * listener service for the current notifications. show adds the view to the stored container,
 * refreshes the clock at once and registers a minute-tick receiver; hide reverses this and
 * releases the flashlight. ClockUpdateTask builds the time and date strings off the UI thread into
 * shared fields, then writes them to the views.
 */
package com.ln.lockscreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.ln.adapter.NotificationAdapter;
import com.ln.appinfo.AppInfo;
import com.ln.appinfo.NamedEntry;
import com.ln.controller.FlashlightController;
import com.ln.controller.MusicController;
import com.ln.lockscreen.LockScreenActivity;
import com.ln.lockscreen.UILApplication;
import com.ln.lockscreen.iphonelive.R;
import com.ln.service.NLService;
import com.ln.util.PrefsHelper;
import com.ln.util.SystemSettings;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Handles every tap itself: onClick compares the tapped view against the stored button fields by
 * identity.
 */
public class UnlockLayout extends RelativeLayout implements View.OnClickListener {
    private TextView timeView, amPmView, dateView;
    /**
     * Written by ClockUpdateTask.doInBackground and read afterwards by its onPostExecute, so a
     * value is only current once a task has completed.
     */
    private String timeText, amPmText, hourText, dayOfWeekInMonth, monthName, weekdayName, dayOfMonth;
    private RelativeLayout rootLayout;
    private SlidingUpPanelLayout slidingPanel;
    TextviewIos ringerLabel;
    private RecyclerView.LayoutManager notificationLayoutManager;
    private RecyclerView notificationList;
    private NotificationReceiver notificationReceiver;
    /**
     * Static and set by inflate, so every instance shares the context and parent passed last.
     * onFinishInflate reads appContext, so inflate must run before any inflation of this layout.
     */
    private static Context appContext;
    private static ViewGroup rootContainer;
    private ShimmerTextView slideToUnlockText;
    private ImageView flashlightButton;
    private ImageView wifiButton;
    private ImageView bluetoothButton;
    private ImageView ringerButton;
    private ImageView brightnessButton;
    ImageView clearNotificationButton;
    ImageView playButton;
    ImageView nextButton;
    ImageView previousButton;
    RelativeLayout musicLayout;
    ImageView musicTrackImage;
    ImageView musicButton;
    SeekBar brightnessSeekBar;
    TextView2 songNameView, artistView;
    /**
     * One controller per instance; hide calls release on it, so a layout shown again after hide
     * reuses a released controller.
     */
    FlashlightController flashlightController = new FlashlightController();
    private Shimmer shimmerAnimator;
    private Typeface thinTypeface,lightTypeface;
    public final String TAG=UnlockLayout.class.getSimpleName();
    /**
     * Loaded in onFinishInflate and read by setupNotificationList, so it must be assigned before
     * that call.
     */
    SharedPreferences preferences;
    NativeExpressAdView adView;
    CardView notificationCard;

    public UnlockLayout(Context context) {
        super(context);
    }

    public UnlockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Context and parent are stored before LayoutInflater.inflate() because onFinishInflate runs
     * inside that call and needs appContext. attachToRoot is false, so the view is added only by
     * show().
     */
    public static UnlockLayout inflate(Context context, ViewGroup parent) {
        appContext = context;
        rootContainer = parent;
        // The cast requires the root element of layout_unlock to be this class; any other root
        // throws ClassCastException here.
        return (UnlockLayout) LayoutInflater.from(context).inflate(R.layout.layout_unlock, parent, false);
    }

    /**
     * Requires a prior inflate for rootContainer and appContext. Calling it twice without hide
     * adds a view that already has a parent, which ViewGroup.addView rejects with an exception.
     */
    public void show() {
        rootContainer.addView(this);
        // Refreshes the clock immediately, since ACTION_TIME_TICK arrives only at the next minute
        // boundary.
        new ClockUpdateTask().execute();
        try {
            // A failed registration is only printed, so the toggle icons below are still updated.
            appContext.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the off states set an icon here; when Wi-Fi or Bluetooth is on, the icon already
        // set on the view is left as it is.
        if (!SystemSettings.isWifiEnabled(appContext))
            wifiButton.setImageResource((R.drawable.ic_signal_wifi_off_white_24dp));
        if (!SystemSettings.isBluetoothEnabled())
            bluetoothButton.setImageResource((R.drawable.ic_bluetooth_disabled_white_24dp));
        // The silent, vibrate and normal ringer modes map to mute, vibrate and loud. Any other
        // value leaves the icon and label as they were.
        int ringerMode = SystemSettings.getRingerMode(appContext);
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            ringerButton.setImageResource((R.drawable.ic_volume_off_white_24dp));
            ringerLabel.setText("Mute");
        } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            ringerButton.setImageResource((R.drawable.ic_vibration_white_24dp));
            ringerLabel.setText("Vibrate");
        } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            ringerButton.setImageResource((R.drawable.ic_volume_up_white_24dp));
            ringerLabel.setText("Loud");
        }
        // The seek bar maximum is 255 from onFinishInflate, so the current system brightness is
        // shown on the same 0 to 255 scale.
        brightnessSeekBar.setProgress(SystemSettings.getScreenBrightness(appContext));
        requestFocus();
        requestLayout();
    }

    /**
     * Re-runs the whole ClockUpdateTask on every minute tick, which also reloads both typefaces
     * and rewrites the sound preference.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                new ClockUpdateTask().execute();
            }
        }
    };

    /**
     * Unregistering a receiver that is not registered throws; that is caught so the view is still
     * removed and the flashlight released.
     */
    public void hide() {
        try {
            appContext.unregisterReceiver(timeTickReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootContainer.removeView(UnlockLayout.this);
        flashlightController.release();
        clearFocus();
    }

    /**
     * Runs inside LayoutInflater.inflate after all children exist, so findViewById succeeds here;
     * it depends on appContext already being set by inflate.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootLayout = (RelativeLayout) findViewById(R.id.rll_layout_unlock__rootview);

        timeView = (TextView) findViewById(R.id.txv_layout_unlock_time);
        dateView = (TextView) findViewById(R.id.txv_layout_unlock_day);
        slideToUnlockText = (ShimmerTextView) findViewById(R.id.stv_layout_unlock);
        amPmView = (TextView) findViewById(R.id.txv_layout_unlock_am);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.slu_layout_unlock);
        songNameView = (TextView2) findViewById(R.id.song_name);
        artistView = (TextView2) findViewById(R.id.artis);
        wifiButton = (ImageView) findViewById(R.id.sliding_l_wifi);
        bluetoothButton = (ImageView) findViewById(R.id.sliding_l_bluetooth);
        ringerButton = (ImageView) findViewById(R.id.sliding_l_ringer);
        brightnessButton = (ImageView) findViewById(R.id.action_l_brightness);
        flashlightButton = (ImageView) findViewById(R.id.sliding_l_flashlight);
        ringerLabel = (TextviewIos) findViewById(R.id.sliding_l_ringer_textview);
        clearNotificationButton = (ImageView) findViewById(R.id.clear_notification);
        brightnessSeekBar = (SeekBar) findViewById(R.id.sliding_l__brightness_seekBar);
        playButton = (ImageView) findViewById(R.id.play_song);
        nextButton = (ImageView) findViewById(R.id.next_song);
        previousButton = (ImageView) findViewById(R.id.pre_song);
        musicButton = (ImageView) findViewById(R.id.music);
        musicLayout = (RelativeLayout) findViewById(R.id.music_layout);
        musicTrackImage = (ImageView) findViewById(R.id.music_track);
        // The play button later casts this drawable to AnimationDrawable, so the resource must be
        // an animation list or those taps throw ClassCastException.
        musicTrackImage.setImageResource(R.drawable.std_player_current_playing_item);
        wifiButton.setOnClickListener(this);
        bluetoothButton.setOnClickListener(this);
        ringerButton.setOnClickListener(this);
        brightnessButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        clearNotificationButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);

        // Must come before setupNotificationList below, which reads the "notification" flag from
        // these preferences.
        preferences = appContext.getSharedPreferences("sharepreference", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
         adsPurchased = preferences.getBoolean("buyads", false);
        notificationCard=(CardView)findViewById(R.id.cardView_noti);

        // Matches the 0 to 255 range that onClick passes to setScreenBrightness (0 and 255).
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is not applied, so dragging to 5 leaves the brightness at
                // the last value above 10; nothing is applied while there is no LockScreenActivity
                // instance.
                if (progress > 10)
                    if (LockScreenActivity.getInstance() != null)
                        SystemSettings.setScreenBrightness(LockScreenActivity.getInstance(), progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Below KitKat notificationList stays null and notificationsEnabled stays false, which is
        // why onClick null-checks the list and closeMusicPlayer gates on the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setupNotificationList();
            notificationReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ln.NOTIFICATION_LISTENER_EXAMPLE");
            // Registered with NLService.PERMISSION, so only broadcasters holding that permission
            // reach NotificationReceiver.
            appContext.registerReceiver(notificationReceiver, filter, NLService.PERMISSION, null);
            Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
            i.putExtra("command", "list");
            // Asks the listener service for the current notifications; the reply comes back to
            // NotificationReceiver with the event "list".
            appContext.sendBroadcast(i, NLService.PERMISSION);
        }
        // When a track ends the controller handles the completion first, then the title and artist
        // labels are refreshed from its new current entry.
        musicController.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                musicController.onSongCompleted();
                updateSongInfo();
            }
        });
        // With no songs, both the player and its button are hidden, so the musicButton branch of
        // onClick can never open an empty player.
        if (musicController.songList.size()==0) {musicLayout.setVisibility(GONE);
            musicButton.setVisibility(GONE);
        }
    }

    /**
     * Sets notificationsEnabled from the "notification" preference, default false, and shows or
     * hides the list to match; closeMusicPlayer later relies on that flag.
     */
    public void setupNotificationList() {
        notificationList = (RecyclerView) findViewById(R.id.recyclerView);
        notificationLayoutManager = new LinearLayoutManager(appContext);
        notificationList.setLayoutManager(notificationLayoutManager);
        notificationsEnabled = preferences.getBoolean("notification", false);
        if (notificationsEnabled)
            notificationList.setVisibility(VISIBLE);
        else notificationList.setVisibility(GONE);
    }

    /**
     * Instance field initializers run during construction, before the inflater calls
     * onFinishInflate, so this controller already exists when onFinishInflate uses it.
     */
    MusicController musicController = new MusicController();

    /**
     * A view that matches none of the stored buttons falls through every branch and nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        if (v == flashlightButton) {
            // The controller's own isOn state decides the direction, and the icon is set to match
            // the new state.
            if (!flashlightController.isOn()) {
                flashlightController.setOn(true);
                flashlightButton.setImageResource((R.drawable.flashlight));

            } else {
                flashlightController.setOn(false);
                flashlightButton.setImageResource((R.drawable.flashlight_off));
            }
        } else if (v == ringerButton) {
            // After toggling, the mode is read back from the system, so the icon and label show
            // the mode actually in effect.
            SystemSettings.toggleRingerMode(appContext);
            int ringerMode = SystemSettings.getRingerMode(appContext);
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                ringerButton.setImageResource((R.drawable.ic_volume_off_white_24dp));
                ringerLabel.setText("Mute");
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                ringerButton.setImageResource((R.drawable.ic_vibration_white_24dp));
                ringerLabel.setText("Vibrate");
            } else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                ringerButton.setImageResource((R.drawable.ic_volume_up_white_24dp));
                ringerLabel.setText("Loud");
            }
        } else if (v == wifiButton) {
            // Reads the current Wi-Fi state and requests the opposite, setting the icon for the
            // requested state without waiting for the change.
            if (SystemSettings.isWifiEnabled(appContext)) {
                SystemSettings.setWifiEnabled(appContext, false);
                wifiButton.setImageResource((R.drawable.ic_signal_wifi_off_white_24dp));
            } else {
                SystemSettings.setWifiEnabled(appContext, true);
                wifiButton.setImageResource((R.drawable.ic_signal_wifi_4_bar_white_24dp));
            }
        } else if (v == bluetoothButton) {
            if (SystemSettings.isBluetoothEnabled()) {
                SystemSettings.setBluetoothEnabled(false);
                bluetoothButton.setImageResource((R.drawable.ic_bluetooth_disabled_white_24dp));
            } else {
                SystemSettings.setBluetoothEnabled(true);
                bluetoothButton.setImageResource((R.drawable.ic_bluetooth_white_24dp));
            }
        } else if (v == brightnessButton) {
            // A brightness above 120 drops to 0 with the auto icon, anything else jumps to 255:
            // for example 200 becomes 0 and 100 becomes 255.
            if (SystemSettings.getScreenBrightness(appContext) > 120) {
                SystemSettings.setScreenBrightness(LockScreenActivity.getInstance(), 0);
                brightnessButton.setImageResource((R.drawable.ic_brightness_auto_white_24dp));
            } else {
                SystemSettings.setScreenBrightness(LockScreenActivity.getInstance(), 255);
                brightnessButton.setImageResource((R.drawable.ic_brightness_medium_white_24dp));
            }
        } else if (v == clearNotificationButton) {
            // The clear button also closes the music player. If the player is open, it is hidden
            // and the list and its card come back when notifications are enabled; otherwise every
            // notification is cleared through the listener service.
            if (musicLayout.getVisibility() == View.VISIBLE) {
                closeMusicPlayer();
            } else {
                Intent i = new Intent("com.ln.NOTIFICATION_LISTENER_SERVICE_EXAMPLE");
                i.putExtra("command", "clearall");
                appContext.sendBroadcast(i, NLService.PERMISSION);
            }
        } else if (v == playButton) {
            // The icon and animation follow the state before playPause runs: while playing, the
            // play icon appears and the record animation stops, then playPause toggles. Posting to
            // the image view queues the start or stop on its message queue.
            if (musicController.mediaPlayer.isPlaying()) {
                playButton.setImageResource(R.drawable.ic_play_music);
                musicTrackImage.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AnimationDrawable) musicTrackImage.getDrawable()).stop();
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.ic_pause_music);
                musicTrackImage.post(new Runnable() {
                    @Override
                    public void run() {
                        ((AnimationDrawable) musicTrackImage.getDrawable()).start();
                    }
                });
            }
            musicController.playPause();
            updateSongInfo();
        } else if (v == nextButton) {
            // Next and previous show the pause icon whatever the state before the tap.
            playButton.setImageResource(R.drawable.ic_pause_music);
            musicController.next();
            updateSongInfo();
        } else if (v == previousButton) {
            playButton.setImageResource(R.drawable.ic_pause_music);
            musicController.previous();
            updateSongInfo();
        } else if (v == musicButton) {
            // This button switches between the music player and the notification list. Opening the
            // player also hides the notification card; closing it shows the card again.
            if (musicLayout.getVisibility() == View.VISIBLE) {
                closeMusicPlayer();
            } else {
                // The labels are filled before the player becomes visible so it never shows stale
                // text.
                updateSongInfo();
                musicLayout.setVisibility(View.VISIBLE);
                if (notificationList != null)
                    notificationList.setVisibility(GONE);
                notificationCard.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Releases both receivers and stops playback when the view leaves the window. The tick
     * receiver goes last, as hide() may already have released it and that throws. Any exception
     * here is ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            appContext.unregisterReceiver(notificationReceiver);
            musicController.stopPlayback();
            appContext.unregisterReceiver(timeTickReceiver);
        } catch (Exception ignored) {
        }
    }


    /**
     * Acts only on the "list" event and builds a new adapter from UILApplication.entries each
     * time, replacing the list's previous adapter; any exception while doing so is ignored.
     */
    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("notification_event");
            if (event.equals("list")) {
                try {
                    final ArrayList<AppInfo> entries = UILApplication.entries;
                    notificationAdapter = new NotificationAdapter( appContext, entries);
                    notificationList.setAdapter(notificationAdapter);
                    if (entries.size() > 3&&notificationList.getVisibility()==VISIBLE)
                        adView.isLoading();
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Computes the clock strings and loads the typefaces in doInBackground, storing them in the
     * outer fields; onPostExecute then applies them to the views.
     */
    private class ClockUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Created on the first run only and reused on every later refresh.
            if (shimmerAnimator == null)
                shimmerAnimator = new Shimmer();
            thinTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Roboto-Thin.ttf");
            lightTypeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/Roboto-Light.ttf");
            Calendar cal = Calendar.getInstance();
            int weekInMonthValue = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            int hourValue = cal.get(Calendar.HOUR);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            dayOfMonth=String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            dayOfWeekInMonth = String.valueOf(weekInMonthValue);
            hourText = String.valueOf(hourValue);

            // Default 12-hour text: at 21:05 this gives "9:05", and the pattern "a" gives the
            // AM/PM marker, such as "PM" in an English locale.
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
            Date date = new Date();
            timeText = sdf.format(date);

            sdf = new SimpleDateFormat("a");
            amPmText = sdf.format(date);
            // TimeFormat "Yes" selects "H:mm", a 24-hour clock running 0 to 23, so 21:05 stays
            // "21:05" and 00:05 shows as "0:05". The AM/PM text is then empty. Any other value
            // keeps the 12-hour text.
            if (PrefsHelper.getPref(appContext, "TimeFormat").equalsIgnoreCase("Yes")) {
                Date date2 = new Date();
                SimpleDateFormat sdf2 = new SimpleDateFormat("H:mm");
                timeText = sdf2.format(date2);
                amPmText = "";
            }
            // "No" recomputes the same 12-hour text from a new Date; any value other than "Yes" or
            // "No" keeps the text computed above. Both checks ignore case.
            if (PrefsHelper.getPref(appContext, "TimeFormat").equalsIgnoreCase("No")) {
                Date date2 = new Date();
                sdf = new SimpleDateFormat("h:mm");
                timeText = sdf.format(date2);
                sdf = new SimpleDateFormat("a");
                amPmText = sdf.format(date2);
            }
            // Four or more M letters give the full month name, for example "March"; "EEEE" below
            // likewise gives the full weekday, such as "Monday".
            sdf = new SimpleDateFormat("MMMMMMMMM");
            monthName = sdf.format(cal.getTime());
            SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
            weekdayName=weekdayFormat.format(new Date());
            // Every clock refresh stores "onsound" as true in the "dovui" preferences.
            saveSoundSetting(appContext, true);
            return null;
        }

        public void saveSoundSetting(Context context, boolean value) {
            final SharedPreferences preferences = context.getSharedPreferences("dovui", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("onsound", value);
            // commit writes synchronously, which blocks only the background thread this runs on.
            editor.commit();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so this Handler is bound to the main looper
            // and the runnable runs there later, where touching the views is allowed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // run() is called directly, so this executes on the handler's thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //set text dynamical input
                            if (PrefsHelper.getPref(appContext, "name").equalsIgnoreCase("0")) {
                                slideToUnlockText.setText("> Slide to Unlock");
                            } else {

                                slideToUnlockText.setText(PrefsHelper.getPref(appContext, "name"));
                            }
                            //hiệu ứng chữ v
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                shimmerAnimator.setDuration(2000);
                                shimmerAnimator.start(slideToUnlockText);
                            }
                            timeView.setTypeface(thinTypeface);
                            // Outside Vietnamese the date reads weekday, month, day, as in
                            // "Monday, March 3", with the light typeface; in Vietnamese the day
                            // precedes the month and the date and unlock label keep their current
                            // typefaces.
                            boolean isVietnamese = Locale.getDefault().getLanguage().equals("vi");
                            timeView.setText(timeText);
                            amPmView.setText(String.valueOf(amPmText));
                            if (!isVietnamese) {
                                dateView.setText(weekdayName + ", " + monthName + " " + dayOfMonth );
                                dateView.setTypeface(lightTypeface);
                                slideToUnlockText.setTypeface(lightTypeface);
                            } else {
                                dateView.setText(weekdayName + ", " + dayOfMonth + " " + monthName);
                            }
                        }
                    }).run();
                }
            });
        }
    }



    /**
     * Hides the music player; the notification list and its card come back when notifications
     * are enabled.
     */
    private void closeMusicPlayer() {
        musicLayout.setVisibility(View.GONE);
        // The flag is false before KitKat, so the null notificationList is never touched there.
        if (notificationsEnabled) {
            notificationList.setVisibility(VISIBLE);
            notificationCard.setVisibility(VISIBLE);
        }
    }

    /**
     * Refreshes the two labels from the controller's current entry: its title and its artist.
     */
    public void updateSongInfo(){
        // Uses the controller's current entry directly, with no check for a missing entry.
        NamedEntry info =musicController.getCurrentSong();

        songNameView.setText(info.getTitle());
        artistView.setText(info.getSubtitle());

    }

    /**
     * Set only by setupNotificationList; adsPurchased comes from the "buyads" preference in
     * onFinishInflate.
     */
    boolean notificationsEnabled = false;
    boolean adsPurchased = false;
    NotificationAdapter notificationAdapter;



}
