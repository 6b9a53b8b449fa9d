package blocker.com.alterel.security.callblock.cloud;

/**
 * Where the cloud services live. The server comes from the "antiharass.server" setting (as for
 * the other servers the plug-in calls); the tag and report API sits at its root and the binary
 * number query at "/qn". The API key comes from "antiharass.cloud.apikey".
 */
public final class QueryExecutor {
    public static String baseUrl = System.getProperty("antiharass.server", "http://api.cloud.example") + "/";
    public static String apiKey = System.getProperty("antiharass.cloud.apikey", "antiharass");
    public static String numberQueryUrl = System.getProperty("antiharass.server", "http://query.service.example") + "/qn";

    private QueryExecutor() {
    }
}
