package com.google.android.gms.games;

/**
 * Stand-in for Play Games Services v2's RecallAccess.
 */
public class RecallAccess {
    private final String sessionId;

    RecallAccess(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
