/*
 * Drives the game by hand under Robolectric. It first loads canned SDK and ad answers into FNSDK
 * and SsjjFNSDK, then builds AppActivity, then replays each message line. After each step it idles
 * the main looper and prints the new log lines. The printed counter records how many ShadowLog
 * entries were already shown, so each print covers only what that step produced. Answers are
 * loaded before the activity starts because start-up already calls the SDK.
 */
package com.norrator.platf;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.cocos.game.AppActivity;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/**
 * The game's start: launches AppActivity, sends each line of the messages file
 * (-Dmessages=..., default examples/game-messages.txt) to PlatMr.exeMessage, and prints what the
 * SDK was asked and what the game received. SDK answers come from -Danswers=... (default
 * examples/sdk-answers.json); its pay entry is left alone, so pay answers unpaid. "back" sends the
 * back key, and "wait MS" waits that long and then prints what arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    private int printed;

    @Test
    public void run() throws Exception {
        File answers = new File(System.getProperty("answers", "examples/sdk-answers.json"));
        if (answers.exists()) {
            JSONObject json = new JSONObject(read(answers));
            JSONObject sdk = json.optJSONObject("sdk");
            // A missing sdk object makes the iterator null, so the loop body never runs; each key
            // names one SDK function, e.g. "login".
            for (Iterator<String> it = sdk == null ? null : sdk.keys(); it != null && it.hasNext(); ) {
                String func = it.next();
                if (func.equals("pay")) {
                    System.out.println("(answers: pay left alone, it answers unpaid)");
                    continue;
                }
                JSONObject answer = sdk.getJSONObject(func);
                FNParam params = new FNParam();
                JSONObject values = answer.optJSONObject("params");
                for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    // values.get keeps the JSON type, so a number or boolean reaches putObj as
                    // that type rather than as text.
                    params.putObj(key, values.get(key));
                }
                // getInt makes a missing or non-numeric code throw JSONException, which ends the
                // run; msg falls back to "".
                FNSDK.answer(func, answer.getInt("code"), answer.optString("msg"), params);
            }
            JSONObject ads = json.optJSONObject("ads");
            for (Iterator<String> it = ads == null ? null : ads.keys(); it != null && it.hasNext(); ) {
                String func = it.next();
                // Each ads entry maps a function name straight to an integer code, e.g.
                // "fnadv_showVideoAD": 1.
                SsjjFNSDK.getInstance().answer(func, ads.getInt(func));
            }
        }
        System.out.println("> start AppActivity");
        // setup() takes the activity through its start-up callbacks, and the print that follows
        // shows the SDK calls and game messages they caused.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        print();
        for (String line : read(new File(System.getProperty("messages", "examples/game-messages.txt"))).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            if (line.trim().startsWith("wait ")) {
                // "wait 500" sleeps 500 ms on the test thread, and a non-numeric count throws
                // NumberFormatException; the print afterwards idles the looper, so work posted in
                // the meantime runs and shows.
                Thread.sleep(Long.parseLong(line.trim().substring(5)));
            } else if (line.trim().equals("back")) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                PlatMr.exeMessage(line);
            }
            print();
        }
        // Robolectric records a kill request rather than ending the test JVM, so this reports
        // whether some step, such as a confirmed exit, asked for the process to end.
        if (ShadowProcess.wasKilled(Process.myPid())) {
            System.out.println("    (the process was ended)");
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void print() {
        shadowOf(Looper.getMainLooper()).idle();
        // Only entries added since the last print are scanned; "invoke pay {...}" under
        // LogUtil.TAG prints as "sdk  <- pay {...}", with the seven characters of "invoke "
        // dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(printed, ShadowLog.getLogs().size())) {
            if (item.tag.equals(LogUtil.TAG) && item.msg.startsWith("invoke ")) {
                System.out.println("    sdk  <- " + item.msg.substring(7));
            } else if (item.tag.equals(CocosJavascriptJavaBridge.TAG)) {
                System.out.println("    game <- " + item.msg);
            }
        }
        printed = ShadowLog.getLogs().size();
    }
}
