/*
 * Pairs one live game with the channels that carry it, with value equality over both fields.
 */
package com.dorvivio.apptv.data.model;

import com.dorvivio.apptv.data.remote.LiveGame;

import java.util.ArrayList;

/**
 * A live game paired with the list of channels that carry it.
 */
public final class MatchedGame {
    public final LiveGame game;
    /**
     * Stored as the caller's list, without copying, so later changes to that list show through
     * here.
     */
    public final ArrayList<Channel> channels;

    public MatchedGame(LiveGame game, ArrayList<Channel> channels) {
        this.game = game;
        this.channels = channels;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof MatchedGame) {
            MatchedGame other = (MatchedGame) o;
            return game.equals(other.game) && channels.equals(other.channels);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Matches equals; mutating the channel list after the object sits in a hash set or map
        // changes this value.
        return game.hashCode() * 31 + channels.hashCode();
    }

    @Override
    public final String toString() {
        return "MatchedGame(game=" + game + ", channels=" + channels + ")";
    }
}
