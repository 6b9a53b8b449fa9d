/*
 * Holds the outcome of one POST: an HTTP status or internal code, and the decoded body.
 */
package blocker.com.alterel.security.callblock.cloud;

final class CloudResponse2 {
	public int code = 0;
	public String body;
}
