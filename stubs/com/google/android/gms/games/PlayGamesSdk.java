package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games Services v2's PlayGamesSdk. The stand-in needs no setting up.
 */
public final class PlayGamesSdk {

    /**
     * Does nothing here, unlike Play Games, where it sets up the SDK before any client is used.
     */
    public static void initialize(Context context) {
    }
}
