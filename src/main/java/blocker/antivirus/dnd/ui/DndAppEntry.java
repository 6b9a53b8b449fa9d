/*
 * One list row: a package name plus a label filled on first display.
 */
package blocker.antivirus.dnd.ui;

final class DndAppEntry {
    public String label;
    public String packageName;

    public DndAppEntry(String pkgName) {
        this.packageName = pkgName;
    }
}
