/*
 * Checks the more-games page the engine opens. It is started for a result, loads the engine's URL
 * in a WebView, falls back to bundled pages on load errors, and hands links over to other
 * activities.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MoreGamesTest extends EngineTestCase {
    private static final String LOCAL = "file:///android_asset/mpghtml/index.html";
    private static final String DEFAULT = "file:///android_asset/mpghtml/default.html";

    private ActivityMoreSylarixGames open(String url) {
        EngineProxy.showMPG(url);
        // showMPG starts the page for a result under REQUEST_MPG, and the page is then built from
        // that same intent, as the system would build it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GameActivity.REQUEST_MPG, request.requestCode);
        ActivityController<ActivityMoreSylarixGames> page =
                Robolectric.buildActivity(ActivityMoreSylarixGames.class, request.intent).setup();
        return page.get();
    }

    @Test
    public void pageLoadsTheEngineUrlAndFallsBackOnErrors() {
        ActivityMoreSylarixGames page = open("http://xml.example/mpg.html");
        WebView web = page.mWebView;
        assertEquals("http://xml.example/mpg.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each error on the current page moves one step along the chain: engine URL, bundled
        // index, bundled default. The result stays OK until the default itself fails, which
        // cancels it.
        client.onReceivedError(web, -2, "offline", "http://xml.example/mpg.html");
        assertEquals(LOCAL, shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, -1, "missing", LOCAL);
        assertEquals(DEFAULT, shadowOf(web).getLastLoadedUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        client.onReceivedError(web, -1, "missing", DEFAULT);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void linksLeaveThePage() {
        // An empty URL skips the network and loads the bundled index directly.
        ActivityMoreSylarixGames page = open("");
        WebView web = page.mWebView;
        assertEquals(LOCAL, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Every link here is taken over (true). The sign-up page becomes a news mail, a store link
        // opens as a view, and a link with an ean query parameter passes its value as
        // product_details_ean.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/mpghtml/sign-up.html"));
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "news@studio.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("BSE Lite news", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.sylarix.atw"));
        assertEquals("market://details?id=com.sylarix.atw", shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.barnesandnoble.com/w/?ean=123"));
        assertEquals("123", shadowOf(page).getNextStartedActivity().getStringExtra("product_details_ean"));
    }

    @Test
    public void openedPageIsToldToTheEngine() {
        // An OK result for REQUEST_MPG is passed on to the engine.
        activity.onActivityResult(GameActivity.REQUEST_MPG, Activity.RESULT_OK, null);
        awaitEngine("nativeOnSuccessfullMpgPageOpened");
    }
}
