/*
 * Hosts the game. onCreate gets a GameSettings from createAppSettings, sets up the rating timer
 * and storage paths, and then calls startGame. startGame inflates the layout, passes the asset
 * paths and the UI-thread handler to EngineProxy, and installs EngineProxy as the view's renderer.
 * Engine calls made from Android callbacks (activity results, keys, downloaded XML) are mostly
 * wrapped in Runnables and passed to view.queueEvent. Messages posted to handler toggle window
 * flags, show or hide the purchase spinner, or log analytics events. Lifecycle callbacks go to the
 * view and to the rating timer, which saves its remaining time on pause and resumes on resume.
 */
package com.sylarix.bse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

public class GameActivity extends Activity {
    /**
     * Analytics key; each Flurry call below is guarded so it runs only when this is non-empty.
     */
    public static final String FLURRY = "";
    public static final boolean BILLING = false;
    public static final boolean LOCAL_ASSETS = false;
    public static final boolean MARKETING = false;
    public static final boolean INAPP = false;

    /**
     * Codes read from Message.what by handler; codes with no case there, such as the two browser
     * codes, are ignored.
     */
    public static final int MSG_BROWSER_TWITTER = 0;
    public static final int MSG_BROWSER_FACEBOOK = 1;
    public static final int MSG_FINISH = 6;
    public static final int MSG_FLURRY_NAG = 10;
    public static final int MSG_FLURRY_EXTRAS = 11;
    public static final int MSG_FLURRY_EXTRAS_CANCEL = 12;
    public static final int MSG_KEEP_SCREEN_ON = 13;
    public static final int MSG_KEEP_SCREEN_OFF = 14;
    public static final int MSG_BUY_FULLVERSION = 15;
    public static final int MSG_SWITCH_WAIT_ON = 16;
    public static final int MSG_SWITCH_WAIT_OFF = 17;
    /**
     * Request code for onActivityResult; only a RESULT_OK result from it notifies the engine.
     */
    public static final int REQUEST_MPG = 100;

    public static final String URL_FACEBOOK = "http://www.facebook.com/examplestudio";
    public static final String URL_TWITTER = "http://twitter.com/examplestudio";

    public static final int DLG_SDCARD_NOTMOUNTED = 1;
    public static final int DLG_RATE_GAME = 2;
    /**
     * Set in onCreate to this package's obb folder under external storage, ending in a slash.
     */
    public static String extDir;

    GameSurfaceView view;
    /**
     * Found in startGame and null until then, so showAwaitingBuyingProgress and the wait messages
     * need startGame to have run.
     */
    ProgressBar awaitingBuying = null;
    /**
     * Remembers whether the spinner was requested, so MSG_SWITCH_WAIT_ON can bring it back after
     * MSG_SWITCH_WAIT_OFF hid it.
     */
    boolean awaitingBuyingVisible = false;

    private GameSettings appSettings; 
    private GameEditText textField;
    private GameRatingTimer rateTimer;

    /**
     * Set in onCreate to the newest activity; LoadMpgXmlTask reads it, so the task must not finish
     * before then.
     */
    private static GameActivity instance;
    /**
     * 30 and 15 minutes in milliseconds, the same spans GameRatingTimer uses.
     */
    private static final int timerlimit = 1800000;
    private static final int timerlimitlater = 900000;
    private CountDownTimer timer;
    /**
     * Remaining milliseconds of this activity's own countdown. onCreate sets -1, a positive value
     * lets onResume start the countdown, and onFinish leaves 0.
     */
    public static long ratetime;
    public static String package_name;
    /**
     * The settings preferences file. It is separate from the activity preferences GameRatingTimer
     * writes, though both store a key named ratetime.
     */
    SharedPreferences prefs;

    /**
     * Request codes handled in onActivityResult alongside REQUEST_MPG.
     */
    private static final int REQUEST_GAMERESOURCES = 101;
    private static final int REQUEST_MAIL_SPLASH = 102;

    public GameSurfaceView getView() {
        return view;
    }

    protected GameSettings getAppSettings () {
        return appSettings;
    }

    /**
     * Hook for subclasses. onCreate calls methods on the result at once, so an override must
     * return a non-null GameSettings.
     */
    protected GameSettings createAppSettings () {
        return null;
    }

    GameRatingTimer getRateTimer() {
        return rateTimer;
    }

    GameEditText getTextField(){
        return textField;
    }

    /**
     * This hook and those below return false or do nothing unless a subclass overrides them.
     */
    protected boolean shellViewReady() {
        return false;
    }

    protected void showShellView() {
    }

    protected void requestPurchase() {
    }

    protected boolean isAppPurchased() {
        return false;
    }

    protected void ShowChartboost(String where) {
    }

    public static GameActivity getInstance() {
        return instance;
    }

    /**
     * Records the request first so later MSG_SWITCH_WAIT_ON messages honour it; awaitingBuying
     * must already exist.
     */
    public void showAwaitingBuyingProgress(boolean isVisible){
        awaitingBuyingVisible = isVisible;
        if (isVisible)
            awaitingBuying.setVisibility(View.VISIBLE);
        else
            awaitingBuying.setVisibility(View.GONE);        
    }

    /**
     * Hands the message to handler, which processes it on the UI thread.
     */
    public void sendMessage(Message m){
        handler.sendMessage(m);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with onEndSession in onStop.
        if (!"".equals(FLURRY))
            FlurryAgent.onStartSession(this, FLURRY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.log("*** onActivityResult");
        // Request codes with no case here are ignored.
        switch (requestCode){
        case REQUEST_MPG: 
            if (resultCode == RESULT_OK) {
                // The engine is told through the view's event queue rather than being called
                // directly from this callback.
                view.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EngineProxy.getInstance().onSuccessfullMpgPageOpened();
                    }
                });
            }
            break;
        case REQUEST_GAMERESOURCES:
            // RESULT_OK re-runs startGame to rebuild the content view and RESULT_CANCELED closes
            // the activity; any other result code does nothing.
            if (resultCode == RESULT_OK)
                startGame();
            else if (resultCode == RESULT_CANCELED)
                this.finish();
            break;
        case REQUEST_MAIL_SPLASH:
            // Reported whatever resultCode is, because this case never checks it.
            view.queueEvent (new Runnable() {
                    @Override
                    public void run() {
                        EngineProxy.mailSplashSent();
                    }
                });


            break;
        }
    }

    public void PostTask(Runnable task){
        // Runs task on the UI thread after a fixed 400 ms delay.
        handler.postDelayed(task, 400);
    }

    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, so this returns false when offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.log("*** onCreate");

        // Sensor landscape exists only from API 9, so older devices keep their default
        // orientation.
        if (Build.VERSION.SDK_INT > 8)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        appSettings = createAppSettings();

        // Settings may keep the screen on from the start; MSG_KEEP_SCREEN_ON and
        // MSG_KEEP_SCREEN_OFF can change this later.
        if (appSettings.keepScreenOn())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        GameLog.setLevel(appSettings.getLogLevel());

        // The rating timer reads its saved countdown from this activity's private preferences.
        rateTimer = new GameRatingTimer(getPreferences(MODE_PRIVATE));
        // A null store intent ends the rating countdown for good by sending NEVER, which stores
        // RATEDONE.
        if (appSettings.getStoreIntent() == null)
            rateTimer.handle(GameRatingTimer.RATEEVENT.NEVER);

        // Published after the settings and rate timer exist, but before startGame has created
        // view.
        instance = this;

        prefs = getSharedPreferences("settings", MODE_PRIVATE);
        package_name = getPackageName();
        extDir = Environment.getExternalStorageDirectory().getAbsolutePath() + 
            "/Android/obb/" + package_name + "/";

        // -1 stops onResume from starting the local countdown and stops onPause from saving it.
        ratetime = -1;
        startGame();
    }

    public void startGame() {
        PackageManager pm = this.getPackageManager();
        try {
            // Looks up this package's own info; if that fails, startGame rethrows the failure as a
            // RuntimeException, which aborts startup.
            pm.getApplicationInfo(this.getPackageName(),  0);
            setContentView(R.layout.main);

            // view and awaitingBuying exist only after setContentView; the null checks on view in
            // the lifecycle methods cover calls made before this point.
            view = findViewById(R.id.gameview);
            awaitingBuying = findViewById(R.id.waitBuying);
            
            // The engine receives the asset paths and this activity's handler before it is set as
            // the renderer.
            EngineProxy.getInstance().setParams(appSettings.getMainFilePath(),
                                                appSettings.getPatchFilePath(),
                                                appSettings.getWorkingDirectory(),
                                                handler);
            view.setRenderer(EngineProxy.getInstance(), true);
            // The edit field is inserted at index 0 of the game view's parent, ahead of the game
            // view, and is tied to the view for input.
            textField = new GameEditText(this);
            textField.setMainView(view);
            ((ViewGroup) view.getParent()).addView(textField, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw (new RuntimeException("Unable to locate assets, aborting..."));
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so every case below runs on
     * the UI thread.
     */
    private final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch(message.what) {
                case MSG_BUY_FULLVERSION:
                    buyFullVersion();
                    break;
                
                case MSG_SWITCH_WAIT_ON:
                    // Shown only if showAwaitingBuyingProgress last asked for it. For example,
                    // after show(true) and then WAIT_OFF, a WAIT_ON brings the spinner back; after
                    // show(false) it stays hidden.
                    if (awaitingBuyingVisible)
                        awaitingBuying.setVisibility(View.VISIBLE);
                    break;
                   
                case MSG_SWITCH_WAIT_OFF:
                    // Hides the spinner without clearing awaitingBuyingVisible.
                    awaitingBuying.setVisibility(View.GONE);
                    break;

                case MSG_FINISH:
                    finish();
                    break;
                   
                case MSG_FLURRY_NAG:
                    if (!FLURRY.equals(""))
                        FlurryAgent.logEvent("show nag screen");
                    break;

                case MSG_FLURRY_EXTRAS:
                    if (!FLURRY.equals(""))
                        FlurryAgent.logEvent("tap on extras");
                    break;

                case MSG_FLURRY_EXTRAS_CANCEL:
                    if (!FLURRY.equals(""))
                        FlurryAgent.logEvent("extras cancel");
                    break;

                case MSG_KEEP_SCREEN_ON:
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                case MSG_KEEP_SCREEN_OFF: 
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
                }
            }
            private void buyFullVersion(){
            }
        };

    /**
     * Only DLG_SDCARD_NOTMOUNTED builds a dialog; any other id leaves dialog null, and nothing is
     * shown.
     */
    public void mShowDialog(int id) {
        Dialog dialog = null;
        switch(id) {
        case DLG_SDCARD_NOTMOUNTED:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // Not cancellable, so the only way out is the button, which finishes the activity.
      builder.setMessage(getText(R.string.dlg_sdcard_notmounted))
        .setCancelable(false)
        .setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick
                (DialogInterface dialog, int id) {
                GameActivity.this.finish();
            }});
      dialog = builder.create();
            break;
        }
  
        if (dialog != null)
            dialog.show();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Utils.log("*** onPause");
        // Saves the rating countdown's remaining time before the view pauses.
        rateTimer.stop();
        // The local countdown is saved to the settings file and cancelled only when it was started
        // and ratetime is not -1; onResume builds a new one from ratetime.
        if ((timer != null)&&(ratetime !=-1)){
            SharedPreferences.Editor editor= prefs.edit();
            editor.putLong("ratetime",ratetime);
            editor.commit();
            timer.cancel();
        }
        
        // view stays null until startGame has set the content view.
        if (view != null)
            view.onPause();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Keys count as handled unless they are passed to super below.
        boolean isProcessed = true;
        Utils.log ("onKeyDown");
        if (view != null) {        
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // While the view exists, back goes to the engine and is consumed, so the default
                // back action does not run.
                view.queueEvent (new Runnable() {
                        @Override
                        public void run() {
                            EngineProxy.getInstance().backPressed();
                        }
                    });
            }
            else {
                final int key;
                // -777 marks a key with no mapping; -1 and -2 are the codes sent for delete and
                // enter.
                int unicodeChar = -777;
                if (keyCode == KeyEvent.KEYCODE_DEL)
                    unicodeChar = -1;
                else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    unicodeChar = -2; 
                    // Enter calls hideKeyboard directly, while the key code itself is queued
                    // below.
                    EngineProxy.hideKeyboard();
                }
                else if (keyEvent.isPrintingKey())
                    unicodeChar = keyEvent.getUnicodeChar();
                
                // Only mapped values at or below 127 reach the engine. The negative codes and
                // ASCII pass, while é (233) or an unmapped key such as volume goes to super.
                if ((unicodeChar != -777) && (unicodeChar <= 127)) {
                    // Copied into a final local so the Runnable can capture it.
                    key = unicodeChar;
                    view.queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Utils.log(String.valueOf(key));
                                EngineProxy.insertText(key);
                            }
                        });
                } else {
                    isProcessed = super.onKeyDown(keyCode, keyEvent);
                }
            }
        } else {
            isProcessed = super.onKeyDown(keyCode, keyEvent);
        }
        return isProcessed;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Utils.log ("*** onWindowFocusChanged = " + hasFocus);

        if (view != null) {
            view.onWindowFocusChanged(hasFocus);
        }
    }

    @Override 
    protected void onStop() {
        super.onStop();
        Utils.log("*** onStop");
        
        // Ends the analytics session started in onStart.
        if (!"".equals(FLURRY))
            FlurryAgent.onEndSession(this);
        
        if (view != null)
            view.onStop();
    }

    @Override
    protected void onResume(){
        super.onResume();
        Utils.log("*** onResume");
        // Resumes the rating countdown from its stored value; start returns early once the prompt
        // is ready or done.
        rateTimer.start();
        if (view != null) {
            // The local countdown restarts only while time remains.
            if (ratetime > 0)
                startTimer();
            view.onResume();
        }
    }

    private void startTimer()
    {
        // Counts down from ratetime in one-second ticks and writes the remaining time back on each
        // tick so onPause can save it. For example, 5000 leaves about 4000 after a second and 0 at
        // the end.
        timer = new CountDownTimer(ratetime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ratetime = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    ratetime = 0;
                }
            }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.log("*** onDestroy");
        setResult(RESULT_OK);
    }

    /**
     * Fetches the MPG XML off the UI thread, then hands the text to the engine through the current
     * activity's view.
     */
    public static class LoadMpgXmlTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; whatever readText returns is passed to onPostExecute as
            // is.
            return DownloadTextFileTask.readText("http://xml.studio.example/android/xml/brickshooter-egypt-en.xml");
        }
        
        @Override
        protected void onPostExecute(final String result) {
            // Runs on the UI thread and needs getInstance() and its view to be set; the engine
            // gets the text through queueEvent.
            GameActivity.getInstance().view.queueEvent(new Runnable() {
                @Override public void run() {
                    EngineProxy.getInstance().mpgXmlLoaded(result); 
                }});
        }    
    }
}
