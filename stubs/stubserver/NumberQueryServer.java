package stubserver;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the number-query server of the caller-ID window (query.service.example and its two
 * fallback hosts) and for the tag/report API beside it (callblock.cloud.QueryExecutor), which
 * can't be had here. It keeps, in memory, the marks that users report for numbers and answers a
 * number query with the tags of that number and how many times each was given.
 * <pre>
 *  POST /qn     binary query (cloundCN TelQueryWrapper): a 25-byte header and the number text,
 *               bytes from offset 8 XORed with the protocol key (KsPW, setting
 *               "antiharass.query.key"), the checksum of the scrambled bytes from offset 6 (plus
 *               the key bytes) at offset 2. Answer: JSON {"telloc", "name", "num", "highrisk",
 *               "flag":[{"type": tag, "num": count}, ...] most given first; "flag" left out when
 *               the number has no marks}, non-ASCII as \\u escapes, each character XORed with the
 *               answer key the clients decode with. A bad packet gets 400.
 *  PUT  /CC/0.1/report/phone/      JSON {PhoneNumber, PhoneCountryCode, Locale, CustomTag{Name..}}:
 *                                  adds one mark of CustomTag.Name (or DefaultTag.Name)
 *  PUT  /CC/0.1/report/analysis    JSON {NotInContactList:[...]}: the call records are counted
 *  GET  /CC/0.1/list/tags/default/?locale=L   {"Locale": L, "Tags":[{Id, Name}, ...]} the default tags
 * </pre>
 * The JSON API wants the X-ApiKey header to equal the setting "antiharass.cloud.apikey" (default
 * as in QueryExecutor), else 401. Numbers are matched on their national digits (a leading +, 00,
 * the calling code CC and trunk zeros dropped). Mount it on the shared loopback server with
 * {@link #mount(HttpServer)}; CC is every calling code libphonenumber knows.
 */
public final class NumberQueryServer implements HttpHandler {
    static final String ANSWER_KEY = "hCZHGrLSqVZLWvNN";
    static final int HEADER_LENGTH = 25;

    private static final Object lock = new Object();
    /** national number -> tag -> count, tags in the order first given */
    private static final Map<String, Map<String, Integer>> marks = new HashMap<String, Map<String, Integer>>();
    private static int analysisRecords;

    private NumberQueryServer() {
    }

    public static void mount(HttpServer server) {
        NumberQueryServer handler = new NumberQueryServer();
        server.createContext("/qn", handler);
        for (Integer code : PhoneNumberUtil.getInstance().getSupportedCallingCodes()) {
            server.createContext("/" + code + "/0.1/", handler);
        }
    }

    /** Forgets every mark (between tests). */
    public static void reset() {
        synchronized (lock) {
            marks.clear();
            analysisRecords = 0;
        }
    }

    /** How many times the tag was given for the number. */
    public static int markCount(String number, String tag) {
        synchronized (lock) {
            Map<String, Integer> tags = marks.get(national(number, null));
            Integer n = tags == null ? null : tags.get(tag);
            return n == null ? 0 : n;
        }
    }

    /** Call records received with analysis reports. */
    public static int analysisRecordCount() {
        synchronized (lock) {
            return analysisRecords;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = StubServer.readBody(exchange.getRequestBody());
            if ("/qn".equals(path)) {
                String number = decodeQuery(body);
                if (number == null) {
                    send(exchange, 400, "bad packet".getBytes("UTF-8"), "text/plain");
                } else {
                    send(exchange, 200, encodeAnswer(answer(number)), "application/octet-stream");
                }
                return;
            }
            String apiKey = exchange.getRequestHeaders().getFirst("X-ApiKey");
            if (apiKey == null || !apiKey.equals(System.getProperty("antiharass.cloud.apikey", "antiharass"))) {
                send(exchange, 401, "{\"error\":\"api key\"}".getBytes("UTF-8"));
                return;
            }
            String[] parts = path.split("/");
            // "", CC, "0.1", kind, what
            String countryCode = parts.length > 1 ? parts[1] : "";
            String kind = parts.length > 4 ? parts[3] + "/" + parts[4] : "";
            String json;
            if ("report/phone".equals(kind) && "PUT".equals(exchange.getRequestMethod())) {
                json = reportPhone(countryCode, new JSONObject(new String(body, "UTF-8")));
            } else if ("report/analysis".equals(kind) && "PUT".equals(exchange.getRequestMethod())) {
                json = reportAnalysis(new JSONObject(new String(body, "UTF-8")));
            } else if ("list/tags".equals(kind) && parts.length > 5 && "default".equals(parts[5])) {
                json = defaultTags(StubServer.parseForm(exchange.getRequestURI().getRawQuery()).get("locale"));
            } else {
                json = null;
            }
            if (json == null) {
                send(exchange, 404, "{\"error\":\"not found\"}".getBytes("UTF-8"));
            } else {
                send(exchange, 200, json.getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"bad json\"}".getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /**
     * Checks the packet's checksum, unscrambles it and returns the number text; null for a packet
     * that is too short or whose checksum is wrong.
     */
    static String decodeQuery(byte[] packet) {
        byte[] key = System.getProperty("antiharass.query.key", "antiharass-query").getBytes();
        if (packet == null || packet.length < HEADER_LENGTH) {
            return null;
        }
        long sum = 0;
        for (int i = 6; i < packet.length; i++) {
            sum += packet[i] & 0xff;
        }
        for (byte b : key) {
            sum += b & 0xff;
        }
        long stored = ((packet[2] & 0xffL) << 24) | ((packet[3] & 0xffL) << 16) | ((packet[4] & 0xffL) << 8) | (packet[5] & 0xffL);
        if ((sum & 0xffffffffL) != stored) {
            return null;
        }
        byte[] plain = packet.clone();
        if (key.length > 0) {
            for (int i = 8; i < plain.length; i++) {
                plain[i] ^= key[(i - 8) % key.length];
            }
        }
        int end = plain.length;
        while (end > HEADER_LENGTH && plain[end - 1] == 0) {
            end--;
        }
        return new String(plain, HEADER_LENGTH, end - HEADER_LENGTH);
    }

    static JSONObject answer(String number) {
        JSONObject json = new JSONObject();
        try {
            json.put("telloc", "");
            json.put("name", "");
            json.put("teldesc", "");
            List<Map.Entry<String, Integer>> tags;
            synchronized (lock) {
                Map<String, Integer> m = marks.get(national(number, null));
                tags = m == null ? new ArrayList<Map.Entry<String, Integer>>()
                        : new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
            }
            Collections.sort(tags, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                    return b.getValue() - a.getValue();
                }
            });
            int total = 0;
            JSONArray flag = new JSONArray();
            for (Map.Entry<String, Integer> tag : tags) {
                JSONObject item = new JSONObject();
                item.put("type", tag.getKey());
                item.put("num", tag.getValue());
                flag.put(item);
                total += tag.getValue();
            }
            json.put("num", total);
            json.put("highrisk", 0);
            if (flag.length() > 0) {
                json.put("flag", flag);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** JSON text with non-ASCII escaped, each character XORed with the answer key. */
    static byte[] encodeAnswer(JSONObject json) {
        String text = json.toString();
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                ascii.append(c);
            } else {
                ascii.append(String.format("\\u%04x", (int) c));
            }
        }
        byte[] out = new byte[ascii.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (ascii.charAt(i) ^ ANSWER_KEY.charAt(i % ANSWER_KEY.length()));
        }
        return out;
    }

    static String reportPhone(String countryCode, JSONObject body) {
        JSONObject tag = body.optJSONObject("CustomTag");
        if (tag == null) {
            tag = body.optJSONObject("DefaultTag");
        }
        String name = tag == null ? "" : tag.optString("Name", "");
        String number = national(body.optString("PhoneNumber", ""), body.optString("PhoneCountryCode", countryCode));
        if (name.length() == 0 || number.length() == 0) {
            return "{\"ResponseCode\":1}";
        }
        synchronized (lock) {
            Map<String, Integer> tags = marks.get(number);
            if (tags == null) {
                tags = new LinkedHashMap<String, Integer>();
                marks.put(number, tags);
            }
            Integer n = tags.get(name);
            tags.put(name, n == null ? 1 : n + 1);
        }
        return "{\"ResponseCode\":0}";
    }

    static String reportAnalysis(JSONObject body) {
        JSONArray list = body.optJSONArray("NotInContactList");
        synchronized (lock) {
            analysisRecords += list == null ? 0 : list.length();
        }
        return "{\"ResponseCode\":0}";
    }

    static String defaultTags(String locale) throws JSONException {
        String[][] tags = {
                {"1913d60a-8b28-40b2-a4cd-e0a0ae4b336c", "\u9a9a\u6270\u7535\u8bdd"},
                {"e0a218b4-dabc-4ba3-998d-321dacdd72f7", "\u8bc8\u9a97\u7535\u8bdd"},
                {"d2c4d8a0-186b-4b06-ab4c-e563fa1e1d75", "\u5e7f\u544a\u63a8\u9500"},
                {"afe2645c-09e7-4cf8-adb7-9766972b8491", "\u5feb\u9012\u9001\u9910"},
                {"a0cda0ac-efed-4b17-9001-2c32a2dbf840", "\u623f\u4ea7\u4e2d\u4ecb"},
        };
        JSONArray array = new JSONArray();
        for (String[] t : tags) {
            JSONObject item = new JSONObject();
            item.put("Id", t[0]);
            item.put("Name", t[1]);
            array.put(item);
        }
        JSONObject json = new JSONObject();
        json.put("Locale", locale == null ? "" : locale);
        json.put("Tags", array);
        return json.toString();
    }

    /**
     * The national digits: '+' and "00" prefixes, the calling code (when given, or 86 on a number
     * longer than 11 digits) and trunk zeros are dropped.
     */
    static String national(String number, String countryCode) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        if (countryCode != null && countryCode.length() > 0 && digits.startsWith(countryCode)
                && (number.trim().startsWith("+") || number.trim().startsWith("00"))) {
            digits = digits.substring(countryCode.length());
        } else if (digits.startsWith("86") && digits.length() > 11) {
            digits = digits.substring(2);
        }
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        send(exchange, status, body, "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
