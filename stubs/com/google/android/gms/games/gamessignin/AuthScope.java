package com.google.android.gms.games.gamessignin;

/**
 * Stand-in for Play Games Services v2's AuthScope.
 */
public enum AuthScope {
    EMAIL
}
