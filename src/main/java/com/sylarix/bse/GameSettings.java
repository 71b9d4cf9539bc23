/*
 * Per-edition configuration read by the activity. Subclasses supply mail texts, store links and
 * intents, asset paths and edition flags. The defaults here turn logging off, let the screen
 * sleep, build market links and build the tell-a-friend mail body. The Context passed to the
 * constructor is kept for resource lookups.
 */
package com.sylarix.bse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class GameSettings {
    public abstract String getUriMpgUrlXml();
    public abstract String getUriMarketingXml();
    public abstract String getMailGMFLBody();
    public abstract String getMailGMFLSubject();
    public abstract String getMailGMFLRecipient();
    public abstract String getMailTFSubject();
    public abstract String getMailTFRecipient();
    public abstract String getMailNewsSubject();
    public abstract String getMailNewsBody();
    public abstract String getMailNewsRecipient();
    public abstract String getMainFilePath();
    public abstract String getPatchFilePath();
    public abstract String getWorkingDirectory();
    public abstract Boolean isPremiumAppEdition();
    public abstract String getGameName();
    public abstract String getStoreHTTPLink();
    public abstract Intent getStoreIntent();

    public int getLogLevel() {
        return GameLog.LEVEL_NONE;
    }

    public String getMailTFBody() {
        // Fills the mail_tf_body template with the game name and then the store link, in that
        // argument order.
        return String.format(ctx.getString(R.string.mail_tf_body),
                             getGameName(),
                             getStoreHTTPLink());
    }

    public String getUriFacebook() {
        return GameActivity.URL_FACEBOOK;
    }
    
    public String getUriTwitter() {
        return GameActivity.URL_TWITTER;
    }
    
    public String getUriAdt(String package_name) {
        // Appends the package name to the market details URI; getAdtIntent wraps the result in an
        // ACTION_VIEW intent.
        return "market://details?id=" + package_name;
    }
    
    public Intent getAdtIntent(String package_name) {
        String url = getUriAdt(package_name);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
    
    public Boolean keepScreenOn() {
        return false;
    }

    /**
     * Needed by getMailTFBody; set once by the constructor.
     */
    protected Context ctx;

    public GameSettings(Context ctx) {
        this.ctx = ctx;
    }
}
