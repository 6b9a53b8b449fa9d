/*
 * Declares one method that accepts a Runnable together with a task name.
 */
package blocker.com.alterel.security.callblock.smsfirewall.rules.model;

public interface RunnablePoster {

    void post(String taskName, Runnable runnable);

}
