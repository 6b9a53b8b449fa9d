/*
 * Tracks app, video and night-pending state as bits in one int and passes each real state change
 * to the registered listeners. Enter and exit calls flip a bit only when its value changes, so
 * listeners see one callback per transition. Night mode needs two requests before listeners hear
 * of it, and cancelNightMode resets that.
 */
package blocker.ks.cm.antivirus.dnd.mode;

import java.util.ArrayList;
import java.util.List;

public final class ModeManager {

	private List<ModeListener> listeners;

	/**
	 * Bit 1 marks an entered app, bit 2 video mode and bit 4 a pending night request; for example,
	 * 5 means an app is entered and night mode is pending.
	 */
	private int modeFlags = 0;

	public final boolean isAppEntered() {
		return (modeFlags & 1) != 0;
	}

	public final boolean isVideoMode() {
		return (modeFlags & 2) != 0;
	}

	public final boolean isNightPending() {
		return (modeFlags & 4) != 0;
	}

	public final void enterApp(String pkgName) {
		if (!isAppEntered()) {
			modeFlags |= 1;
			for (ModeListener listener : listeners) {
				if (listener != null) {
					listener.onEnterApp(pkgName);
				}
			}
		}
	}

	public final void exitApp(String pkgName) {
		if (isAppEntered()) {
			modeFlags &= ~1;
			for (ModeListener listener : listeners) {
				if (listener != null) {
					listener.onExitApp(pkgName);
				}
			}
		}
	}

	public final void enterVideoMode(String pkgName) {
		if (!isVideoMode()) {
			modeFlags |= 2;
			for (ModeListener listener : listeners) {
				if (listener != null) {
					listener.onEnterVideoMode(pkgName);
				}
			}
		}
	}

	public final void exitVideoMode(String pkgName) {
		if (isVideoMode()) {
			modeFlags &= ~2;
			for (ModeListener listener : listeners) {
				if (listener != null) {
					listener.onExitVideoMode(pkgName);
				}
			}
		}
	}

	/**
	 * The first call only sets bit 4 and notifies nobody. A second call while the bit is still set
	 * sends onNightModeEnter to each listener, and every further call does the same.
	 */
	public final void requestNightMode() {
		if (isNightPending()) {
			for (ModeListener listener : listeners) {
				if (listener != null) {
					listener.onNightModeEnter();
				}
			}
		} else {
			modeFlags |= 4;
		}
	}

	public final void notifyScreenUnlock() {
		for (ModeListener listener : listeners) {
			if (listener != null) {
				listener.onScreenUnlock();
			}
		}
	}

	public final void notifyNightModeExit() {
		for (ModeListener listener : listeners) {
			if (listener != null) {
				listener.onNightModeExit();
			}
		}
	}

	public final void cancelNightMode() {
		if (isNightPending()) {
			modeFlags &= ~4;
		}
	}

	/**
	 * Creates the list on first use and skips a listener that is already present by equals.
	 */
	public final void addListener(ModeListener modeListener) {
		if (listeners == null) {
			listeners = new ArrayList<ModeListener>();
		}
		if (!listeners.contains(modeListener)) {
			listeners.add(modeListener);
		}
	}

}
