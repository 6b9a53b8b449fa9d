package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the family guard server (blocker.ks.cm.antivirus.family.api.FamilyApi), which can't
 * be had here. It keeps users, invite codes, guardian/family bindings, nicknames and the fraud
 * messages that guarded members forward, in memory, and answers the paths of FamilyApi's URLs with
 * {"code", "msg", "data"} as ResponseParser reads it. Requests are form-encoded POSTs.
 * <pre>
 *  /family/user/generate          -> data {id}
 *  /family/guardian/code          guardianid?, nickname            -> {inviteid, guardianid}; -103 if already guarded
 *  /family/guardian/bind_confirm  familyid?, nickname, inviteid    -> {status 1 new / 3 already, familyid};
 *                                                                     -102 unknown code, -104 caller is a guardian
 *  /family/guardian/unbind        guardianid, familyid, type       -> {status 1 removed / 0 none}
 *  /family/guardian/discard_code  guardianid                       -> {flag 1 reset / 0 nothing to reset}
 *  /family/guardian/info          guardianid -> {list [{id, familyid, nickname, bindtime, count}]}; -100 not a guardian
 *  /family/family/info            familyid   -> {list [{id, guardianid, nickname, bindtime, count}]}; -101 not guarded
 *  /family/guardian/nickname      guardianid, familyid, nickname, type (1 member's name, 2 guardian's name)
 *  /family/fraud/report           familyid, data (InterceptHistory JSON) -> stored for each guardian; -101 not guarded
 *  /family/message/page           guardianid, familyid, timestamp, page, size
 *                                 -> {total, list [{id, time, msg}]}, newest first, only time > timestamp
 * </pre>
 * Mount it on the shared loopback server with {@link #mount(HttpServer)}.
 */
public final class FamilyServer implements HttpHandler {
    static final int OK = 0;
    static final int NOT_GUARDIAN = -100;
    static final int NOT_GUARDED = -101;
    static final int BAD_INVITE = -102;
    static final int ALREADY_GUARDED = -103;
    static final int IS_GUARDIAN = -104;
    static final int BAD_PARAMS = -105;
    static final int NO_BINDING = -106;

    static final class Binding {
        int id;
        String guardianId;
        String familyId;
        String guardianNickname;
        String familyNickname;
        long bindTime;
    }

    static final class Message {
        int id;
        String guardianId;
        String familyId;
        long time;
        String data;
    }

    private static final Object lock = new Object();
    private static final Set<String> users = new HashSet<String>();
    private static final Map<String, String> nicknames = new HashMap<String, String>();
    /** guardian id -> invite code, and code -> guardian id */
    private static final Map<String, String> codeOfGuardian = new HashMap<String, String>();
    private static final Map<String, String> guardianOfCode = new HashMap<String, String>();
    private static final List<Binding> bindings = new ArrayList<Binding>();
    private static final List<Message> messages = new ArrayList<Message>();
    private static int nextUser = 10001;
    private static int nextBinding = 1;
    private static int nextMessage = 1;
    private static long lastTime;
    private static final Random random = new Random();

    /** Adds the family guard paths to a server. */
    public static void mount(HttpServer server) {
        server.createContext("/family/", new FamilyServer());
    }

    /** Forgets everything (between tests). */
    public static void reset() {
        synchronized (lock) {
            users.clear();
            nicknames.clear();
            codeOfGuardian.clear();
            guardianOfCode.clear();
            bindings.clear();
            messages.clear();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(StubServer.parseForm(new String(StubServer.readBody(exchange.getRequestBody()), "UTF-8")));
            String json;
            synchronized (lock) {
                json = dispatch(path, params);
            }
            if (json == null) {
                send(exchange, 404, "{\"code\":-404,\"msg\":\"not found\"}");
            } else {
                send(exchange, 200, json);
            }
        } finally {
            exchange.close();
        }
    }

    static String dispatch(String path, Map<String, String> p) {
        if ("/family/user/generate".equals(path)) {
            return answer(OK, "ok", obj("id", newUser()));
        } else if ("/family/guardian/code".equals(path)) {
            return guardianCode(p);
        } else if ("/family/guardian/bind_confirm".equals(path)) {
            return bindConfirm(p);
        } else if ("/family/guardian/unbind".equals(path)) {
            return unbind(p);
        } else if ("/family/guardian/discard_code".equals(path)) {
            return discardCode(p);
        } else if ("/family/guardian/info".equals(path)) {
            return guardianInfo(p);
        } else if ("/family/family/info".equals(path)) {
            return familyInfo(p);
        } else if ("/family/guardian/nickname".equals(path)) {
            return nickname(p);
        } else if ("/family/fraud/report".equals(path)) {
            return fraudReport(p);
        } else if ("/family/message/page".equals(path)) {
            return messagePage(p);
        }
        return null;
    }

    private static String guardianCode(Map<String, String> p) {
        String guardianId = p.get("guardianid");
        if (isEmpty(guardianId)) {
            guardianId = newUser();
        } else {
            users.add(guardianId);
        }
        if (!guardiansOf(guardianId).isEmpty()) {
            return answer(ALREADY_GUARDED, "已被家人守护", null);
        }
        if (!isEmpty(p.get("nickname"))) {
            nicknames.put(guardianId, p.get("nickname"));
        }
        String code = codeOfGuardian.get(guardianId);
        if (code == null) {
            do {
                code = String.valueOf(10000000 + random.nextInt(90000000));
            } while (guardianOfCode.containsKey(code));
            codeOfGuardian.put(guardianId, code);
            guardianOfCode.put(code, guardianId);
        }
        return answer(OK, "ok", obj("inviteid", code, "guardianid", guardianId));
    }

    private static String bindConfirm(Map<String, String> p) {
        String code = p.get("inviteid");
        String guardianId = code == null ? null : guardianOfCode.get(code.trim());
        if (guardianId == null) {
            return answer(BAD_INVITE, "邀请码无效", null);
        }
        String familyId = p.get("familyid");
        if (isEmpty(familyId)) {
            familyId = newUser();
        } else {
            users.add(familyId);
        }
        if (isGuardian(familyId)) {
            return answer(IS_GUARDIAN, "已是守护者", null);
        }
        if (find(guardianId, familyId) != null) {
            return answer(OK, "ok", obj("status", 3, "familyid", familyId));
        }
        Binding binding = new Binding();
        binding.id = nextBinding++;
        binding.guardianId = guardianId;
        binding.familyId = familyId;
        binding.guardianNickname = nicknameOf(guardianId);
        binding.familyNickname = isEmpty(p.get("nickname")) ? nicknameOf(familyId) : p.get("nickname");
        binding.bindTime = now();
        bindings.add(binding);
        return answer(OK, "ok", obj("status", 1, "familyid", familyId));
    }

    private static String unbind(Map<String, String> p) {
        String guardianId = p.get("guardianid");
        String familyId = p.get("familyid");
        if (isEmpty(guardianId) || isEmpty(familyId)) {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        Binding binding = find(guardianId, familyId);
        if (binding == null) {
            return answer(OK, "ok", obj("status", 0));
        }
        bindings.remove(binding);
        removeMessages(guardianId, familyId);
        return answer(OK, "ok", obj("status", 1));
    }

    private static String discardCode(Map<String, String> p) {
        String guardianId = p.get("guardianid");
        if (isEmpty(guardianId)) {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        if (!isGuardian(guardianId)) {
            return answer(OK, "ok", obj("flag", 0));
        }
        String code = codeOfGuardian.remove(guardianId);
        if (code != null) {
            guardianOfCode.remove(code);
        }
        for (Binding binding : familiesOf(guardianId)) {
            bindings.remove(binding);
            removeMessages(guardianId, binding.familyId);
        }
        return answer(OK, "ok", obj("flag", 1));
    }

    private static String guardianInfo(Map<String, String> p) {
        String guardianId = p.get("guardianid");
        if (isEmpty(guardianId) || !isGuardian(guardianId)) {
            return answer(NOT_GUARDIAN, "不是守护者", null);
        }
        StringBuilder list = new StringBuilder("[");
        for (Binding binding : familiesOf(guardianId)) {
            if (list.length() > 1) {
                list.append(',');
            }
            list.append(obj("id", binding.id, "familyid", binding.familyId, "nickname", binding.familyNickname,
                    "bindtime", binding.bindTime, "count", countMessages(binding)));
        }
        list.append(']');
        return answer(OK, "ok", "{\"list\":" + list + "}");
    }

    private static String familyInfo(Map<String, String> p) {
        String familyId = p.get("familyid");
        List<Binding> guardians = isEmpty(familyId) ? Collections.<Binding>emptyList() : guardiansOf(familyId);
        if (guardians.isEmpty()) {
            return answer(NOT_GUARDED, "没有守护者", null);
        }
        StringBuilder list = new StringBuilder("[");
        for (Binding binding : guardians) {
            if (list.length() > 1) {
                list.append(',');
            }
            list.append(obj("id", binding.id, "guardianid", binding.guardianId, "nickname", binding.guardianNickname,
                    "bindtime", binding.bindTime, "count", countMessages(binding)));
        }
        list.append(']');
        return answer(OK, "ok", "{\"list\":" + list + "}");
    }

    private static String nickname(Map<String, String> p) {
        String name = p.get("nickname");
        if (isEmpty(name)) {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        Binding binding = find(p.get("guardianid"), p.get("familyid"));
        if (binding == null) {
            return answer(NO_BINDING, "守护关系不存在", null);
        }
        if ("1".equals(p.get("type"))) {
            binding.familyNickname = name;
        } else if ("2".equals(p.get("type"))) {
            binding.guardianNickname = name;
        } else {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        return answer(OK, "ok", null);
    }

    private static String fraudReport(Map<String, String> p) {
        String familyId = p.get("familyid");
        String data = p.get("data");
        if (isEmpty(familyId) || isEmpty(data)) {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        List<Binding> guardians = guardiansOf(familyId);
        if (guardians.isEmpty()) {
            return answer(NOT_GUARDED, "没有守护者", null);
        }
        long time = now();
        for (Binding binding : guardians) {
            Message message = new Message();
            message.id = nextMessage++;
            message.guardianId = binding.guardianId;
            message.familyId = familyId;
            message.time = time;
            message.data = data;
            messages.add(message);
        }
        return answer(OK, "ok", null);
    }

    private static String messagePage(Map<String, String> p) {
        String guardianId = p.get("guardianid");
        String familyId = p.get("familyid");
        if (isEmpty(guardianId) || isEmpty(familyId)) {
            return answer(BAD_PARAMS, "参数错误", null);
        }
        if (!isGuardian(guardianId)) {
            return answer(NOT_GUARDIAN, "不是守护者", null);
        }
        if (find(guardianId, familyId) == null) {
            return answer(NO_BINDING, "守护关系不存在", null);
        }
        long since = toLong(p.get("timestamp"), 0);
        int page = (int) Math.max(0, toLong(p.get("page"), 0));
        int size = (int) toLong(p.get("size"), 20);
        if (size <= 0) {
            size = 20;
        }
        List<Message> found = new ArrayList<Message>();
        for (Message message : messages) {
            if (message.guardianId.equals(guardianId) && message.familyId.equals(familyId) && message.time > since) {
                found.add(message);
            }
        }
        Collections.sort(found, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a.time != b.time ? (a.time < b.time ? 1 : -1) : b.id - a.id;
            }
        });
        StringBuilder list = new StringBuilder("[");
        for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
            Message message = found.get(i);
            if (list.length() > 1) {
                list.append(',');
            }
            list.append(obj("id", message.id, "time", message.time, "msg", message.data));
        }
        list.append(']');
        return answer(OK, "ok", "{\"total\":" + found.size() + ",\"list\":" + list + "}");
    }

    // ---- data helpers (called with lock held)

    private static String newUser() {
        String id;
        do {
            id = "cms" + (nextUser++);
        } while (users.contains(id));
        users.add(id);
        return id;
    }

    private static String nicknameOf(String id) {
        String name = nicknames.get(id);
        return name == null ? "" : name;
    }

    private static boolean isGuardian(String id) {
        return codeOfGuardian.containsKey(id) || !familiesOf(id).isEmpty();
    }

    private static Binding find(String guardianId, String familyId) {
        for (Binding binding : bindings) {
            if (binding.guardianId.equals(guardianId) && binding.familyId.equals(familyId)) {
                return binding;
            }
        }
        return null;
    }

    private static List<Binding> familiesOf(String guardianId) {
        List<Binding> result = new ArrayList<Binding>();
        for (Binding binding : bindings) {
            if (binding.guardianId.equals(guardianId)) {
                result.add(binding);
            }
        }
        return result;
    }

    private static List<Binding> guardiansOf(String familyId) {
        List<Binding> result = new ArrayList<Binding>();
        for (Binding binding : bindings) {
            if (binding.familyId.equals(familyId)) {
                result.add(binding);
            }
        }
        return result;
    }

    private static int countMessages(Binding binding) {
        int count = 0;
        for (Message message : messages) {
            if (message.guardianId.equals(binding.guardianId) && message.familyId.equals(binding.familyId)) {
                count++;
            }
        }
        return count;
    }

    private static void removeMessages(String guardianId, String familyId) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.guardianId.equals(guardianId) && message.familyId.equals(familyId)) {
                it.remove();
            }
        }
    }

    /** Strictly increasing server time, so "newer than" never misses a message. */
    private static long now() {
        long time = System.currentTimeMillis();
        if (time <= lastTime) {
            time = lastTime + 1;
        }
        lastTime = time;
        return time;
    }

    // ---- HTTP and JSON helpers

    private static String answer(int code, String msg, String data) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"code\":").append(code).append(",\"msg\":").append(quote(msg));
        if (data != null) {
            builder.append(",\"data\":").append(data);
        }
        return builder.append('}').toString();
    }

    /** A JSON object from key, value pairs; values are strings or numbers. */
    private static String obj(Object... pairs) {
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(quote(String.valueOf(pairs[i]))).append(':');
            Object value = pairs[i + 1];
            if (value instanceof Number) {
                builder.append(value);
            } else {
                builder.append(quote(value == null ? "" : value.toString()));
            }
        }
        return builder.append('}').toString();
    }

    static String quote(String s) {
        StringBuilder builder = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    builder.append("\\\"");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        builder.append(String.format("\\u%04x", (int) c));
                    } else {
                        builder.append(c);
                    }
            }
        }
        return builder.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static long toLong(String s, long fallback) {
        try {
            return s == null ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
