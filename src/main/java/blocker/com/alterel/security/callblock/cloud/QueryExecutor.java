package blocker.com.alterel.security.callblock.cloud;

/**
 * Where the cloud tag and report API lives. The base URL (ending in "/") comes from the system
 * property "antiharass.cloud.url"; the API key from "antiharass.cloud.apikey".
 */
public final class QueryExecutor {
    public static String baseUrl = withSlash(System.getProperty("antiharass.cloud.url", "http://127.0.0.1:8089/"));
    public static String apiKey = System.getProperty("antiharass.cloud.apikey", "antiharass");

    private QueryExecutor() {
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
