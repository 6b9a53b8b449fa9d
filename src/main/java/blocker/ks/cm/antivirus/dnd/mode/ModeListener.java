/*
 * Callback contract for mode changes: app entry and exit, video mode, screen unlock, and night
 * mode start and end.
 */
package blocker.ks.cm.antivirus.dnd.mode;

/** 运行模式，如电影模式、游戏模式和夜间模式 */
public interface ModeListener {

	void onEnterApp(String pkgName);
	void onExitApp(String pkgName);

	void onEnterVideoMode(String pkgName);
	void onExitVideoMode(String pkgName);

	void onScreenUnlock();

	void onNightModeEnter();
	void onNightModeExit();

}
