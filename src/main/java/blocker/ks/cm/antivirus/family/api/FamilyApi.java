package blocker.ks.cm.antivirus.family.api;

import android.content.Context;

import blocker.com.alterel.security.log.AntiharassLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 家人防护服务器接口。post 在后台线程上以表单方式 POST 参数，服务器的回答 {code, msg, data}
 * 原样交给 ResponseCallback.onSuccess；连接或 HTTP 出错时调用 onError（本地错误码见下）。
 * <p>
 * 服务器地址取自系统属性 antiharass.server（如 "http://127.0.0.1:8080"），未设置时用 DEFAULT_SERVER。
 * 下面的 URL 在类加载时拼好；属性之后若有变化，请求时改用当前地址（见 resolve）。
 */
public final class FamilyApi {
    /** 代码里没有写出家人防护服务器的地址，这里的占位地址只在属性未设置时使用 */
    static final String DEFAULT_SERVER = "https://family.example";
    static final String SERVER_PROPERTY = "antiharass.server";

    /** 本地错误码：连接失败 */
    public static final int ERROR_NETWORK = -1;
    /** 本地错误码：HTTP 状态不是 200 */
    public static final int ERROR_HTTP = -2;
    /** 本地错误码：回答为空 */
    public static final int ERROR_EMPTY = -3;

    private static final int TIMEOUT_MS = 15000;

    static final String server = serverAddress();

    /** 生成用户 ID */
    public static String userGenerateUrl = server + "/family/user/generate";
    /** 监护人获取邀请码 */
    public static String guardianCodeUrl = server + "/family/guardian/code";
    /** 家人用邀请码确认绑定 */
    public static String guardianBindConfirmUrl = server + "/family/guardian/bind_confirm";
    /** 解除绑定 */
    public static String guardianUnbindUrl = server + "/family/guardian/unbind";
    /** 作废邀请码（重置监护人） */
    public static String guardianDiscardCodeUrl = server + "/family/guardian/discard_code";
    /** 监护人的家人列表 */
    public static String guardianInfoUrl = server + "/family/guardian/info";
    /** 家人的监护人列表 */
    public static String familyInfoUrl = server + "/family/family/info";
    /** 修改昵称 */
    public static String guardianNicknameUrl = server + "/family/guardian/nickname";
    /** 家人上报被拦截的诈骗信息 */
    public static String fraudReportUrl = server + "/family/fraud/report";
    /** 监护人分页读取家人的拦截信息 */
    public static String messagePageUrl = server + "/family/message/page";

    private static FamilyApi instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "FamilyApi");
            thread.setDaemon(true);
            return thread;
        }
    });

    private FamilyApi() {
    }

    public static synchronized FamilyApi getInstance(Context context) {
        if (instance == null) {
            instance = new FamilyApi();
        }
        return instance;
    }

    private static String serverAddress() {
        String address = System.getProperty(SERVER_PROPERTY);
        if (address == null || address.length() == 0) {
            address = DEFAULT_SERVER;
        }
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    /**
     * 是否连接的是调试（非正式）服务器：设置了 antiharass.server 时为真。
     */
    public static boolean isDebugServer() {
        String address = System.getProperty(SERVER_PROPERTY);
        return address != null && address.length() != 0;
    }

    /**
     * 异步 POST；callback 可为 null。
     */
    public final void post(final String url, final Map<String, Object> params, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request(url, params, callback);
            }
        });
    }

    /**
     * The URLs above were built when the class loaded; if antiharass.server has changed since
     * (a test server restarted on another port), the request goes to the current address.
     */
    static String resolve(String url) {
        String current = serverAddress();
        if (url != null && !current.equals(server) && url.startsWith(server)) {
            return current + url.substring(server.length());
        }
        return url;
    }

    static void request(String url, Map<String, Object> params, ResponseCallback callback) {
        url = resolve(url);
        HttpURLConnection connection = null;
        int code;
        String body;
        try {
            byte[] form = encode(params).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(form.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form);
            } finally {
                out.close();
            }
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                AntiharassLogger.logInfo("Family", "FamilyApi " + url + " http " + code);
                if (callback != null) {
                    callback.onError(ERROR_HTTP, "http " + code);
                }
                return;
            }
            body = read(connection.getInputStream());
        } catch (IOException e) {
            AntiharassLogger.logInfo("Family", "FamilyApi " + url + " failed: " + e);
            if (callback != null) {
                callback.onError(ERROR_NETWORK, String.valueOf(e.getMessage()));
            }
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (callback == null) {
            return;
        }
        if (body == null || body.length() == 0) {
            callback.onError(ERROR_EMPTY, "empty response");
        } else {
            callback.onSuccess(body);
        }
    }

    static String encode(Map<String, Object> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
