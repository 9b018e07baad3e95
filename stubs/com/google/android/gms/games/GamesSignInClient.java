package com.google.android.gms.games;

import com.google.android.gms.games.gamessignin.AuthResponse;
import com.google.android.gms.games.gamessignin.AuthScope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Play Games Services v2's sign-in client. signIn signs the player in; server-side
 * access needs a signed-in player and gives a fresh random auth code.
 */
public class GamesSignInClient {
    private static boolean signedIn;

    /**
     * Tests and the start only: the player signs in or out in the Play Games app.
     */
    public static void setSignedIn(boolean value) {
        signedIn = value;
    }

    static boolean isSignedIn() {
        return signedIn;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        // Always signs in here without a screen; in Play Games signIn shows one that the player
        // may dismiss.
        signedIn = true;
        return isAuthenticated();
    }

    public Task<AuthResponse> requestServerSideAccess(String serverClientId, boolean forceRefreshToken,
                                                      List<AuthScope> scopes) {
        if (!signedIn) {
            return Tasks.forException(new IllegalStateException("The player is not signed in"));
        }
        return Tasks.forResult(new AuthResponse(UUID.randomUUID().toString()));
    }
}
