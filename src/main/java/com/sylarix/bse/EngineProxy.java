/*
 * Bridges Java and a native game engine loaded from three shared libraries. The renderer callbacks
 * and synchronized instance methods forward lifecycle, touch, text, purchase and download events
 * into native calls. The static methods turn requests into UI work on GameActivity, through the
 * Handler stored by setParams or through runOnUiThread, and results that go back to native code
 * are queued onto the game view's thread. A single lazily created instance holds the file paths
 * and texture support flags. setParams must run before the surface reports a landscape size,
 * because sizeChanged hands those paths to nativeInit.
 */
package com.sylarix.bse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;

public class EngineProxy implements GameSurfaceView.Renderer
{

	/**
	 * Loaded once, when the class initializes, so the libraries are present before any native
	 * method below can be called.
	 */
	static
	{
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("bass");
		System.loadLibrary("bse");
	}
	
	/**
	 * Created lazily by getInstance without locking; isPvrtcSupported and isDxtSupported read it
	 * directly, so getInstance must have run first.
	 */
	private static EngineProxy instance = null;
	
	// events tied with keyboard display
	static boolean keyboardFirstToggle = true;
	/**
	 * Cleared by ShowChartboostOnMainMenu and ShowChartboostOnWin so that the next
	 * ShowChartboostOnResume skips once and sets it back to true.
	 */
	static boolean cbShowNextOnResume = true;

	private static native boolean nativeInit(String mainfile, String patchfile, String configfilename);
    private static native void nativeResize(int w, int h);
    private static native void nativeRender();
    private static native void nativeDestroy();
    private static native void nativePause();
    private static native void nativeResume();
    private static native void nativeTouchStart(int x, int y);
    private static native void nativeTouch(int x, int y);
    private static native void nativeTouchEnd(int x, int y);
    private static native void nativeMailSplashSent();
    private static native void nativeOnExitConfirm();
    private static native void nativeOnDismissExitConfirm();
    private static native void nativeOnKeyDown(int keyCode);
    private static native void nativeOnInsertText(String text);
    private static native void nativeOnSuccessfullMpgPageOpened();
    private static native void nativeOnMpgUrlDownloadComplete(String xml);
    private static native void nativeOnMarketingXMLDownloadComplete(String xml);
    private static native void nativeOnPurchase();
    private static native void nativeLockBuyButton();
    private static native void nativeMpgXmlLoaded(String xml);
	private static native void nativeBackPressed();
	
    private static native void nativeUnloadGPUResources();
    private static native void nativeUploadGPUResources();
	
    static native void insertText(int code);
    static native void buyFullVersionCallback(boolean full);

    /**
     * Set through setSupportInfo and reported as 1 or 0 by isPvrtcSupported and isDxtSupported.
     */
    private boolean supportsPvrtc = false;
	private boolean supportsDxt = false;
	
	String mainFilePath;
	String patchFilePath;
	String docPath;
	/**
	 * Static, so the most recent setParams call decides which Handler every static message method
	 * posts to.
	 */
	static Handler aHandler;
	
	/**
	 * Set once the engine has been started by a landscape sizeChanged; nothing in this class
	 * clears it.
	 */
	static boolean isStarted = false;

	public static EngineProxy getInstance() {
		if (instance == null)
			instance = new EngineProxy();
		return instance;
	}

	@Override
    public void surfaceCreated()
    {
    }

    @Override
    public void	shutdown()
    {
    	Utils.log("EngineProxy shutdown");
    }

    @Override
    public void sizeChanged(int w, int h)
    {
    	Utils.log("EngineProxy sizeChanged");

    	// Only a landscape size with both sides positive starts the engine: 1280x720 passes, while
    	// 720x1280 or 0x0 is ignored. Each passing call repeats the resize, GPU upload, resume and
    	// nativeInit, so nativeInit runs again on every later landscape size change.
    	if((w > 0) && (h > 0) && (w > h))
    	{
    		Utils.log("resize");
	    	nativeResize(w, h);
	    	Utils.log("uploadgpu");
	    	nativeUploadGPUResources();
	    	Utils.log("nativeresume");
	    	nativeResume();
	    	Utils.log("nativeinit");
	    	nativeInit(mainFilePath, patchFilePath, docPath);
	    	isStarted = true;
    	}
    }

    @Override
    public void drawFrame()
    {
    	nativeRender();
    }
    
    @Override
    public int[] getConfigSpec()
    {
        // Asks for a 16-bit depth buffer; EGL_NONE ends the attribute list.
        return new int[] { EGL10.EGL_DEPTH_SIZE, 16,
                           EGL10.EGL_NONE };
    }

    /**
     * Must run before the first landscape sizeChanged, which passes these paths to nativeInit. It
     * must also run before any static method that posts through aHandler.
     */
    public void setParams(String mainfile, String patchfile, String datadir, Handler aHnd){
    	this.mainFilePath = mainfile;
    	this.patchFilePath = patchfile;
    	this.docPath = datadir;
    	aHandler = aHnd;
	}
    
    public static int isPvrtcSupported(){
		return instance.supportsPvrtc ? 1 : 0;
	}

	public static int isDxtSupported(){
		return instance.supportsDxt ? 1 : 0;
	}
    
	public static void mailSplashSent(){
		nativeMailSplashSent();
	}

	public synchronized void setSupportInfo(boolean pvrtcSupported, boolean dxtSupported){
		this.supportsPvrtc = pvrtcSupported;
		this.supportsDxt = dxtSupported;
	}

	/**
	 * The synchronized instance methods share one lock, so native calls made through any two of
	 * them never overlap.
	 */
	public synchronized void pause()
    {
    	Utils.log("EngineProxy pause");
	    
    	nativePause();
    }

    public synchronized void resume()
    {
	    Utils.log("EngineProxy Surface resume");
	    nativeResume();
    }

	public synchronized void destroy()
	{
		Utils.log("EngineProxy destroy");

		nativeDestroy();
	}
	
	public synchronized void mpgXmlLoaded(String args)
	{
		nativeMpgXmlLoaded(args);
	}
	
	public synchronized void backPressed() {
		nativeBackPressed();
	}

	/**
	 * Only unloads GPU resources; the matching upload happens in sizeChanged when the surface next
	 * reports a landscape size.
	 */
	public synchronized void Stop(){
		
    	Utils.log("unloadgpu");
		nativeUnloadGPUResources();
	}
	
	public synchronized void touchStart(int x, int y) {
		nativeTouchStart(x,y);
	}
	
	public synchronized void touch(int x, int y)
	{
		nativeTouch(x,y);
	}

	public synchronized void touchEnd(int x, int y) {
		nativeTouchEnd(x,y);
	}

	public synchronized void doYield() {
	}
	
	public static void swapBuffers() {
		GameActivity.getInstance().getView().swapBuffers();
	}
	
	public static String getLocaleName() {
		// Locale.toString joins language and country with an underscore, e.g. "en_US", while
		// getLocaleLang returns only "en".
		return Locale.getDefault().toString();
	}
	
	public static String getLocaleLang() {
		return Locale.getDefault().getLanguage();
	}
	
	public static int checkRateGame() {
		return (int) GameActivity.ratetime;
	}
	
	/**
	 * Values 1 to 3 post MSG_FLURRY_NAG, MSG_FLURRY_EXTRAS and MSG_FLURRY_EXTRAS_CANCEL; any other
	 * value is ignored.
	 */
	public static void flurry(int what)
	{
		switch(what)
		{		
		case 1:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_NAG);
			break;
		case 2:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_EXTRAS);
			break;
		case 3:
			aHandler.sendEmptyMessage(GameActivity.MSG_FLURRY_EXTRAS_CANCEL);
			break;
		}
	}
	
	public static void keepScreenWake(int flag) {
		
		// 1 posts MSG_KEEP_SCREEN_ON, 0 posts MSG_KEEP_SCREEN_OFF; other values are ignored.
		switch(flag)
		{
		case 1:
			aHandler.sendEmptyMessage(GameActivity.MSG_KEEP_SCREEN_ON);
			break;
		case 0:
			aHandler.sendEmptyMessage(GameActivity.MSG_KEEP_SCREEN_OFF);
			break;	
		}
		
	}
	
	public static void switchVisibilityProgressbar(boolean switchon)
	{
		// The wait indicator is skipped for this one package name; requestPurchase applies the
		// same check before showing its progress.
		if (!GameActivity.getInstance().getPackageName().equalsIgnoreCase("com.sylarix.bsenook")) {
			if(switchon)
				aHandler.sendEmptyMessage(GameActivity.MSG_SWITCH_WAIT_ON);
			else
				aHandler.sendEmptyMessage(GameActivity.MSG_SWITCH_WAIT_OFF);
		}
	}

	//===========================================
	// Class methods regarding in-app purchasing
	//===========================================
	
	public static void buyFullVersion() {
		aHandler.sendEmptyMessage(GameActivity.MSG_BUY_FULLVERSION);
	}
	
	public static boolean isFullVersion() {
		// Reads the "full" flag from the activity's preferences, which is false if it was never
		// stored.
		return GameActivity.getInstance().prefs.getBoolean("full", false);
	}
	
	public static void finishActivity() {
		// Kills the whole process at once instead of finishing the activity, so no further
		// lifecycle callbacks run.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void showKeyboard() {
		Utils.log("showKeyboard");
		
		InputMethodManager imm = (InputMethodManager) 
				GameActivity.getInstance().view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// On the first call only, the keyboard is hidden and toggled twice before the final
		// toggle; later calls skip this block, so each one just toggles the keyboard once.
		if (keyboardFirstToggle) {
				
			imm.hideSoftInputFromWindow(
								GameActivity.getInstance().view.getWindowToken(),
								0);
			imm.toggleSoftInput(0, 0);
			imm.hideSoftInputFromWindow(
					GameActivity.getInstance().view.getWindowToken(),
					0);
			imm.toggleSoftInput(0, 0);
			imm.hideSoftInputFromWindow(
							GameActivity.getInstance().view.getWindowToken(),
							0);
		}
		keyboardFirstToggle = false;
		imm.toggleSoftInput(0, 0);
	}
	
	public static void hideKeyboard() {
		Utils.log("hideKeyboard");
		InputMethodManager imm = (InputMethodManager) 
			GameActivity.getInstance().view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
				GameActivity.getInstance().view.getWindowToken(),
				0);
	}
	
	public synchronized void onExitConfirm() {
		nativeOnExitConfirm();
	}
	
	public synchronized void onDismissExitConfirm() {
		nativeOnDismissExitConfirm();
	}
	
	public synchronized void onKeyDown(final int keyCode) {
		nativeOnKeyDown(keyCode);
	}
	
	public synchronized void onInsertText(final String text) {
		nativeOnInsertText(text);
	}
	
	public synchronized void onSuccessfullMpgPageOpened() {
		nativeOnSuccessfullMpgPageOpened();
	}
	
	public synchronized void onMpgUrlDownloadComplete(String aXmlData) {
		nativeOnMpgUrlDownloadComplete(aXmlData);
	}
	
	public synchronized void onMarketingXMLDownloadComplete(String aXmlData)	{
		nativeOnMarketingXMLDownloadComplete(aXmlData);
	}
	
	public synchronized void onPurchase() {
		// The progress indicator is hidden later on the UI thread, while nativeOnPurchase runs at
		// once on the calling thread under the instance lock.
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameActivity.getInstance().showAwaitingBuyingProgress(false);
			}
		});
		nativeOnPurchase();
	}
	
	public synchronized void lockBuyButton() {
		nativeLockBuyButton();
	}
	
	public static boolean shellViewReady() {
		return GameActivity.getInstance().shellViewReady();
	}
	
	public static void showShellView() {
		GameActivity.getInstance().PostTask(new Runnable() {
			@Override
			public void run() {
				GameActivity.getInstance().showShellView();
			}
		});
	}

	public static boolean isPremiumAppEdition() {
		GameLog.d("isPremiumAppEdition");
		return GameActivity.getInstance().getAppSettings().isPremiumAppEdition();
	}
	
	public static void sendMailNews() {
		GameLog.d("sendMailNews()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				GameMail mailsender = new GameMail();
				// The language code is appended after " #", so a body "Hi" becomes "Hi #en" when
				// getLangCode returns "en".
				mailsender.setBody(settings.getMailNewsBody() + " #" + Helpers.getLangCode());
				mailsender.setRecipient(settings.getMailNewsRecipient());
				mailsender.setSubject(settings.getMailNewsSubject());
				mailsender.send(GameActivity.getInstance());
			}
		});
	}
	
	public static void sendMailFriend() {
		GameLog.d("sendMailFriend()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				GameMail mailsender = new GameMail();
				// Unlike the news and GMFL mails, this body gets no language tag.
				mailsender.setBody(settings.getMailTFBody());
				mailsender.setRecipient(settings.getMailTFRecipient());
				mailsender.setSubject(settings.getMailTFSubject());
				mailsender.send(GameActivity.getInstance());
			}
		});
	}

	public static void sendMailGMFL() {
		GameLog.d("sendMailGMFL()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				GameMail mailsender = new GameMail();
				mailsender.setBody(settings.getMailGMFLBody() + " #" + Helpers.getLangCode());
				mailsender.setRecipient(settings.getMailGMFLRecipient());
				mailsender.setSubject(settings.getMailGMFLSubject());
				mailsender.send(GameActivity.getInstance());
			}
		});
	}

	public static void showExitConfirmDialog() {
		GameLog.d("showExitConfirmDialog()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getInstance());
				// Not cancelable, so the user must choose. Either button queues its native
				// callback onto the game view's thread rather than calling it on the UI thread.
				builder.setMessage(GameActivity.getInstance().getString(R.string.dlg_exitconfirm))
					   	.setCancelable(false)
						.setPositiveButton(
								GameActivity.getInstance().getString(R.string.yes),
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										GameActivity.getInstance().getView().queueEvent(new Runnable() {
											@Override
											public void run() {
												getInstance().onExitConfirm();
											}
										});
									}
								})
						.setNegativeButton(
								GameActivity.getInstance().getString(R.string.no),
							    new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										GameActivity.getInstance().getView().queueEvent(new Runnable() {
											@Override
											public void run() {
												getInstance().onDismissExitConfirm();
											}
										});
									}
								});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Both download listeners re-queue the downloaded XML onto the game view's thread before it
	 * reaches native code.
	 */
	static class MpgUrlDownloadListener implements DownloadTextFileTask.DownloadProgressListener {
		public void onDownloadComplete(final String aXmlData) {
			GameActivity.getInstance().getView().queueEvent(new Runnable() {
				@Override
				public void run() {
					getInstance().onMpgUrlDownloadComplete(aXmlData);
				}
			});
		}
	}

	static class MarketingXmlDownloadListener implements DownloadTextFileTask.DownloadProgressListener {
		public void onDownloadComplete(final String aXmlData) {
			GameActivity.getInstance().getView().queueEvent(new Runnable() {
				@Override
				public void run() {
					getInstance().onMarketingXMLDownloadComplete(aXmlData);
				}
			});
		}
	}


	public static void showMPG(final String url) {
		
		GameLog.d(String.format("showMPG(): %s",url));
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				GameSettings settings = GameActivity.getInstance().getAppSettings();
				// The mail array order must match the indices ActivityMoreSylarixGames reads:
				// recipient, subject, body.
				Intent customIntent = new Intent(GameActivity.getInstance(), ActivityMoreSylarixGames.class);
				// The URL may be null; ActivityMoreSylarixGames then falls back to its local page.
				customIntent.putExtra(GameActivity.getInstance().getString(R.string.IntentExtraMpgUrlName), url);
				customIntent.putExtra(
						GameActivity.getInstance().getString(R.string.MoreSylarixGamesMail),
						new String[]{
								settings.getMailNewsRecipient(),
								settings.getMailNewsSubject(),
								settings.getMailNewsBody() + " #" + Helpers.getLangCode() 
						});

				// Started under REQUEST_MPG so that GameActivity receives the OK or CANCELED
				// result set by the page screen.
				GameActivity.getInstance().startActivityForResult(customIntent, GameActivity.REQUEST_MPG);
			}
		});
	}

	public static void showAdt(final String packageName) {
		GameLog.d("showAdt()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				// Any exception from starting the intent, such as no matching activity, is
				// swallowed, so the call simply does nothing.
				try {
					GameActivity.getInstance().startActivity(settings.getAdtIntent(packageName));
				} catch (Exception e) {
				}
			}
		});
	}

	public static void showFacebook() {
		GameLog.d("showFacebook()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				GameActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getUriFacebook())));
			}
		});
	}

	public static void showTwitter() {
		GameLog.d("showTwitter()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				GameActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getUriTwitter())));
			}
		});
	}

	public static void showExtrasRate() {
		GameLog.d("showExtrasRate()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				try {
					GameActivity.getInstance().startActivity(settings.getStoreIntent());
				} catch (Exception e) {
				}
			}
		});
	}

	public static boolean ratingTimerReady() {
		return GameActivity.getInstance().getRateTimer().ready();
	}

	public static void showRatingNotification() {
		GameLog.d("showRatingNotification()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final GameRatingTimer timer = GameActivity.getInstance().getRateTimer();
				// The dialog appears only while the timer is not done. Each button reports its
				// event to the timer, and the rate button also opens the store intent.
				if (!timer.done()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.getInstance());
					builder.setMessage(GameActivity.getInstance().getString(R.string.dlg_rate_message));
					builder.setCancelable(false);
					builder.setPositiveButton(
							GameActivity.getInstance().getString(R.string.dlg_rate_rate),
						    new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									timer.handle(GameRatingTimer.RATEEVENT.RATE);
						        	GameSettings settings = GameActivity.getInstance().getAppSettings();
									try {
										GameActivity.getInstance().startActivity(settings.getStoreIntent());
									} catch (Exception e) {
									}
						        }
						    });
					builder.setNeutralButton(
							GameActivity.getInstance().getString(R.string.dlg_rate_later),
						    new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						        	timer.handle(GameRatingTimer.RATEEVENT.LATER);
						        }
						    });
					builder.setNegativeButton(
							GameActivity.getInstance().getString(R.string.dlg_rate_never),
						    new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
						        	timer.handle(GameRatingTimer.RATEEVENT.NEVER);
						        }
						    });
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}
	
	public static void dlMarketingXML()
	{
		GameLog.d("dlMarketingXML()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameSettings settings = GameActivity.getInstance().getAppSettings();
				// Each download starts only if its address is configured, and each result reaches
				// native code through its own listener.
				if (settings.getUriMpgUrlXml() != null)
					new DownloadTextFileTask(new MpgUrlDownloadListener()).execute(settings.getUriMpgUrlXml());
		
				if (settings.getUriMarketingXml() != null)
					new DownloadTextFileTask(new MarketingXmlDownloadListener()).execute(settings.getUriMarketingXml());
			}
		});
	}
	
	public static void openKeyboard(final boolean clearContent) {
		GameLog.d("openKeyboard()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameEditText textField = GameActivity.getInstance().getTextField();
				// The keyboard is shown only if the field exists and takes focus; when
				// clearContent is true, the text is emptied while the field's listener is
				// disabled.
				if (textField != null && textField.requestFocus()) {
					if (clearContent) {
						textField.disableListener();
						textField.setText("");
						textField.enableListener();
					}
					((InputMethodManager) GameActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(textField, 0);
				}
			}
		});
	}

	public static void closeKeyboard() {
		GameLog.d("closeKeyboard()");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameEditText textField = GameActivity.getInstance().getTextField();
				if (textField != null) {
					// The listener is left disabled here; openKeyboard turns it back on only when
					// clearContent is true.
					textField.disableListener();
					InputMethodManager imm = (InputMethodManager) GameActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
				}
			}
		});
	}
	
	public static void requestPurchase() {
		GameLog.d("requestPurchase");
		GameActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!GameActivity.getInstance().getPackageName().equalsIgnoreCase("com.sylarix.bsenook"))  {
					GameActivity.getInstance().showAwaitingBuyingProgress(true);
				}
				GameActivity.getInstance().requestPurchase();
			}
		});
	}
	
	public static boolean isAppPurchased() {
		return GameActivity.getInstance().isAppPurchased();
	}
	
	// ==========================================
	//  Methods for switching Chartboost ad mode 
	// ==========================================

	public static void ShowChartboostOnResume()
	{
		GameLog.d("ShowChartboostOnResume");
		// After a main-menu or win ad, the next resume call shows nothing and only rearms the
		// flag, so the resume after that shows the "Launch" ad again.
		if (cbShowNextOnResume)
			GameActivity.getInstance().ShowChartboost("Launch");
		else
			cbShowNextOnResume = true;
	}

	public static void ShowChartboostOnMainMenu()
	{
		GameLog.d("ShowChartboostOnMainMenu");
		GameActivity.getInstance().ShowChartboost("Launch");
		cbShowNextOnResume = false;
	}

	public static void ShowChartboostOnWin()
	{
		GameLog.d("ShowChartboostOnWin");
		GameActivity.getInstance().ShowChartboost("After Game");
		cbShowNextOnResume = false;
	}
}
