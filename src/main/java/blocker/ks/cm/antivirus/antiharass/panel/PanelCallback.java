/*
 * Single method, onPanelUpdated, for telling a panel's owner that it changed.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

public interface PanelCallback {
    void onPanelUpdated();
}
