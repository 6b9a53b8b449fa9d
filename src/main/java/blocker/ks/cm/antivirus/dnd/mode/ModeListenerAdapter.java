/*
 * Gives every ModeListener callback an empty body so a listener overrides only the callbacks it
 * needs; onNightModeEnter is final, so subclasses keep its empty body.
 */
package blocker.ks.cm.antivirus.dnd.mode;

public class ModeListenerAdapter implements ModeListener {

	@Override
	public void onEnterApp(String pkgName) {
	}

	@Override
	public void onExitApp(String pkgName) {
	}

	@Override
	public void onEnterVideoMode(String pkgName) {
	}

	@Override
	public void onExitVideoMode(String pkgName) {
	}

	@Override
	public void onScreenUnlock() {
	}

	@Override
	public final void onNightModeEnter() {
	}

	@Override
	public void onNightModeExit() {
	}
}
