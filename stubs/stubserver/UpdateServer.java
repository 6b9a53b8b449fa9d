package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the rule and library download servers and the cloud config (the host's
 * CloudConfigDataProvider values), which can't be had here. It serves the files of a folder given
 * with {@link #serve(File)}; the request path (query ignored) is the file's path in that folder:
 * <pre>
 *  /smsfirewall/rule_main_encrypted.zip, rule_black_encrypted_v2.zip, rule_white_encrypted.zip   SMS rules
 *  /kphone/cms/callfirewall/callmark_phone_geo_data.zip                                         caller location
 *  /kphone/cms/callfirewall/v2/libraries_cfg.json, v2/VER/NAME.db.lzma, v2/VER/FROM/NAME.db.lzma  caller-ID library
 *  /rules/messagefirewall/fraud_black_rules.zip                                                 IM fraud rules
 *  /cityinfo/            the file cityinfo/index.json (IP city lookup)
 *  /cloudconfig          the file cloudconfig.properties: lines "cube##module=value" (rule versions etc.)
 * </pre>
 * A file's modification time is its Last-Modified; a request whose If-Modified-Since is not older
 * gets 304. A missing file gets 404. Mount it on the shared loopback server with
 * {@link #mount(HttpServer)}.
 */
public final class UpdateServer implements HttpHandler {
    private static volatile File root;

    private UpdateServer() {
    }

    /** The folder whose files are served from now on. */
    public static void serve(File dir) {
        root = dir;
    }

    public static void mount(HttpServer server) {
        UpdateServer handler = new UpdateServer();
        server.createContext("/smsfirewall/", handler);
        server.createContext("/kphone/cms/callfirewall/", handler);
        server.createContext("/rules/messagefirewall/", handler);
        server.createContext("/cityinfo/", handler);
        server.createContext("/cloudconfig", handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File dir = root;
            File file = null;
            if (dir != null && !path.contains("..")) {
                if (path.equals("/cloudconfig")) {
                    file = new File(dir, "cloudconfig.properties");
                } else {
                    file = new File(dir, path.substring(1));
                    if (file.isDirectory()) {
                        file = new File(file, "index.json");
                    }
                }
            }
            if (!"GET".equals(exchange.getRequestMethod()) || file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long modified = file.lastModified() / 1000 * 1000;
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && modified <= parseDate(since)) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified", httpDate().format(new Date(modified)));
            exchange.sendResponseHeaders(200, file.length());
            InputStream in = new FileInputStream(file);
            OutputStream out = exchange.getResponseBody();
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            exchange.close();
        }
    }

    private static long parseDate(String value) {
        try {
            return httpDate().parse(value).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static SimpleDateFormat httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
