package com.google.android.gms.games;

import com.google.android.gms.games.playergameevent.PlayerGameEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Games Services v2's game stats client: recorded events wait until an upload
 * is requested, then are kept in UPLOADED (tests and the start read it).
 */
public class GameStatsClient {
    public static final List<PlayerGameEvent> UPLOADED = new ArrayList<>();
    private static final List<PlayerGameEvent> recorded = new ArrayList<>();

    public void recordEvent(PlayerGameEvent event) {
        recorded.add(event);
    }

    public void requestEventsUpload() {
        UPLOADED.addAll(recorded);
        recorded.clear();
    }
}
