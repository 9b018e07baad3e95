package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Play Games Services v2's leaderboards client: keeps the last score submitted to
 * each leaderboard (tests and the start read them); its UI screen is a plain Intent.
 */
public class LeaderboardsClient {
    public static final Map<String, Long> SCORES = new ConcurrentHashMap<>();

    public void submitScore(String leaderboardId, long score) {
        // Keeps the last score here, not the best as Play Games does.
        SCORES.put(leaderboardId, score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent());
    }
}
