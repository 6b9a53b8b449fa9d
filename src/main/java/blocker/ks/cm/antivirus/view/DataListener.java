/*
 * Receives a new int array of data, or notice of a reset.
 */
package blocker.ks.cm.antivirus.view;

public interface DataListener {
    void onDataChanged(int[] data);

    void onDataReset();
}
