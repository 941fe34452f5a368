/*
 * Captures every argument of one WidgetsKt.AppSidebar call so the same call can be run again later
 * as a Function2 of composer and changed flags. Each invoke replays the stored arguments with the
 * composer it is given and returns Unit.
 */
package com.dorvivio.apptv.ui.common;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AppSidebarContent implements Function2 {
	public final AppSection section;
	public final Function1 onSectionSelected;
	public final Function0 onFirstAction;
	public final Function0 onSecondAction;
	public final Function0 onThirdAction;
	public final boolean firstFlag;
	public final boolean secondFlag;
	public final boolean thirdFlag;
	public final Modifier modifier;
	/**
	 * Changed-flag bits from the original call; invoke ORs in 1 and passes the result through
	 * Updater.updateChangedFlags before calling AppSidebar again.
	 */
	public final int changed;
	/**
	 * Kept as a short; the constructor narrows an int, so any bits above the low 16 are dropped.
	 */
	public final short defaults;

	public AppSidebarContent(AppSection appSection, Function1 onSectionSelected, Function0 onFirstAction, Function0 onSecondAction, Function0 onThirdAction, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Modifier modifier, int changed, int defaults) {
		this.section = appSection;
		this.onSectionSelected = onSectionSelected;
		this.onFirstAction = onFirstAction;
		this.onSecondAction = onSecondAction;
		this.onThirdAction = onThirdAction;
		this.firstFlag = firstFlag;
		this.secondFlag = secondFlag;
		this.thirdFlag = thirdFlag;
		this.modifier = modifier;
		this.changed = changed;
		this.defaults = (short) defaults;
	}

	@Override // kotlin.jvm.functions.Function2
	public final Object invoke(Object composer, Object changedArg) {
		((Integer) changedArg).intValue();
		WidgetsKt.AppSidebar(this.section, this.onSectionSelected, this.onFirstAction, this.onSecondAction, this.onThirdAction, this.firstFlag, this.secondFlag, this.thirdFlag, this.modifier, (GapComposer) composer, Updater.updateChangedFlags(this.changed | 1), this.defaults);
		return Unit.INSTANCE;
	}
}
