/*
 * Here the activity is ignored except by getPlayersClient, unlike Play Games, which builds each
 * client for it.
 */
package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games Services v2's PlayGames: hands out the stand-in clients, which keep the
 * player's state in memory for the process.
 */
public final class PlayGames {

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static RecallClient getRecallClient(Activity activity) {
        return new RecallClient();
    }

    public static GameStatsClient getGameStatsClient(Activity activity) {
        return new GameStatsClient();
    }
}
