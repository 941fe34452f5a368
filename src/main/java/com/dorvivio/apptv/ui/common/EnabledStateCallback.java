/*
 * Shares one Function1 class among callbacks that write their argument into a single MutableState,
 * but only when enabled is true. When it is false, every call changes nothing and just returns
 * Unit. Kind 0 stores whether a focus state has focus; every other kind stores the Channel itself.
 */
package com.dorvivio.apptv.ui.common;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusStateImpl;

import com.dorvivio.apptv.data.model.Channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EnabledStateCallback implements Function1 {
	// Selects which lambda body invoke runs.
	public final byte kind;
	public final boolean enabled;
	public final MutableState state;

	public EnabledStateCallback(boolean enabled, MutableState mutableState, byte kind) {
		this.kind = kind;
		this.enabled = enabled;
		this.state = mutableState;
	}

	@Override // kotlin.jvm.functions.Function1
	public final Object invoke(Object value) {
		byte kind = this.kind;
		Unit unit = Unit.INSTANCE;
		MutableState state = this.state;
		boolean enabled = this.enabled;
		switch (kind) {
			case 0: {
				FocusStateImpl focusState = (FocusStateImpl) value;
				if (enabled) {
					state.setValue(focusState.getHasFocus());
				}
				return unit;
			}
			case 1: {
				Channel channel = (Channel) value;
				if (enabled) {
					state.setValue(channel);
				}
				return unit;
			}
			// Any kind other than 0 or 1 behaves exactly like kind 1, casting the value to
			// Channel.
			default: {
				Channel channel = (Channel) value;
				if (enabled) {
					state.setValue(channel);
				}
				return unit;
			}
		}
	}
}
