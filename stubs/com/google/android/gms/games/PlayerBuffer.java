package com.google.android.gms.games;

/**
 * Stand-in for Play Games Services v2's PlayerBuffer: a list of players.
 */
public class PlayerBuffer {
    private Player[] players;

    PlayerBuffer(Player[] players) {
        this.players = players;
    }

    public int getCount() {
        return players.length;
    }

    public Player get(int position) {
        return players[position];
    }

    /** Frees the loaded players; the buffer is empty afterwards. */
    public void release() {
        players = new Player[0];
    }
}
