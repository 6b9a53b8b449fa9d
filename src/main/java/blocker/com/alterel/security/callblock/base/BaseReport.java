/*
 * Abstract report: each subclass supplies a report name and a key=value body.
 */
package blocker.com.alterel.security.callblock.base;

public abstract class BaseReport {
    @Override
    public abstract String toString();

    public abstract String getReportName();
}
