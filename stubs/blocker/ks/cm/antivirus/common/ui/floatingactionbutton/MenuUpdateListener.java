// Stands in for futuresimple FloatingActionButton's FloatingActionsMenu.OnFloatingActionsMenuUpdateListener (AAR only).
package blocker.ks.cm.antivirus.common.ui.floatingactionbutton;

public interface MenuUpdateListener {
    void onMenuExpanded();

    void onMenuCollapsed();
}
