/*
 * Supplies the lite in-app edition's concrete values to the shared GameSettings base. These cover
 * the expansion-file location, version and size, the working directory, log level, store links and
 * mail texts. Most getters read Android resources through ctx, which the constructor hands to the
 * base. No patch file is used: its version and size are zero and its path is null.
 */
package com.sylarix.bse.lite;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.sylarix.bse.GameLog;
import com.sylarix.bse.GameSettings;

import java.io.File;

public class InappGameSettings extends GameSettings
{
    /**
     * Feeds the obb file name built in getMainFilePath, so changing it changes which file is
     * looked for; 8 gives "main.8.<package>.obb".
     */
    public final static int MAIN_VERSION = 8;
    public final static int PATCH_VERSION = 0;
    /**
     * Byte sizes paired with the versions above; the patch pair is zero, consistent with
     * getPatchFilePath returning null.
     */
    public final static long MAIN_SIZE = 23321194L;
    public final static long PATCH_SIZE = 0L;

    public InappGameSettings(Context ctx)
    {
        super(ctx);
    }

    @Override
    public String getGameName()
    {
        return ctx.getString(R.string.app_name);
    }

	@Override
	public Intent getStoreIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(ctx.getString(R.string.store_link))); 
	}
	
	@Override
	public String getStoreHTTPLink() {
		return ctx.getString(R.string.store_http_link);
	}

    @Override
    public String getMainFilePath()
    {
        String packageName = ctx.getPackageName();
        // The result is <external storage root>/Android/obb/<package>/main.8.<package>.obb, on
        // shared external storage rather than in private app data.
        String root = Environment.getExternalStorageDirectory().toString();
        String EXP_PATH = root + "/Android/obb/" + packageName;

        return EXP_PATH + File.separator + "main." + MAIN_VERSION + "." + packageName + ".obb";
    }

    @Override
    public String getPatchFilePath()
    {
        return null;
    }

    @Override
    public String getWorkingDirectory()
    {
        PackageManager packageManager = ctx.getPackageManager();
        // Stays null when the package lookup throws, since the exception is swallowed, so callers
        // must handle a null directory.
        String dataDir = null;
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
            dataDir = ai.dataDir + "/files";
        } catch (PackageManager.NameNotFoundException e) {}

        return dataDir;
    }

    @Override
    public Boolean isPremiumAppEdition() {
        // The lite edition always reports itself as non-premium.
        return false;
    }

    @Override
    public int getLogLevel() {
        return GameLog.LEVEL_DEBUG;
    }

    @Override
    public String getMailNewsSubject() {
        return ctx.getResources().getString(R.string.mail_news_subject);
    }

    @Override
    public String getMailNewsRecipient() {
        return ctx.getResources().getString(R.string.mail_news_gplay_recipient);
    }

    @Override
    public String getMailNewsBody() {
        return ctx.getResources().getString(R.string.mail_news_body_inapp);
    }

    @Override
    public String getMailTFSubject() {
        return ctx.getResources().getString(R.string.mail_tf_subject_inapp);
    }

    @Override
    public String getMailTFRecipient() {
        // Unlike the news and GMFL mails, this one has no recipient, so callers get null.
        return null;
    }

    @Override
    public String getMailTFBody() {
        return ctx.getResources().getString(R.string.mail_tf_body_inapp);
    }

    @Override
    public String getMailGMFLSubject() {
        // Reuses the news subject string rather than a separate one.
        return ctx.getResources().getString(R.string.mail_news_subject);
    }

    @Override
    public String getMailGMFLRecipient() {
        return ctx.getResources().getString(R.string.mail_getmore_gplay_recipient);
    }

    @Override
    public String getMailGMFLBody() {
        return ctx.getResources().getString(R.string.mail_getmore_body_inapp);
    }

	@Override
	public String getUriAdt(String packageName) {
        String mainPackage = packageName;
        // Only "com.sylarix.atw" is redirected, to "com.sylarix.atw.inapp"; "com.sylarix.coa" and
        // any other name pass through unchanged. A null packageName throws NullPointerException
        // here.
        if (packageName.equals("com.sylarix.coa"))
            mainPackage = "com.sylarix.coa";
        else if (packageName.equals("com.sylarix.atw"))
            mainPackage = "com.sylarix.atw.inapp";
		return "market://details?id=" + mainPackage;
	}

	@Override
	public String getUriMarketingXml() {
		return ctx.getResources().getString(R.string.UriGPlayMarketingXml);
	}

	@Override
	public String getUriMpgUrlXml() {
		return ctx.getResources().getString(R.string.UriGPlayMpgUrlXml);
	}
}
