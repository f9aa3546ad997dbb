/*
 * Runs one scripted session taken from system properties and prints it.
 */
package com.unity3d.player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game scripts' part. Launches the game's activity, prints each callback it
 * hears and calls the activity's public methods named in -Dcalls ("Name arg arg; Name ..."; comma
 * lists for arrays), printing what each returns. Names in lower camel case are device steps of Game;
 * -Dlog=true prints Android's log too.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScripts {

    @Test
    public void play() throws Exception {
        // With no verify URL given, a local one on port 8099 is used.
        if (System.getProperty("purchase.verify.url") == null) {
            System.setProperty("purchase.verify.url", "http://127.0.0.1:8099/verify");
        }
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        Game game = new Game(line -> System.out.println("  callback " + line));
        // The call list used when -Dcalls is not given.
        String calls = System.getProperty("calls", "InitSDK; IsRewardAdLoad; ShowRewardAd level_end; ShowInter; GuestLogin; GetLanguage");
        for (String call : calls.split(";")) {
            // An empty piece, such as the one after a trailing ";", is skipped.
            if (call.isBlank()) continue;
            System.out.println("> " + call.trim());
            Object result = game.call(call);
            // Void methods give null, so only real results are printed.
            if (result != null) System.out.println("  returned " + result);
        }
        game.finish();
    }
}
