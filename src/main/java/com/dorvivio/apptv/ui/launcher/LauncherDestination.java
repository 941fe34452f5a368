package com.dorvivio.apptv.ui.launcher;

/**
 * Defines five destinations the launcher can route to, each a stateless singleton kept in
 * INSTANCE. None of them carries data, so equals is only a type check and hashCode returns a fixed
 * constant. Any two objects of the same destination type therefore compare equal, and callers can
 * tell destinations apart with instanceof or by comparing them to the INSTANCE values.
 */
public interface LauncherDestination {
	public final class Home implements LauncherDestination {
		public static final Home INSTANCE = new Home();

		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// Any Home, even one not taken from INSTANCE, counts as equal, since there are no
			// fields to compare.
			if (!(obj instanceof Home)) {
				return false;
			}
			return true;
		}

		public final int hashCode() {
			// A fixed value stays consistent with equals because all Home objects are equal.
			return 1971172692;
		}

		public final String toString() {
			return "Home";
		}
	}

	public final class Loading implements LauncherDestination {
		public static final Loading INSTANCE = new Loading();

		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Loading)) {
				return false;
			}
			return true;
		}

		public final int hashCode() {
			return 1656836263;
		}

		public final String toString() {
			return "Loading";
		}
	}

	public final class Player implements LauncherDestination {
		public static final Player INSTANCE = new Player();

		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Player)) {
				return false;
			}
			return true;
		}

		public final int hashCode() {
			return 442307094;
		}

		public final String toString() {
			return "Player";
		}
	}

	public final class Setup implements LauncherDestination {
		public static final Setup INSTANCE = new Setup();

		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Setup)) {
				return false;
			}
			return true;
		}

		public final int hashCode() {
			return 986679464;
		}

		public final String toString() {
			return "Setup";
		}
	}

	public final class TrialExpired implements LauncherDestination {
		public static final TrialExpired INSTANCE = new TrialExpired();

		public final boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof TrialExpired)) {
				return false;
			}
			return true;
		}

		public final int hashCode() {
			// A negative constant works as well as any other here; the only requirement is that it
			// agrees with equals.
			return -1838831964;
		}

		public final String toString() {
			return "TrialExpired";
		}
	}
}
