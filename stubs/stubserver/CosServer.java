package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the object-storage service that com.common.upload.CosUploader uploads to (the
 * fraud report evidence), which can't be had here. It hands out a one-time authorization and a
 * storage path for a file's MD5, takes the PUT of the file, checks its Content-MD5, keeps it in
 * memory and answers with a request id, as UploadTask and CosUploader read it:
 * <pre>
 *  GET /cms/api/v1/file/cos/presigned?path=MD5HEX&amp;content-md5=MD5BASE64
 *        -&gt; {"code":0,"data":{"authorization":"...","path":"/cos/files/MD5HEX"}}
 *  PUT /cos/files/MD5HEX   Authorization, Content-MD5, body = the file
 *        -&gt; 200 with header x-cos-request-id; 403 wrong authorization; 400 MD5 mismatch
 *  GET /cms/api/v1/file/cos/download?path=/cos/files/MD5HEX -&gt; the file, or 404
 * </pre>
 * Mount it on the shared loopback server with {@link #mount(HttpServer)}.
 */
public final class CosServer implements HttpHandler {
    private static final Object lock = new Object();
    /** storage path -> authorization handed out for it, and the Content-MD5 it was asked for */
    private static final Map<String, String[]> pending = new HashMap<String, String[]>();
    /** storage path -> stored file */
    private static final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** storage path -> request id of its upload */
    private static final Map<String, String> requestIds = new HashMap<String, String>();

    /** Adds the storage paths to a server. */
    public static void mount(HttpServer server) {
        CosServer handler = new CosServer();
        server.createContext("/cms/api/v1/file/cos/", handler);
        server.createContext("/cos/", handler);
    }

    /** The storage paths of the files received so far, oldest first. */
    public static List<String> storedPaths() {
        synchronized (lock) {
            return new ArrayList<String>(files.keySet());
        }
    }

    /** A received file, or null. */
    public static byte[] getFile(String path) {
        synchronized (lock) {
            return files.get(path);
        }
    }

    /** The request id answered for the upload of path, or null. */
    public static String getRequestId(String path) {
        synchronized (lock) {
            return requestIds.get(path);
        }
    }

    /** Forgets everything (between tests). */
    public static void reset() {
        synchronized (lock) {
            pending.clear();
            files.clear();
            requestIds.clear();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
            if ("GET".equals(method) && path.equals("/cms/api/v1/file/cos/presigned")) {
                presign(exchange, query);
            } else if ("GET".equals(method) && path.equals("/cms/api/v1/file/cos/download")) {
                download(exchange, query.get("path"));
            } else if ("PUT".equals(method) && path.startsWith("/cos/")) {
                put(exchange, path);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"), null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void presign(HttpExchange exchange, Map<String, String> query) throws IOException {
        String md5Hex = query.get("path");
        String md5Base64 = query.get("content-md5");
        if (md5Hex == null || md5Hex.isEmpty() || !md5Hex.matches("[0-9a-fA-F]+")
                || md5Base64 == null || md5Base64.isEmpty()) {
            sendJson(exchange, 400, "{\"code\":-1,\"msg\":\"bad params\"}");
            return;
        }
        String storagePath = "/cos/files/" + md5Hex.toLowerCase();
        String authorization = UUID.randomUUID().toString().replace("-", "");
        synchronized (lock) {
            pending.put(storagePath, new String[]{authorization, md5Base64});
        }
        sendJson(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"authorization\":\""
                + authorization + "\",\"path\":\"" + storagePath + "\"}}");
    }

    private static void put(HttpExchange exchange, String path) throws IOException {
        byte[] body = StubServer.readBody(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String contentMd5 = exchange.getRequestHeaders().getFirst("Content-MD5");
        String[] grant;
        synchronized (lock) {
            grant = pending.get(path);
        }
        if (grant == null || !grant[0].equals(authorization)) {
            send(exchange, 403, "text/plain", "access denied".getBytes("UTF-8"), null);
            return;
        }
        String actualMd5;
        try {
            actualMd5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (!actualMd5.equals(contentMd5) || !actualMd5.equals(grant[1])) {
            send(exchange, 400, "text/plain", "content md5 mismatch".getBytes("UTF-8"), null);
            return;
        }
        String requestId = UUID.randomUUID().toString();
        synchronized (lock) {
            pending.remove(path);
            files.put(path, body);
            requestIds.put(path, requestId);
        }
        send(exchange, 200, "text/plain", new byte[0], requestId);
    }

    private static void download(HttpExchange exchange, String path) throws IOException {
        byte[] file;
        synchronized (lock) {
            file = path != null ? files.get(path) : null;
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes("UTF-8"), null);
        } else {
            send(exchange, 200, "application/octet-stream", file, null);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"), null);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body,
            String requestId) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (requestId != null) {
            exchange.getResponseHeaders().set("x-cos-request-id", requestId);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
