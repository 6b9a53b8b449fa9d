/*
 * Groups one SMS record with any further records shown under it, plus the row's expanded and
 * checked state; checking an item also sets the selected flag on its main record and on every
 * child.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;

import java.util.List;

public final class FirewallItem {
    SmsRecord record;
    List<SmsRecord> children;
    boolean expanded = false;
    boolean checked = false;

    public FirewallItem(SmsRecord record, List<SmsRecord> children) {
        this.record = record;
        this.children = children;
    }

    /**
     * A null list and an empty list both count as having no children.
     */
    public final boolean hasChildren() {
        return this.children != null && this.children.size() > 0;
    }

    /**
     * The item flag and each record's selected flag are kept equal. Calling this on a record with
     * no children touches only the main record.
     */
    public final void setChecked(boolean checked) {
        this.checked = checked;
        this.record.selected = checked;
        if (hasChildren()) {
            for (SmsRecord child : this.children) {
                child.selected = checked;
            }
        }
    }
}
