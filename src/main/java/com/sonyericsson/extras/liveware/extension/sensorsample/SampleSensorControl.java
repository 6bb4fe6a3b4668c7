/*
 * Watch control that reads the accessory accelerometer, counts wrist flips to switch between a
 * "waiting" and an "active" state, and in the active state starts an app when the wrist tilts.
 * Sensor events go to mListener, which sets the position flags and counters. myRunnable runs every
 * tickTime ms, counts those values down and turns the watch screen on or off. myClock redraws
 * every minute, and updateDisplay draws a full bitmap for the watch on each call. onResume
 * registers the listener, restores the saved state and starts both loops. stopWork undoes this.
 * WIDTH, HEIGHT and appRunning are static, so every instance shares them.
 */
package com.sonyericsson.extras.liveware.extension.sensorsample;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvenex.imaging.canvasItems;
import com.renvenex.smartWatchActivate.R;
import com.renvenex.util.timeFuncs;
import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensor;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEvent;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorEventListener;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorException;
import com.sonyericsson.extras.liveware.extension.util.sensor.AccessorySensorManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SampleSensorControl extends ControlExtension {

    /**
     * Pixel sizes for the two supported layouts, "smw1" and "smw2".
     */
    public static int smw1Width = 128;
    public static int smw1Height = 128;

    public static int smw2Width = 220;
    public static int smw2Height = 176;

    /**
     * Static, so the constructor of the most recently built control sets the size for all
     * instances.
     */
    public static int WIDTH = smw1Width;
    public static int HEIGHT = smw1Height;

    private SharedPreferences preferences;

    private String currentWatch = "smw1";

    /** Bitmap config type. */
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;

    /** Sensor manager used to interact with the accessory sensor API. */
    private AccessorySensorManager manager;

    /** The accelerometer sensor of the accessory. */
    private AccessorySensor mSensor = null;

    private Handler h = new Handler();
    /** sensor objects and variables **/

    private AccessorySensorEvent sensorEvent;
    private SensorManager sensMngr;
    private Float lastX = 0.0f;
    private Float lastY = 0.0f;
    private Float lastZ = 0.0f;
    private Float currentX = 0.0f;
    private Float currentY = 0.0f;
    private Float currentZ = 0.0f;
    private SoundPool soundPool;
    private int blastID;
    private int generatorID;
    private int lightID;
    private int harderID;
    private int hardestID;
    boolean loaded = false;
    float volume = 0.0f;
    private int generatorStreamId;
    private boolean soundPaused = false;
    private Integer kiCount = 0;
    private Integer watchVibCount = 0;
    /**
     * Period of myRunnable in milliseconds. Every counter below that myRunnable decrements is
     * measured in these ticks.
     */
    private Integer tickTime = 100;
    private boolean vibrating = true;
    private Integer kiBuilt = 0;
    private Integer kiSoundPlaying = 0;
    private Vibrator v;
    private Boolean vibrationOn = false;

    private Boolean armMoving = false;
    private Context ctxt;

    private List<Float> xMap = new ArrayList<Float>();
    private List<Float> yMap = new ArrayList<Float>();
    private List<Float> zMap = new ArrayList<Float>();

    private String xDirection = "";
    private String yDirection = "";
    private String zDirection = "";

    /**
     * After an activation or a launch, pauseTrack is set to maxWait, so sensor handling is skipped
     * for 15 ticks, about 1.5 s.
     */
    private Integer maxWait = 15;
    private Integer pauseTrack = 0;
    private Integer pauseTime = 5;

    /**
     * Either "waiting" or "active". activate flips it and saves it under "activationState".
     */
    private String state = "waiting";


    PowerManager.WakeLock wl = null;



    private int soundCount = 0;

    /** Used for canvas */
    private Bitmap sharedBitmap;

    /** Used for canvas to get bitmap */
    private Canvas sharedCanvas;

    private canvasItems canvFuncs = new canvasItems();

    private timeFuncs timeFunc = new timeFuncs();

    private Boolean trialExpired = false;

    private Integer screenOffWait = 0;
    /**
     * Ticks out of the raised position before the screen turns off: 20 ticks is about 2 s on
     * "smw1", and 30 ticks is about 3 s on "smw2".
     */
    private Integer SCREENOFFWAIT = 20;

    private Boolean screenOn = false;
    private Integer screenOnWait = 0;

    /**
     * Number of full flip cycles needed to toggle activation: 3, or 2 on "smw2".
     */
    private Integer ITERATIONS = 3;

    private Boolean screenInActivePosition = false;

    /**
     * 0 until z reaches 7, then 1 until z falls to 3.1 or below; each return to 0 completes one
     * flip cycle.
     */
    private int moveState = 0;

    private int check = 0;
    private int iterations = 0;
    private int checkState = 0;

    private Bitmap redImage;
    private Bitmap greenImage;

    private String direction = "";

    /**
     * Set when the watch is raised (z above 9.2) and cleared by a launch, so each raise allows at
     * most one launch.
     */
    private Boolean activationReady = false;

    private long useDays = 0;

    /**
     * Static flag shared by every instance; both loops repost themselves only while it is true.
     */
    public static boolean appRunning = false;

    private Boolean Upgraded = false;
    private String packageName = "";

    /**
     * Top-left touch zone, over the red or green state icon drawn at (5,5); Rect.contains takes x
     * from -20 to 49 and y from 0 to 29.
     */
    private Rect sActionButton1Rect =new Rect(-20,0,50,30);

    /**
     * Set to 10 by activate, so flip counting and launches stay off for about 1 s (10 ticks) after
     * a toggle.
     */
    private Integer activationPause = 0;

    /**
     * Create control
     *
     * @param hostAppPackageName Package name of host application.
     * @param context The context.
     */
    SampleSensorControl(String hostAppPackageName, Context context) {
        super(context, hostAppPackageName);
        output("package = '" + hostAppPackageName + "'");
        // Only this host package gets the "smw2" size, a longer screen-off delay and fewer flip
        // cycles; any other host uses "smw1".
        if(hostAppPackageName.equals("com.sonymobile.smartconnect.smartwatch2")){
            currentWatch = "smw2";
            WIDTH = smw2Width;
            HEIGHT = smw2Height;
            SCREENOFFWAIT = 30;
            ITERATIONS = 2;
            output("smw2 has been set");
        }else{
            currentWatch = "smw1";
            WIDTH = smw1Width;
            HEIGHT = smw1Height;
        }
        ctxt = context;
        manager = new AccessorySensorManager(context, hostAppPackageName);
        mSensor = manager.getSensor("Accelerometer");
        sensMngr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // try-with-resources closes both raw streams after decoding. If opening fails, the icons
        // stay null.
        try (InputStream red = ctxt.getResources().openRawResource(R.drawable.radio_button_red_icon);
             InputStream green = ctxt.getResources().openRawResource(R.drawable.radio_button_green_icon)) {

            redImage = BitmapFactory.decodeStream(red);

            greenImage = BitmapFactory.decodeStream(green);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles between "waiting" and "active" and restarts the gesture state. Every path that calls
     * it, including onResume, runs after onResume has assigned preferences.
     */
    public void activate(Boolean vibrate){

        SharedPreferences.Editor editor = preferences.edit();
        output("ACTIVATED!!!! iteratino = "+iterations);
        iterations = 0;
        moveState = 0;
        activationPause = 10;
        output("Activated!!");
        // Any state other than "waiting" goes back to "waiting", so two calls in a row return to
        // the starting state.
        if(state == "waiting"){
            state = "active";
            editor.putString("activationState", state);
        }else{
            state = "waiting";
            editor.putString("activationState", state);
        }

        // commit writes synchronously, so a later onResume reads the new value.
        editor.commit();

        // Pauses sensor handling for maxWait ticks so the flip that caused the toggle is not
        // counted again.
        pauseTrack = maxWait;
        updateDisplay(null);
        if(vibrate){
            startVibrator(1000, 100, 1);
        }
        clearMaps();

    }

    /**
     * Does nothing if the screen is already off. updateDisplay then draws an empty bitmap, because
     * screenOn is now false.
     */
    private void turnScreenOff(){
        if(screenOn){
            output("turning screen off");
            screenOn = false;
            setScreenState(1);
            updateDisplay(null);
            screenOnWait = 0;
        }
    }

    /**
     * Rearms screenOffWait with the full delay each time the screen comes on.
     */
    private void turnScreenOn(){
        if(!screenOn){
            output("turning screen on");
            setScreenState(2);
            screenOn = true;
            updateDisplay(null);
            screenOffWait = SCREENOFFWAIT;
        }
    }

    private Runnable screenOnWaitRunnable = new Runnable() {
    @Override
    public void run() {


    }
    };

    /**
     * Starts the app stored under "package", or the web-search action when none is set, and wakes
     * the phone for about 10 s to do it.
     */
    private void launchApp(){

        iterations = 0;
        // The wake lock is taken only when none is held. releaseWake drops it and clears wl so a
        // later launch can take it again.
        if(wl == null){
            PowerManager pm = (PowerManager)ctxt.getSystemService(Context.POWER_SERVICE);
                wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE), "My_App");
                wl.acquire();
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);

        packageName = preferences.getString("package", "default");

        // "default" is also the fallback when the key is missing, so with no stored choice the
        // web-search action starts.
        if(packageName.equals("default")){

            Intent intent = new Intent("android.speech.action.WEB_SEARCH");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctxt.startActivity(intent);

        }else{

            // Nothing is started when the chosen app is gone or has no launcher activity.
            Intent launch = ctxt.getPackageManager().getLaunchIntentForPackage(packageName);
            if(launch != null){
                ctxt.startActivity(launch);
            }

        }

        // Each launch posts its own release. The first one to run releases the lock; the ones
        // after it see wl as null and do nothing.
        h.postDelayed(releaseWake, 10000);

    }

    private Runnable releaseWake = new Runnable() {
    @Override
    public void run() {

            if (wl != null) {
                wl.release();
                wl = null;
            }

    }
    };


    /**
     * Runs on every accessory accelerometer event; values[0..2] are x, y and z. Nothing past
     * reading the values runs while pauseTrack is above 0.
     */
    private final AccessorySensorEventListener mListener = new AccessorySensorEventListener() {

        @Override
        public void onSensorEvent(AccessorySensorEvent mySensorEvent) {

            sensorEvent = mySensorEvent;

            float[] values = sensorEvent.getSensorValues();

            currentX = values[0];
            currentY = values[1];
            currentZ = values[2];

            // check to see if action already being performed in watch
            if(pauseTrack <= 0){

                // A z reading above 9.2 is taken as the watch raised face up. It also rearms the
                // screen-off delay, while any lower reading restarts the 5-tick screen-on delay.
                if(currentZ > 9.2){
                    screenInActivePosition = true;
                    activationReady = true;
                    screenOffWait = SCREENOFFWAIT;
                }else{
                    screenInActivePosition = false;
                    screenOnWait = 5;
                }

                // While the screen is off, flips are not counted and any partial count is dropped.
                if(!screenOn){
                    moveState = 0;
                    iterations = 0;
                }else{
                    if(activationPause <= 0){

                        // Example on "smw1": the z readings 8, 2, 8, 2, 8, 2 give three 1-to-0
                        // transitions, so iterations reaches 3 and activate(true) runs.
                        if(currentZ >= 7 && moveState == 0){

                            moveState = 1;

                        }else if(currentZ <= 3.1 && moveState == 1){

                            moveState = 0;
                            iterations = iterations + 1;
                            output("iterations = "+ iterations);
                            if(iterations >= ITERATIONS){
                                output("ITERATION ACTICATION!!");
                                activate(true);
                            }

                        }

                        lastZ = currentZ;


                    }
                }

                // Launching needs the active state, a fresh raise (activationReady), the end of
                // the toggle cooldown and an x reading above 8.
                if(state == "active"){

                    if(activationReady && (activationPause <= 0)){

                        if(currentX > 8){

                            activationReady = false;

                            launchApp();
                            startVibrator(100, 100, 1);

                            // Pausing here stops one long tilt from launching again on the events
                            // that follow.
                            pauseTrack = maxWait;
                            clearMaps();

                        }

                    }

                }



            }


        }
    };

    /**
     * Replaces the sample lists with new empty ones instead of clearing the old lists in place.
     */
    private void clearMaps(){

        xMap = new ArrayList<Float>();
        yMap = new ArrayList<Float>();
        zMap = new ArrayList<Float>();

    }

    /**
     * Main timer, reposted every tickTime ms while appRunning is true. It counts down the
     * cooldowns and moves the screen on or off from the position flags that mListener sets.
     */
    private Runnable myRunnable = new Runnable() {
    @Override
    public void run() {

            if(activationPause > 0){
                activationPause --;
            }

                    // While raised, the screen turns on once screenOnWait reaches 0. mListener
                    // sets it to 5 on each lower reading, so the screen comes on about 0.5 s after
                    // the last lowered event.
                    if(screenInActivePosition){

                        if(screenOnWait > 0){

                            screenOnWait --;

                        }

                        if(screenOnWait <= 0 ){

                            turnScreenOn();

                        }

                    }else{

                        if(screenOffWait > 0){

                            // The screen turns off on the tick when the count is 1, so a count of
                            // 20 turns it off on the 20th tick and then leaves it at 0.
                            if(screenOffWait == 1){

                                turnScreenOff();

                            }
                            screenOffWait --;

                        }

                    }


                    if(pauseTrack > 0){
                        pauseTrack --;
                    }else if(screenOn && (pauseTrack == 0) ){

                    }

            // After appRunning goes false, the next tick stops the control and runs stopWork,
            // which may already have run.
            if(appRunning){
                h.postDelayed(this, tickTime);
            }else{
                stop();

                stopWork();

            }
    }
    };

    private void output(String str){
        Log.d("renvenex", str);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.extras.liveware.aef.control.Control#onResume()
     */
    @Override
    public void onResume() {

        Log.d(SampleExtensionService.LOG_TAG, "Starting control");

        // stopWork drops the sensor, so a control resumed after a pause gets it again.
        if(mSensor == null){
            mSensor = manager.getSensor("Accelerometer");
        }

        if(mSensor != null){
            try {
                // Interrupt mode: mListener is called when the accessory sends data. A failure is
                // only logged, and the control then runs without sensor input.
                mSensor.registerInterruptListener(mListener);
            } catch (AccessorySensorException e) {
                Log.d(SampleExtensionService.LOG_TAG, "Failed to register listener");
            }
        }

        // Assigned here and nowhere else; activate depends on it.
        preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);

        Upgraded = preferences.getBoolean("Upgraded", false);
        String lastActive = preferences.getString("activationState", "waiting");
        output("lastActive = "+ lastActive);

        // activate toggles. A new control starts at "waiting", so this restores "active" without
        // vibrating; a control that is already active is left so when resumed again.
        if(lastActive.equals("active") && state == "waiting"){
            output("activating now!!");
            activate(false);
        }

       // Only the first resume while appRunning is false starts the loops. A later resume skips
       // this, so no second copy of each runnable is posted.
       if(!appRunning){
            output("resuming app now");
            appRunning = true;

            if(currentWatch == "smw2"){
                SampleExtensionService.startNotification();
            }

            Boolean runApp = true;

            // Trial check for builds that are not Upgraded. A value above 14 from getTrialTime
            // marks the trial as expired, forces the screen flag on and keeps both loops from
            // starting.
            if(!Upgraded){

                useDays = timeFunc.getTrialTime(ctxt, "smartWatchActivate");

                if(useDays > 14){
                    screenOn = true;
                    trialExpired = true;
                    runApp = false;
                }

                // Turns days used into days left: 10 used shows 4. With 20 used it is 6, but the
                // expired screen is shown instead.
                useDays = Math.abs(14 - useDays);

            }


                // The clock first draws 100 ms after resume, then once a minute.
                if(runApp){

                    h.postDelayed(myRunnable, tickTime);
                    h.postDelayed(myClock, 100);

                }

       }
       // Runs on every resume, so the screen comes on even when the loops were already running.
       turnScreenOn();
       updateDisplay(null);

    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.extras.liveware.aef.control.Control#onTouch(com.sonyericsson.extras.liveware.aef.control.Control.Intents#CONTROL_TOUCH_EVENT_INTENT)
     */
    @Override
    public void onTouch(ControlTouchEvent event) {

        int action = event.getAction();
        int x = event.getX();
        int y = event.getY();

        if (action == Control.Intents.TOUCH_ACTION_PRESS) {

             // Presses in the lower band (y above 100, x from 31 to 99) launch the app. These are
             // checked before the state-icon zone, though the two areas do not overlap.
             if (y > 100 && x > 30 && x < 100) {

                 launchApp();

             } else if (sActionButton1Rect.contains(event.getX(), event.getY())) {

                 output("TOUCH ACTIVATION");

                 activate(true);

            }

            output("Touched!!");

        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.extras.liveware.aef.control.Control#onPause()
     */
    @Override
    public void onPause() {

        output("pause called");

        // Only "smw1" stops on pause. On "smw2" the sensor and loops keep running behind the
        // foreground notification until onDestroy.
        if(currentWatch == "smw1"){

            stopWork();

        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.sonyericsson.extras.liveware.aef.control.Control#onDestroy()
     */
    @Override
    public void onDestroy() {

        stopWork();

    }

    /**
     * Releases the sensor and clears appRunning, so both loops stop at their next run. onResume
     * fetches the sensor again.
     */
    public void stopWork(){

        if (mSensor != null) {
            mSensor.unregisterListener();
            mSensor = null;
        }
        appRunning = false;
        stop();

        setScreenState(0);
        // On "smw2" it also drops the foreground notification and then ends the app's own process.
        if(currentWatch == "smw2"){

            SampleExtensionService.endNotification();


            android.os.Process.killProcess(android.os.Process.myPid());

        }

    }

    /**
     * Redraws the screen once a minute so the clock stays current; each run also turns the screen
     * on.
     */
    private Runnable myClock = new Runnable() {
        @Override
        public void run() {

            turnScreenOn();
            updateDisplay(null);

            if (appRunning) {
                    // Reposted only while appRunning is true; otherwise it stops the control.
                    h.postDelayed(myClock, 60000);
                } else {

                stop();

            }

        }
    };

    /**
     * Draws a new WIDTH×HEIGHT bitmap on every call and sends it to the watch. The sensorEvent
     * parameter is not read. With the screen off, the bitmap is sent with nothing drawn on it.
     */
    private void updateDisplay(AccessorySensorEvent sensorEvent) {

        // this is where you draw your image
         output("update called!!");

        // RGB_565 has no alpha channel, so whatever is drawn covers the whole screen.
        sharedBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, BITMAP_CONFIG);
        // The bitmap will map directly to device pixels, and emulate dpi. This means that we do not need to know the screen density
        sharedBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);

        sharedCanvas = new Canvas(sharedBitmap);

        // An expired trial shows only its message; the clock, icons and day count are skipped.
        if(screenOn){

            if(trialExpired){

                canvFuncs.addTextItem(sharedCanvas, "Trial Expired!", 20, 50, 14, false, Color.WHITE, true, 255, false);

            }else{

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctxt);

                packageName = preferences.getString("package", "default");

                LinearLayout rootView = new LinearLayout(mContext);

                rootView.setLayoutParams(new ViewGroup.LayoutParams(WIDTH, HEIGHT));

                int clockX = 10, clockY = 65, clockFontSize = 30, package1X = 50, package1Y = 100, logoWidth = 50, logoHeight = 50, daysRemainingTop = 100, daysRemainingFont = 14, daysRemainingLeft = 10;

                // These values place the clock, app icon and day count for the larger "smw2"
                // screen; the defaults above are for "smw1".
                if(currentWatch == "smw2"){

                    clockX = 40; clockY = 100; clockFontSize = 40; package1X = 90; package1Y = 130; logoWidth = 80; logoHeight = 80; daysRemainingTop = 170; daysRemainingFont = 20; daysRemainingLeft = 30;

                }


                PackageManager pm = ctxt.getPackageManager();

                if(!packageName.equals("default")){

                    try {

                        // Any kind of icon, an adaptive one too, is drawn into a bitmap.
                        Drawable icon = pm.getApplicationIcon(packageName);
                        Bitmap myLogo = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888);
                        icon.setBounds(0, 0, logoWidth, logoHeight);
                        icon.draw(new Canvas(myLogo));

                        myLogo = canvasItems.CreateScaledBitmap(myLogo, logoWidth, logoHeight, false);

                        canvFuncs.addImage(sharedCanvas, myLogo, package1X, package1Y, 0.0f, 0, 0);

                    } catch (PackageManager.NameNotFoundException e) {
                         e.printStackTrace();
                    }

                }

                canvFuncs.canvasClock(sharedCanvas, clockX, clockY, clockFontSize, Color.WHITE, false, 255, 0);

                // "days remaining" uses useDays as onResume computed it.
                if(!Upgraded){
                    canvFuncs.addTextItem(sharedCanvas, useDays+" days remaining", daysRemainingLeft, daysRemainingTop, daysRemainingFont, false, Color.WHITE, true, 255, false);
                }

                // Red means "waiting" and green means "active"; the icon sits inside the touch
                // zone that toggles the state.
                if(state == "waiting"){

                    canvFuncs.addImage(sharedCanvas, redImage, 5, 5, 0.0f, 0, 0);

                }else{

                    canvFuncs.addImage(sharedCanvas, greenImage, 5, 5, 0.0f, 0, 0);

                }

            } // end of trialExpired Check


        }

            // The bitmap is sent even when nothing was drawn on it, which clears the watch screen.
            showBitmap(sharedBitmap, 0,0);

        }

    }
