/*
 * Shows a full-screen WebView page whose address comes from the launching intent, or a local page
 * from resources when none is given. A layout listener scales the page to the view width. The
 * WebViewClient steps through fallback pages when a load fails, and hands sign-up, store and web
 * links to mail or to other activities instead of loading them. The result code starts as OK and
 * turns to canceled only when a failure has no fallback left.
 */
package com.sylarix.bse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class ActivityMoreSylarixGames
    extends Activity
{
	/**
	 * Width in pixels the page is laid out for; the layout listener divides the view width by it
	 * to get a percent scale.
	 */
	private static final int pageWidth = 1024;
	private static String localUrl; 

	WebView mWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set before anything loads, so the caller sees OK unless onReceivedError reaches its last
		// branch.
		setResult(Activity.RESULT_OK);
		
		localUrl = getString(R.string.localmpgurl);
				
        String url = this.getIntent().getStringExtra(getString(R.string.IntentExtraMpgUrlName));
		// A missing extra becomes the empty string, which the final load step maps to the local
		// page.
		url = url == null ? "" : url;

		mWebView = new WebView(this);
        setContentView(mWebView);

       
        ViewTreeObserver vto = mWebView.getViewTreeObserver(); 
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 

        	@Override 
        	public void onGlobalLayout() {
        		// Integer percent that fits a pageWidth-wide page to the view, e.g. a 768-pixel
        		// view gives 768 * 100 / 1024 = 75; it is recomputed on every global layout.
        		int scale = mWebView.getWidth() * 100 / pageWidth;
        		mWebView.setInitialScale(scale);
        	} 
        });         

        WebViewClient wvClient = new WebViewClient() {
    		
        	@Override
        	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        		// A non-file URL falls back to the local page, a failing local page falls back to
        		// the default page, and any other file URL ends in RESULT_CANCELED.
        		boolean localPage = failingUrl.startsWith("file://");
        		if (localPage == false)
            		webView.loadUrl(getString(R.string.localmpgurl));
        		else if (failingUrl.equals(getString(R.string.localmpgurl)))
        			webView.loadUrl(getString(R.string.defaultmpgurl));
        		else {
            		super.onReceivedError(webView, errorCode, description, failingUrl);
            		setResult(Activity.RESULT_CANCELED);
        		}
            } 
    		
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// Returning true stops the WebView from loading the URL; it stays false when no
    			// case matches or the handling activity fails to start, so the page then loads
    			// here.
    			boolean processed = false;

    			if (url != null) {
    				
    				if (url.startsWith("file:///android_asset/mpghtml/sign-up.html") ||
							url.startsWith("http://xml.example/android/html/sign-up.html") ||
							url.startsWith("http://xml.example/amazon/html/sign-up.html"))
    				{

                        // Indices 0 to 2 are recipient, subject and body, as packed by
                        // EngineProxy.showMPG.
                        String[] mailParts = getIntent().getStringArrayExtra(getString(R.string.MoreSylarixGamesMail));
                        GameMail mailsender = new GameMail();
                        mailsender.setRecipient(mailParts[0]);
                        mailsender.setSubject(mailParts[1]);
                        mailsender.setBody(mailParts[2]);
                        mailsender.send(ActivityMoreSylarixGames.this);
                        
                        processed = true;
                        
                    } else if (url.startsWith("http://www.barnesandnoble.com/w/?ean=")) {
                    	
                        try {
                            String ean = url.substring("http://www.barnesandnoble.com/w/?ean=".length());
                                    
                            Intent customIntent = new Intent();
                            customIntent.setAction("com.bn.sdk.shop.details");
                            customIntent.putExtra("product_details_ean", ean);
                            startActivity(customIntent);
                            processed = true;
                                    
                        } catch (Exception e) { //if B&N app is not found
                        }
                        
    				} else if (url.startsWith("http://") ||
    					       url.startsWith("amzn://") || //for amazon
    					       url.startsWith("market://")) //for google
					{
                		try {
    						// Web and store-scheme links open in whatever activity handles
    						// ACTION_VIEW, outside this WebView.
    						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    						processed = true;
    					} catch (Exception e) {
    					}
                	}
    			}
    			
    			return processed;
    		}
    		
        };
        
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebViewClient(wvClient);
        
        if (url.equals(""))
        	mWebView.loadUrl(localUrl);
        else
            mWebView.loadUrl(url);
	}
}
