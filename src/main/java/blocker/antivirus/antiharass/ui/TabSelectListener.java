/*
 * Receives the index and label text of a clicked FilterTab, after all tabs have been restyled.
 */
package blocker.antivirus.antiharass.ui;

public interface TabSelectListener {
    void onTabSelected(int i, String str);
}
