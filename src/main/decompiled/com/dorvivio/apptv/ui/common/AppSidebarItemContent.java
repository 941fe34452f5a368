/*
 * Holds the arguments of one WidgetsKt.SidebarItem call and replays it with whatever composer
 * invoke receives, returning Unit.
 */
package com.dorvivio.apptv.ui.common;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AppSidebarItemContent implements Function2 {
	public final ImageVector icon;
	public final String label;
	public final boolean selected;
	public final boolean expanded;
	public final Function0 onClick;
	public final int changed;

	public AppSidebarItemContent(ImageVector imageVector, String label, boolean selected, boolean expanded, Function0 onClick, int changed) {
		this.icon = imageVector;
		this.label = label;
		this.selected = selected;
		this.expanded = expanded;
		this.onClick = onClick;
		this.changed = changed;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object composer, Object changedArg) {
		((Integer) changedArg).intValue();
		WidgetsKt.SidebarItem(this.icon, this.label, this.selected, this.expanded, this.onClick, (GapComposer) composer, Updater.updateChangedFlags(this.changed | 1));
		return Unit.INSTANCE;
	}
}
