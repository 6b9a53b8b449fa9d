package blocker.com.alterel.security.callblock.cloud;

public interface TagCallback {
	
	/**
	 * 向上层传递查询结果
	 * 
	 * @param resultStr
	 *            查询到的标签, 无结果时为 null.
	 * */
	void onTag(String resultStr);
}
