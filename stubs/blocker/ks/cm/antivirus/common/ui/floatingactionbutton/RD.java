// Stands in for futuresimple FloatingActionButton's OnFloatingActionsMenuUpdateListener under its obfuscated name RD
// (RA = onMenuExpanded, RB = onMenuCollapsed).
package blocker.ks.cm.antivirus.common.ui.floatingactionbutton;

public abstract class RD implements MenuUpdateListener {
    public abstract void RA();

    public abstract void RB();

    @Override
    public final void onMenuExpanded() {
        RA();
    }

    @Override
    public final void onMenuCollapsed() {
        RB();
    }
}
