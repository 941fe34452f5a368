/*
 * Wraps one of several zero-argument actions, chosen by kind, that each work on the shared target
 * object. Kind 0 flips a boolean MutableState, kind 1 runs another Function0, and kind 2 emits
 * Unit on an adapter's stylus handwriting trigger flow; each does so only when enabled is true.
 * Any other kind hands target and enabled to a ConnectionPoolImpl helper and returns that helper's
 * result.
 */
package com.dorvivio.apptv.ui.common;

import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter;
import androidx.compose.runtime.MutableState;
import androidx.room.coroutines.ConnectionPoolImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowImpl;

public final class AppSidebarActionCallback implements Function0 {
	// Selects which lambda body invoke runs.
	public final byte kind;
	public final boolean enabled;
	public final Object target;

	public AppSidebarActionCallback(byte kind, Object target, boolean enabled) {
		this.kind = kind;
		this.enabled = enabled;
		this.target = target;
	}

	/**
	 * Fixes kind at 3, so invoke takes the default branch; any kind outside 0 to 2 does the same.
	 */
	public AppSidebarActionCallback(ConnectionPoolImpl connectionPoolImpl, boolean enabled) {
		this.kind = (byte) 3;
		this.target = connectionPoolImpl;
		this.enabled = enabled;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		byte kind = this.kind;
		Unit unit = Unit.INSTANCE;
		boolean enabled = this.enabled;
		Object target = this.target;
		switch (kind) {
			case 0:
				MutableState state = (MutableState) target;
				if (enabled) {
					// Reads the current value as a Boolean and writes its negation, e.g. false
					// becomes true; the cast fails if the state holds anything else.
					state.setValue(Boolean.valueOf(!((Boolean) state.getValue()).booleanValue()));
				}
				return unit;
			case 1:
				Function0 callback = (Function0) target;
				if (enabled) {
					callback.invoke();
				}
				return unit;
			case 2:
				AndroidLegacyPlatformTextInputServiceAdapter adapter = (AndroidLegacyPlatformTextInputServiceAdapter) target;
				if (enabled) {
					MutableSharedFlow stylusHandwritingTrigger = adapter.getStylusHandwritingTrigger();
					// A null trigger skips the emit; tryEmit returns without suspending, and its
					// boolean result is ignored.
					if (stylusHandwritingTrigger != null) {
						((SharedFlowImpl) stylusHandwritingTrigger).tryEmit(unit);
					}
				}
				return unit;
			// Unlike the other branches, enabled is not checked here; it is passed on, and the
			// helper's result, not Unit, is returned.
			default:
				return ConnectionPoolImpl.$r8$lambda$2YqOiCofN2j4fCYelVb9B9KXm0Y((ConnectionPoolImpl) target, enabled);
		}
	}
}
