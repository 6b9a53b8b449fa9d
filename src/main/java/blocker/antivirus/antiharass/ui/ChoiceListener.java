/*
 * Callback receiving an int choice, such as SmsPermissionDialog's result codes.
 */
package blocker.antivirus.antiharass.ui;

public interface ChoiceListener {

	public abstract void onResult(int choice);

}
