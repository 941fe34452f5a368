/*
 * Subclasses describe what the player offers when the current item ends. Next carries the item
 * that follows and whether a countdown is shown before it. StillWatching carries the item to play
 * after the viewer confirms they are still there. Both are value types, equal when their fields
 * match.
 */
package com.dorvivio.apptv.ui.catalog;

import com.dorvivio.apptv.data.model.NowPlayingVod;

/** What the player offers when the current item ends. */
public abstract class EndPrompt {

    /** Offer the next item, optionally with a countdown. */
    public static final class Next extends EndPrompt {
        public final NowPlayingVod next;
        public final boolean countdown;
        public Next(NowPlayingVod next, boolean countdown) {
            this.next = next; this.countdown = countdown;
        }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Next)) return false;
            Next that = (Next) o;
            // next must be non-null here and in hashCode; two prompts for the same item with
            // different countdown flags are not equal.
            return next.equals(that.next) && countdown == that.countdown;
        }

        @Override public int hashCode() {
            return 31 * next.hashCode() + Boolean.hashCode(countdown);
        }

        @Override public String toString() {
            return "Next(next=" + next + ", countdown=" + countdown + ")";
        }
    }

    /** Ask whether the viewer is still watching before the next item. */
    public static final class StillWatching extends EndPrompt {
        public final NowPlayingVod next;
        public StillWatching(NowPlayingVod next) { this.next = next; }

        @Override public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StillWatching)) return false;
            StillWatching that = (StillWatching) o;
            // Equal only when both hold equal next items; next must be non-null, as it is
            // dereferenced here and in hashCode.
            return next.equals(that.next);
        }

        @Override public int hashCode() { return next.hashCode(); }

        @Override public String toString() {
            return "StillWatching(next=" + next + ")";
        }
    }
}
