/*
 * Supplies a single on/off flag that a CallHandler can be given.
 */
package blocker.com.alterel.security.callblock.listener;

public abstract interface FlagSource
{
	  public abstract boolean isEnabled();
}
