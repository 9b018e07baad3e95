/*
 * Builds an AppActivity under Robolectric, loads the plugin by name and inits it, then replays a
 * text script against it and prints what happens. The first word of each script line picks a
 * plugin method or a stub setter, and the rest are its arguments. After every line the main looper
 * is drained, so callbacks posted by that line print under it, followed by new log lines and any
 * activity started for a result. Finally it prints what the stub clients kept in their static
 * fields over the whole run.
 */
package com.welvaren.third.google.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.game.AppActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GameStatsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.welvaren.third.base.interfaces.ThirdPlugin;
import com.welvaren.third.callback.PluginCallback;
import com.welvaren.third.params.PluginParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK shell's part: loads GooglePGSImpl, inits it and runs examples/pgs-calls.txt.
 */
@RunWith(RobolectricTestRunner.class)
public class PgsStart {

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PluginCallback callback = new PluginCallback() {
            @Override
            public void onCallback(int code, String msg, PluginParams params) {
                String friends = "";
                // Every callback must carry a numeric count, which is parsed again on each pass;
                // with count 2 this appends " <id0>=<name0> <id1>=<name1>", and count 0 prints no
                // friends.
                for (int i = 0; i < Integer.parseInt(params.get("count")); i++) {
                    friends += " " + params.get("id" + i) + "=" + params.get("name" + i);
                }
                System.out.println("  callback " + code + " " + msg + friends);
            }
        };
        GooglePGSImpl.PGSLoginCallback login = new GooglePGSImpl.PGSLoginCallback() {
            @Override
            public void onSuccess(String authCode, String sessionId) {
                System.out.println("  onSuccess authCode=" + authCode + " sessionId=" + sessionId);
            }

            @Override
            public void onFailure(String error) {
                System.out.println("  onFailure " + error);
            }
        };
        // The plugin is loaded by class name through reflection and cast to the plugin interface;
        // Class.newInstance needs an accessible no-argument constructor, and init's return value
        // is printed.
        ThirdPlugin plugin = (ThirdPlugin) Class.forName("com.welvaren.third.google.core.GooglePGSImpl").newInstance();
        System.out.println("init -> " + plugin.init(activity, new PluginParams(), callback));
        GooglePGSImpl pgs = (GooglePGSImpl) plugin;
        // Counts the WelvarenBase log items already printed; it only grows, so each line prints
        // just the items its own command added.
        int logs = 0;
        for (String line : Files.readAllLines(Paths.get("examples/pgs-calls.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(line);
            // The line is split on single spaces, so two spaces in a row give an empty word; a
            // missing argument makes a[1] or a[2] throw.
            String[] a = line.split(" ");
            switch (a[0]) {
                case "friends":
                    // "friends true p1 A p2 B" gives consent and two friends; the words after the
                    // flag are id, name pairs, and an odd last word is dropped.
                    PlayersClient.setFriends(Boolean.parseBoolean(a[1]), Arrays.copyOfRange(a, 2, a.length));
                    break;
                case "invoke":
                    System.out.println("  invoke -> " + pgs.invoke(a[1], new PluginParams(), callback));
                    break;
                case "signInSilently":
                    // "signInSilently nocallback" calls the overload without a listener; any other
                    // second word, or none, passes login, which prints onSuccess or onFailure.
                    if (a.length > 1 && a[1].equals("nocallback")) {
                        pgs.signInSilently();
                    } else {
                        pgs.signInSilently(login);
                    }
                    break;
                case "startSignInIntent": pgs.startSignInIntent(); break;
                case "checkIfAutomaticallySignedIn": pgs.checkIfAutomaticallySignedIn(); break;
                case "signInPGS": pgs.signInPGS(activity); break;
                case "unlockAchievements": pgs.unlockAchievements(activity, a[1]); break;
                case "unlockIncrementAchievements":
                    pgs.unlockIncrementAchievements(activity, a[1], Integer.parseInt(a[2]));
                    break;
                case "showAchievements": pgs.showAchievements(activity); break;
                case "leaderBoardSubmitScore":
                    pgs.leaderBoardSubmitScore(activity, a[1], Long.parseLong(a[2]));
                    // Polls up to 500 times, 10 ms apart (about 5 s), until the stub's kept score
                    // for that leaderboard equals the submitted one; if it never does, the loop
                    // just ends and the run goes on.
                    for (int i = 0; i < 500 && !Long.valueOf(a[2]).equals(LeaderboardsClient.SCORES.get(a[1])); i++) {
                        Thread.sleep(10);
                    }
                    break;
                case "showLeaderBoard": pgs.showLeaderBoard(activity, a[1]); break;
                case "recordEvent":
                    Map<String, String> properties = new LinkedHashMap<>();
                    // Each word after the event name is split at its first '=', so "k=a=b" gives
                    // key k and value a=b; a word with no '=' throws, and a repeated key keeps its
                    // last value, all as strings in script order.
                    for (int i = 2; i < a.length; i++) {
                        String[] property = a[i].split("=", 2);
                        properties.put(property[0], property[1]);
                    }
                    pgs.recordEvent(activity, a[1], properties);
                    break;
                case "getPGSPlayFriends": pgs.getPGSPlayFriends(activity, Integer.parseInt(a[1]), callback); break;
                case "showPlayerProfile": pgs.showPlayerProfile(activity, a[1]); break;
                // An unknown command throws with the line as its message and stops the run.
                default: throw new IllegalArgumentException(line);
            }
            // Runs what is queued on the main looper, so the callbacks this command posted print
            // before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("WelvarenBase");
            for (; logs < items.size(); logs++) {
                System.out.println("  log " + items.get(logs).msg);
            }
            // Takes the next activity started for a result, or null when this command started
            // none, so a shown screen prints its request code.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                System.out.println("  started for request code " + started.requestCode);
            }
        }
        // The stubs keep this state in static fields, so it sums every command of the run.
        System.out.println("kept: unlocked " + AchievementsClient.UNLOCKED + ", steps " + AchievementsClient.STEPS
                + ", scores " + LeaderboardsClient.SCORES);
        for (PlayerGameEvent event : GameStatsClient.UPLOADED) {
            // Each property prints with its value's runtime class, such as String or Long, which
            // shows the type it was recorded with.
            for (Map.Entry<String, Object> property : event.getProperties().entrySet()) {
                System.out.println("kept event " + event.getName() + " " + property + " ("
                        + property.getValue().getClass().getSimpleName() + ")");
            }
        }
    }
}
