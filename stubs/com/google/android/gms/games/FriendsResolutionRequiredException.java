/*
 * Extends plain Exception in this stub; in Play Games it extends ResolvableApiException.
 */
package com.google.android.gms.games;

import android.app.PendingIntent;

/**
 * Stand-in for Play Games Services v2's FriendsResolutionRequiredException: the player has not
 * consented to share the friends list; the resolution asks for that consent.
 */
public class FriendsResolutionRequiredException extends Exception {
    private final PendingIntent resolution;

    FriendsResolutionRequiredException(PendingIntent resolution) {
        super("Friends list consent required");
        this.resolution = resolution;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
