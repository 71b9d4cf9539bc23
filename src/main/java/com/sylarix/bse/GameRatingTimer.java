/*
 * Counts down play time until the rating prompt may appear, keeping the remaining milliseconds in
 * the static ratetime and saving them under the key ratetime. start resumes the countdown, and
 * stop saves progress and cancels it. handle applies the user's answer: RATE or NEVER ends the
 * countdown for good, and LATER restarts it from 15 minutes. The owner calls start on resume and
 * stop on pause, and reads ready or done to decide whether to prompt.
 */
package com.sylarix.bse;

import android.content.SharedPreferences;
import android.os.CountDownTimer;

public class GameRatingTimer {
    public static final int RATESHOW = 0;
    public static final int RATEDONE = -1;

    private SharedPreferences prefs;
    private CountDownTimer timer;

    /**
     * Static, so all instances share one value, and each new instance overwrites it from its own
     * preferences.
     */
    private static long ratetime;
    private static final int timerlimit = 1000 * 60 * 30;
    private static final int timerlimitlater = 1000 * 60 * 15;

    public enum RATEEVENT {
        RATE, LATER, NEVER,
    };

    public GameRatingTimer(SharedPreferences prefs) {
        this.prefs = prefs;
        // With nothing saved, the countdown begins at the full 30 minutes.
        ratetime = prefs.getLong("ratetime", timerlimit);
    }

    public void start() {
        // A countdown that has finished or been answered is never restarted here.
        if (ratetime == RATEDONE)
            return;
        if (ratetime == RATESHOW)
            return;

        timer = new CountDownTimer(ratetime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    ratetime = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    // Saved at once so a ready prompt survives a restart.
                    ratetime = RATESHOW;
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("ratetime", ratetime);
                    editor.commit();
                }
            }.start();
    }

    public void stop() {
        // Saves only a running, unfinished countdown, so stop never overwrites RATESHOW or
        // RATEDONE.
        if (timer != null && ratetime != RATEDONE && ratetime != RATESHOW) {
            SharedPreferences.Editor editor= prefs.edit();
            editor.putLong("ratetime", ratetime);
            editor.commit();
            timer.cancel();
        }
    }

    public void handle(RATEEVENT event) {
        if (timer != null)
            timer.cancel();

        SharedPreferences.Editor editor = prefs. edit();
        switch (event) {
        case RATE:
        case NEVER:
            ratetime = RATEDONE;
            editor.putLong("ratetime", ratetime);
            editor.commit();
            break;
        case LATER:
            // LATER keeps the new 15-minute span only in memory; it is saved by the next stop or
            // when the countdown finishes.
            ratetime = timerlimitlater;
            start();
            break;
        }
    }

    boolean ready() {
        return ratetime == RATESHOW;
    }

    boolean done() {
        return ratetime == RATEDONE;
    }
}

// ratetime == 0 - время вышло, звезду пора показывать
// ratetime > 0 - ещё не вышло
// ratetime == -1 - показали звезду, пользователь не отреагировал или отреагировал и оценил игру
