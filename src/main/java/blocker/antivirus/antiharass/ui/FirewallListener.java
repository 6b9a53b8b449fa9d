package blocker.antivirus.antiharass.ui;

/**
 * Told by FirewallListAdapter when the set of checked rows changes.
 */
public interface FirewallListener {
    void onSelectionChanged();
}
