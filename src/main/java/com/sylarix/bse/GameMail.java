/*
 * Builds one send-mail intent step by step and opens a chooser for it. Setters may be called in
 * any order before send, null arguments are skipped, and calling a setter again replaces its
 * extra.
 */
package com.sylarix.bse;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;

public class GameMail {
    private Intent intent;

    public GameMail (){
        intent = new Intent(android.content.Intent.ACTION_SEND);
        // The rfc822 type offers the intent to apps registered for that mail MIME type.
        intent.setType("message/rfc822");
    }

    public void setSubject(String subject) {
        if (subject != null)
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    }

    public void setBody(String text) {
        // The body is given as HTML and sent as styled text.
        if (text != null)
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            Html.fromHtml(text));
    }

    public void setRecipient(String email) {
        if (email != null)
            intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[] { email });
    }

    public void send(Activity activity){
        activity.startActivity(Intent.createChooser(
                                   intent, 
                                   activity.getString(R.string.mail_title)));
    }
}
