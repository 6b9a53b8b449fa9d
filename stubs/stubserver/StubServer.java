package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the servers that the plug-in calls and that can't be had here (number query,
 * object storage, family guard, rule and library downloads). One small HTTP server on a loopback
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
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("antiharass.server", base);
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
