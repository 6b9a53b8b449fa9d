package blocker.com.alterel.security.callblock.listener;

/**
 * Takes one string for each of four call outcomes: incoming, outgoing, missed and blocked.
 */
public abstract interface StringNotifier
{
	public abstract void notifyIncoming(String string);

	public abstract void notifyOutgoing(String string);

	public abstract void notifyMissed(String string);

	public abstract void notifyBlocked(String string);
}
