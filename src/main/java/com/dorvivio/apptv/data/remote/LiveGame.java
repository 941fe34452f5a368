/*
 * Immutable scoreboard row holding team names, short names, scores and clock as strings, a state
 * code and a start time in milliseconds. getLive reports whether the state is exactly "in". equals
 * and hashCode both cover all eleven fields in the same order, so equal games always hash alike.
 * Because every string field is dereferenced there and the constructor accepts nulls, a null field
 * makes equals, hashCode or getLive throw NullPointerException.
 */
package com.dorvivio.apptv.data.remote;

/** One game on a live scoreboard. */
public final class LiveGame {
    /** "in" = in progress. */
    public final String state;
    public final String sport, league, away, home, awayShort, homeShort, awayScore, homeScore, clock;
    public final long startMs;

    public LiveGame(String sport, String league, String state, String clock,
                    long startMs, String home, String homeShort, String homeScore,
                    String away, String awayShort, String awayScore) {
        this.sport = sport;         this.league = league;
        this.state = state;          this.clock = clock;     this.startMs = startMs;
        this.away = away;           this.awayShort = awayShort; this.awayScore = awayScore;
        this.home = home;           this.homeShort = homeShort; this.homeScore = homeScore;
    }

    /**
     * Case-sensitive, so "IN" or " in" counts as not live.
     */
    public boolean getLive() { return state.equals("in"); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LiveGame)) return false;
        LiveGame game = (LiveGame) o;
        // startMs is the only primitive and is compared with ==; every other field uses
        // String.equals.
        return sport.equals(game.sport) && league.equals(game.league) && state.equals(game.state)
                && clock.equals(game.clock) && startMs == game.startMs && home.equals(game.home)
                && homeShort.equals(game.homeShort) && homeScore.equals(game.homeScore)
                && away.equals(game.away) && awayShort.equals(game.awayShort)
                && awayScore.equals(game.awayScore);
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash, wrapping silently on int
        // overflow.
        int result = sport.hashCode();
        result = result * 31 + league.hashCode();
        result = result * 31 + state.hashCode();
        result = result * 31 + clock.hashCode();
        // Long.hashCode XORs the high and low 32 bits, so both halves of the timestamp affect the
        // result.
        result = result * 31 + Long.hashCode(startMs);
        result = result * 31 + home.hashCode();
        result = result * 31 + homeShort.hashCode();
        result = result * 31 + homeScore.hashCode();
        result = result * 31 + away.hashCode();
        result = result * 31 + awayShort.hashCode();
        result = result * 31 + awayScore.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LiveGame(sport=" + sport + ", league=" + league + ", state=" + state
                + ", clock=" + clock + ", startMs=" + startMs + ", home=" + home
                + ", homeShort=" + homeShort + ", homeScore=" + homeScore
                + ", away=" + away + ", awayShort=" + awayShort + ", awayScore=" + awayScore + ")";
    }
}
