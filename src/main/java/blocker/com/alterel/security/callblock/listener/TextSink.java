/*
 * Takes a single string, named as a phone number, through write.
 */
package blocker.com.alterel.security.callblock.listener;

public abstract interface TextSink
{
	public abstract void write(String phoneNumber);
}
