/*
 * Names the six app sections the sidebar receives as its current selection.
 */
package com.dorvivio.apptv.ui.common;

public enum AppSection {
	HOME,
	LIVE,
	MOVIES,
	SERIES,
	SPORTS,
	DVR
}
