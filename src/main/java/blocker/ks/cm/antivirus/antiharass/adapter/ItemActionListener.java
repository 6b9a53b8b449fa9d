/*
 * Receives row actions by list position, with an optional Completion to call.
 */
package blocker.ks.cm.antivirus.antiharass.adapter;

public interface ItemActionListener {
    void onItemAction(int position, Completion completion);
}
