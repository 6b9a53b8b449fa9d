package blocker.com.alterel.security.callblock.cloud;

/**
 * Where the cloud services live. The server comes from the "antiharass.server" setting (as for
 * the other servers the plug-in calls), with the code's own addresses as defaults; the tag and
 * report API sits at its root and the binary number query at "/qn", with two fallback hosts for
 * when the name does not resolve. The API key comes from "antiharass.cloud.apikey".
 */
public final class QueryExecutor {
    public static String baseUrl = System.getProperty("antiharass.server", "http://api.cloud.example") + "/";
    public static String apiKey = System.getProperty("antiharass.cloud.apikey", "antiharass");
    public static String numberQueryUrl = System.getProperty("antiharass.server", "http://query.service.example") + "/qn";
    public static String[] numberQueryFallbackUrls = {System.getProperty("antiharass.server", "http://203.0.113.10") + "/qn",
            System.getProperty("antiharass.server", "http://203.0.113.11") + "/qn"};

    private QueryExecutor() {
    }
}
