/*
 * Holds the outcome of a message check: an integer code, -1 until set, and an optional
 * InterceptResult that both constructors assign through init.
 */
package blocker.com.alterel.security.callblock.smsfirewall.check;

public final class CheckResult {
	public int code = -1;
	public InterceptResult interceptResult = null;

	public CheckResult(int code) {
		this.init(code, (InterceptResult) null);
	}

	public CheckResult(int code, InterceptResult result) {
		this.init(code, result);
	}

	private void init(int code, InterceptResult result) {
		this.code = code;
		this.interceptResult = result;
	}
}
