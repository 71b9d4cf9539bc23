/*
 * Fetches a URL's whole body as one string on a background thread and passes it to a listener on
 * the UI thread. doInBackground reads only the first URL through readText, and onPostExecute
 * forwards whatever came back, so the listener runs once per execute. readText is static, so it
 * can also be called directly, and it returns null for any failure instead of throwing.
 */
package com.sylarix.bse;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the text at the given URL off the UI thread and hands it to the listener on the UI
 * thread. Any exception yields null, and that null is still handed on.
 */
public class DownloadTextFileTask extends AsyncTask<String, Integer, String> {
    public interface DownloadProgressListener {
        void onDownloadComplete(String aXmlData);
    }

    private DownloadProgressListener listener;

    public DownloadTextFileTask(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        return readText(urls[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onDownloadComplete(result);
    }

    /**
     * Blocking, so it must run off the UI thread. An HTTP error status makes getInputStream throw,
     * so a 404 gives null, as does a malformed address.
     */
    static String readText(String address) {
        try {
            URL url = new URL(address);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            try {
                InputStream in = urlConnection.getInputStream();     
                BufferedReader reader = 
                    new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so the lines are joined with no separator.
                    total.append(line);
                }
                in.close();
                return total.toString();
            } finally {
                // The connection is disconnected on both success and failure.
                urlConnection.disconnect();
            } 
        } catch (Exception exc) {
            return null;
        }
    }
}
