/*
 * Receives either a cloud number lookup's parsed response or its failure code.
 */
package blocker.com.alterel.security.callblock.cloud;

public interface SearchCallback {
	void onSuccess(QuerySearchTask.SearchResponse searchResponse, int code);

	void onFailure(Exception e, int code);
}
