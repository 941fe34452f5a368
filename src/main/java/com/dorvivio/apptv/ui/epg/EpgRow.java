/*
 * Pairs one channel with its program list, with equality, hash and text all built from both
 * fields.
 */
package com.dorvivio.apptv.ui.epg;

import com.dorvivio.apptv.data.model.Channel;
import com.dorvivio.apptv.data.model.Program;

import java.util.List;

public final class EpgRow {
	public final Channel channel;
	public final List<Program> programs;

	public EpgRow(Channel channel, List<Program> programs) {
		this.channel = channel;
		this.programs = programs;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EpgRow)) {
			return false;
		}
		EpgRow epgRow = (EpgRow) obj;
		return this.channel.equals(epgRow.channel) && this.programs.equals(epgRow.programs);
	}

	public final int hashCode() {
		// Computes channel hash times 31 plus the programs hash, so rows that are equal under
		// equals always get the same hash.
		return this.programs.hashCode() + (this.channel.hashCode() * 31);
	}

	public final String toString() {
		return "EpgRow(channel=" + this.channel + ", programs=" + this.programs + ")";
	}
}
