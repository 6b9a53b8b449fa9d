/*
 * Callbacks the detail adapter uses to report whether any entries remain or the list is now empty.
 */
package blocker.antivirus.dnd.ui;

public interface DndContentListener {
  void onNormalContent();
  void onEmptyContent();
}
