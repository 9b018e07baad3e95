package com.google.android.gms.games;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

/**
 * Stand-in for Play Games Services v2's players client. The friends and the player's consent to
 * share them are what setFriends last set; the compare-profile screen is a plain Intent.
 */
public class PlayersClient {
    private static boolean consent;
    private static Player[] friends = {};
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tests and the start only: whether the game may load the player's friends, and the friends as
     * id, name, id, name...
     */
    public static void setFriends(boolean friendsConsent, String... idsAndNames) {
        consent = friendsConsent;
        friends = new Player[idsAndNames.length / 2];
        for (int i = 0; i < friends.length; i++) {
            friends[i] = new Player(idsAndNames[2 * i], idsAndNames[2 * i + 1]);
        }
    }

    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        if (!consent) {
            return Tasks.forException(new FriendsResolutionRequiredException(PendingIntent.getActivity(
                    activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        }
        // forceReload is ignored and only the first pageSize friends ever load; Play Games loads
        // further pages through loadMoreFriends.
        Player[] page = Arrays.copyOf(friends, Math.min(pageSize, friends.length));
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(page)));
    }

    public Task<Intent> getCompareProfileIntent(String otherPlayerId) {
        return Tasks.forResult(new Intent());
    }
}
