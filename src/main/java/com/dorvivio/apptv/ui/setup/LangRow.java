/*
 * Holds one language code with its live, movie and series counts and a hidden flag; two rows are
 * equal only when all five fields match.
 */
package com.dorvivio.apptv.ui.setup;

public final class LangRow {
	public final String code;
	public final int liveCount;
	public final int movieCount;
	public final int seriesCount;
	public final boolean hidden;

	public LangRow(String code, int liveCount, int movieCount, int seriesCount, boolean hidden) {
		this.code = code;
		this.liveCount = liveCount;
		this.movieCount = movieCount;
		this.seriesCount = seriesCount;
		this.hidden = hidden;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LangRow)) {
			return false;
		}
		LangRow langRow = (LangRow) obj;
		if (this.code.equals(langRow.code) && this.liveCount == langRow.liveCount && this.movieCount == langRow.movieCount && this.seriesCount == langRow.seriesCount && this.hidden == langRow.hidden) {
			return true;
		}
		return false;
	}

	public final int hashCode() {
		// Folds the fields left to right, multiplying by 31 before each add; Integer.hashCode
		// returns the int itself, so code hash h and counts 1, 2, 3 give
		// (((h*31+1)*31+2)*31+3)*31, wrapping on overflow.
		int m = (((((this.code.hashCode() * 31 + Integer.hashCode(this.liveCount)) * 31) + Integer.hashCode(this.movieCount)) * 31) + Integer.hashCode(this.seriesCount)) * 31;
		// Adds the standard Boolean hash, 1231 when hidden is true and 1237 when false.
		return Boolean.hashCode(this.hidden) + m;
	}

	public final String toString() {
		return "LangRow(code=" + this.code + ", liveCount=" + this.liveCount + ", movieCount=" + this.movieCount + ", seriesCount=" + this.seriesCount + ", hidden=" + this.hidden + ")";
	}
}
