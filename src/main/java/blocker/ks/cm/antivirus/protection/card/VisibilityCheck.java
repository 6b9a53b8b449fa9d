/*
 * A single query for whether something is currently visible.
 */
package blocker.ks.cm.antivirus.protection.card;

public interface VisibilityCheck
{
    public boolean isVisible();
}
