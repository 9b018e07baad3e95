package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Play Games Services v2's Recall client: needs a signed-in player and gives a fresh
 * random session id.
 */
public class RecallClient {

    public Task<RecallAccess> requestRecallAccess() {
        if (!GamesSignInClient.isSignedIn()) {
            return Tasks.forException(new IllegalStateException("The player is not signed in"));
        }
        return Tasks.forResult(new RecallAccess(UUID.randomUUID().toString()));
    }
}
