package blocker.antivirus.antiharass.ui;

/**
 * Implemented by ContactLetterListener. The letter is the key looked up in ContactActivity's
 * letterIndex.
 */
interface LetterSelectionListener {
	/**
	 * 通知Activity, 指定的首字母发生变化
	 *
	 * @param letter
	 *            变化的首字母
	 */
	abstract void onLetterChanged(String letter);
}
