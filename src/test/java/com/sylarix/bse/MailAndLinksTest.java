/*
 * Checks the mails and pages the engine opens through EngineProxy by reading, in turn, each
 * activity the lite activity starts.
 */
package com.sylarix.bse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MailAndLinksTest extends EngineTestCase {
    private Intent nextMail() {
        // Mails go through a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertMail(String recipient, String subject, String body, Intent mail) {
        // A null recipient expects no address array at all.
        assertArrayEquals(recipient == null ? null : new String[] { recipient }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(body, mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void mailsCarryTheLiteTexts() {
        // The news and more-games bodies end with a space, a '#' and the language code. The friend
        // mail has no recipient and carries the store link.
        String lang = " #" + Helpers.getLangCode();
        EngineProxy.sendMailNews();
        assertMail("news@studio.example", "BSE Lite news", "Please send me news about games." + lang, nextMail());
        EngineProxy.sendMailFriend();
        assertMail(null, "Try BSE Lite", "I play BSE Lite: market://details?id=com.sylarix.bse.lite", nextMail());
        EngineProxy.sendMailGMFL();
        assertMail("games@studio.example", "BSE Lite news", "Please tell me about more games." + lang, nextMail());
    }

    private String nextView() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linksOpenTheirPages() {
        // Each call starts one view activity, and these are read back in the same order.
        EngineProxy.showFacebook();
        assertEquals(GameActivity.URL_FACEBOOK, nextView());
        EngineProxy.showTwitter();
        assertEquals(GameActivity.URL_TWITTER, nextView());
        EngineProxy.showExtrasRate();
        assertEquals("market://details?id=com.sylarix.bse.lite", nextView());
        // The store page opened is for the given package id with '.inapp' appended.
        EngineProxy.showAdt("com.sylarix.atw");
        assertEquals("market://details?id=com.sylarix.atw.inapp", nextView());
    }
}
