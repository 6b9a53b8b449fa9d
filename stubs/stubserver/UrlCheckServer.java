package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's URL check service (behind IHostProxy4BarcodeLib.getUrlCheckResult), which
 * can't be had here. It keeps, in memory, the verdicts that a run gives for web addresses and answers
 * a check in the comma-separated form that RiskResultParser reads: field 0 the answer code "0",
 * field 1 the Verdict name, field 2 the RiskCategory name; "" for an address it doesn't know.
 * <pre>
 *  GET /urlcheck?url=U   -&gt; "0,DANGER,SHELL_SHOCK", or "" (text/plain)
 * </pre>
 * Mount it on the shared loopback server with {@link #mount(HttpServer)}.
 */
public final class UrlCheckServer implements HttpHandler {
    private static final Map<String, String> verdicts = new HashMap<String, String>();

    public static void mount(HttpServer server) {
        server.createContext("/urlcheck", new UrlCheckServer());
    }

    /** Keeps the verdict and category (names of Verdict and RiskCategory) for a web address. */
    public static void setVerdict(String url, String verdict, String category) {
        synchronized (verdicts) {
            verdicts.put(url, "0," + verdict + "," + category);
        }
    }

    /** Forgets every verdict (between tests). */
    public static void reset() {
        synchronized (verdicts) {
            verdicts.clear();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String url = StubServer.parseForm(exchange.getRequestURI().getRawQuery()).get("url");
            String answer;
            synchronized (verdicts) {
                answer = url == null || !verdicts.containsKey(url) ? "" : verdicts.get(url);
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }
}
