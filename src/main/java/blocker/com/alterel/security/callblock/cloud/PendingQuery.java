/*
 * Wraps a queued number so the retry queue can detect duplicates; two entries are equal when their
 * numbers are equal or both null.
 */
package blocker.com.alterel.security.callblock.cloud;

/**
 * 放入队列中的查询
 */
final class PendingQuery {
	String	number;

	public PendingQuery(String number) {
		this.number = number;
	}

	// 按号码判断是否为同一查询，用于队列去重
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PendingQuery)) {
			return false;
		}
		String other = ((PendingQuery) obj).number;
		return number == null ? other == null : number.equals(other);
	}

	@Override
	public int hashCode() {
		return number == null ? 0 : number.hashCode();
	}
}
