/*
 * Exercises GooglePGSImpl on a Robolectric AppActivity. The Play Games client classes used here
 * expose static state that the cases set and read: unlocked achievements, steps, scores, uploaded
 * events, and sign-in and friends flags. setUp resets the sign-in and friends flags and inits the
 * plugin with the activity. Each case then calls plugin methods and idles the main looper so
 * posted task results run. Finally it checks the static state, the request code of the activity
 * started for result, the login answers collected in answers, or the WelvarenBase log.
 */
package com.welvaren.third.google.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.game.AppActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GameStatsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.welvaren.third.callback.PluginCallback;
import com.welvaren.third.params.PluginParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GooglePGSImplTest {
    private AppActivity activity;
    /**
     * A new instance is made for each test. The static client state is reset only by setUp's two
     * calls, so other static collections carry over between cases.
     */
    private final GooglePGSImpl pgs = new GooglePGSImpl();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records every login answer as text, in order, so the sign-in cases can check both how many
     * answers came and which ones.
     */
    private final GooglePGSImpl.PGSLoginCallback login = new GooglePGSImpl.PGSLoginCallback() {
        @Override
        public void onSuccess(String authCode, String sessionId) {
            answers.add("ok " + authCode + " " + sessionId);
        }

        @Override
        public void onFailure(String error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GamesSignInClient.setSignedIn(false);
        PlayersClient.setFriends(false);
        // init must be given an Activity; passing the Application makes it return false.
        assertTrue(pgs.init(activity, new PluginParams(), null));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int startedRequestCode() {
        idle();
        // Takes the next intent started for result. If nothing was started, this throws
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivityForResult().requestCode;
    }

    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("WelvarenBase").toString().contains(text);
    }

    private boolean signedIn() {
        return PlayGames.getGamesSignInClient(activity).isAuthenticated().getResult().isAuthenticated();
    }

    @Test
    public void initNeedsAnActivity() {
        assertFalse(new GooglePGSImpl().init(activity.getApplication(), new PluginParams(), null));
    }

    @Test
    public void unlocksAndIncrementsAchievements() {
        pgs.unlockAchievements(activity, "first_win");
        // Increments add up: 2 and then 3 give 5 steps.
        pgs.unlockIncrementAchievements(activity, "collector", 2);
        pgs.unlockIncrementAchievements(activity, "collector", 3);
        assertTrue(AchievementsClient.UNLOCKED.contains("first_win"));
        assertEquals(5, (int) AchievementsClient.STEPS.get("collector"));
    }

    @Test
    public void showsAchievements() {
        pgs.showAchievements(activity);
        assertEquals(9003, startedRequestCode());
    }

    @Test
    public void submitsScoreAndShowsLeaderboard() throws Exception {
        pgs.leaderBoardSubmitScore(activity, "high", 1200);
        // The score appears asynchronously, so the test polls at most 500 times 10 ms, about 5 s,
        // before asserting.
        for (int i = 0; i < 500 && !LeaderboardsClient.SCORES.containsKey("high"); i++) {
            Thread.sleep(10);
        }
        assertEquals(1200L, (long) LeaderboardsClient.SCORES.get("high"));
        pgs.showLeaderBoard(activity, "high");
        assertEquals(9004, startedRequestCode());
    }

    @Test
    public void recordsEventsWithInferredTypes() {
        // Type inference, traced: "true" gives a Boolean and "42" gives a Long. "3.5" gives a
        // Double. " 42", with a leading space, gives the Double 42.0 rather than a Long.
        // 9223372036854775808 is one past Long.MAX_VALUE and so gives a Double. "" stays a String.
        String[] values = {"true", "42", "3.5", " 42", "9223372036854775808", ""};
        Object[] expected = {true, 42L, 3.5, 42.0, 9223372036854775808.0, ""};
        Map<String, String> properties = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            properties.put("p" + i, values[i]);
        }
        // The empty key and the null value are both dropped, which is why exactly values.length
        // properties are kept.
        properties.put("", "dropped");
        properties.put("none", null);
        // UPLOADED is static and shared across tests, so its size before the calls is the
        // baseline.
        int uploaded = GameStatsClient.UPLOADED.size();
        pgs.recordEvent(activity, "level_end", properties);
        // An event with an empty name is not uploaded, so only one new entry appears.
        pgs.recordEvent(activity, "", properties);
        assertEquals(uploaded + 1, GameStatsClient.UPLOADED.size());
        Map<String, Object> kept = GameStatsClient.UPLOADED.get(uploaded).getProperties();
        assertEquals(values.length, kept.size());
        for (int i = 0; i < values.length; i++) {
            assertEquals(expected[i], kept.get("p" + i));
        }
    }

    @Test
    public void loadsFriendsOnceConsented() {
        PluginCallback callback = new PluginCallback() {
            @Override
            public void onCallback(int code, String msg, PluginParams params) {
                answers.add(code + " " + params.get("count") + " " + params.get("id1") + " " + params.get("name1"));
            }
        };
        // Without friends consent, the first call starts the consent screen with request code 9006
        // and gives no answer. After consent, the answer carries code 1 and count 2, and id1 and
        // name1 hold the second friend, so friend indexes start at 0.
        pgs.getPGSPlayFriends(activity, 10, callback);
        assertEquals(9006, startedRequestCode());
        assertTrue(answers.isEmpty());
        PlayersClient.setFriends(true, "g1", "Ann", "g2", "Bob");
        pgs.getPGSPlayFriends(activity, 10, callback);
        idle();
        assertEquals("[1 2 g2 Bob]", answers.toString());
    }

    @Test
    public void showsPlayerProfile() {
        pgs.showPlayerProfile(activity, "g1");
        assertEquals(9005, startedRequestCode());
    }

    @Test
    public void signInPGSGetsACodeOnlyWhenSignedIn() {
        // An instance that was never inited is called first and must not throw. While signed out,
        // the code request fails and is logged.
        new GooglePGSImpl().signInPGS(activity);
        pgs.signInPGS(activity);
        idle();
        assertTrue(logged("code: request failed"));
        GamesSignInClient.setSignedIn(true);
        pgs.signInPGS(activity);
        idle();
        assertTrue(logged("code obtained: true"));
    }

    @Test
    public void onlyTheSignInIntentSignsIn() {
        // Checking for automatic sign-in must not sign the player in; only startSignInIntent does,
        // and it then logs the session id.
        new GooglePGSImpl().checkIfAutomaticallySignedIn();
        new GooglePGSImpl().startSignInIntent();
        pgs.checkIfAutomaticallySignedIn();
        idle();
        assertFalse(signedIn());
        pgs.startSignInIntent();
        idle();
        assertTrue(signedIn());
        assertTrue(logged("pgs获取到的sessionId："));
    }

    @Test
    public void signInSilentlyAnswersEachBranchOnce() {
        // Three calls give three answers in order: the instance that was never inited, the
        // signed-out client, and the signed-in client with code and session id. Idling 10 more
        // seconds checks that the timeout adds no fourth answer.
        new GooglePGSImpl().signInSilently(login);
        pgs.signInSilently(login);
        idle();
        GamesSignInClient.setSignedIn(true);
        pgs.signInSilently(login);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(answers.toString().matches(
                "\\[GamesSignInClient not initialized, Not authenticated, ok \\S+ \\S+]"));
    }

    @Test
    public void signInSilentlyNeedsTheClientId() {
        // With the client id removed from the manifest metadata, signInSilently answers with the
        // configuration error even though the player is signed in.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("com.welvaren.google.oauthclientid");
        GamesSignInClient.setSignedIn(true);
        pgs.signInSilently(login);
        idle();
        assertEquals("[Android Client ID not configured]", answers.toString());
    }

    @Test
    public void failedRecallGivesAnEmptySessionId() {
        GamesSignInClient.setSignedIn(true);
        pgs.signInSilently(login);
        // The player signs out once the auth code is requested, before the recall.
        shadowOf(Looper.getMainLooper()).runOneTask();
        GamesSignInClient.setSignedIn(false);
        idle();
        assertTrue(answers.toString().matches("\\[ok \\S+ ]"));
    }

    @Test
    public void timeoutAfter10sIsTheOnlyAnswer() {
        GamesSignInClient.setSignedIn(true);
        pgs.signInSilently(login);
        // The main looper's clock passes 10 s before the task answers are delivered.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        idle();
        assertEquals("[PGS sign in timeout (10s)]", answers.toString());
        assertTrue(logged("onSuccess ignored"));
    }

    @Test
    public void signInSilentlyWithoutCallbackOnlyLogs() {
        GamesSignInClient.setSignedIn(true);
        // The no-argument form has no callback, so its success shows only in the log.
        pgs.signInSilently();
        idle();
        assertTrue(logged("PGS get sessionId success"));
    }
}
