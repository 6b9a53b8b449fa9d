/*
 * Callbacks from ActionMenuFragment for the end of its dim fade and for the menu collapsing.
 */
package blocker.antivirus.antiharass.ui;

public interface MenuListener {
    void onDimFinished();

    void onCloseRequested();
}
