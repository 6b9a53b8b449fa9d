package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers that the plug-in calls and that can't be had here (number query,
 * object storage, family guard, rule and library downloads) and for the host's URL check service. One small HTTP server on a loopback
 * port serves the small working replacements of this folder. start() sets the system property
 * "antiharass.server", which the code reads where it builds its server addresses, so no run calls
 * an address that the code names.
 */
public final class StubServer {
    private static HttpServer server;

    private StubServer() {
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            NumberQueryServer.mount(server);
            FamilyServer.mount(server);
            CosServer.mount(server);
            UpdateServer.mount(server);
            UrlCheckServer.mount(server);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("antiharass.server", base);
        return base;
    }

    /** The whole request body. */
    static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decoded name=value pairs of a query string or form body (a name without '=' gets ""). */
    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.length() == 0) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
