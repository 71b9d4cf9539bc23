/*
 * All three bodies are empty, so no session is started or ended and no event is recorded, unlike
 * the real Flurry SDK.
 */
package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK, which no served package provides in this form: it sends
 * nothing anywhere. Only the members GameActivity calls.
 */
public final class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }
}
