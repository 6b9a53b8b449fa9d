/*
 * Holds the single DndManager, created when this class loads.
 */
package blocker.antivirus.dnd;

public final class DndManagerHolder {
	static final DndManager	instance		= new DndManager();
}
