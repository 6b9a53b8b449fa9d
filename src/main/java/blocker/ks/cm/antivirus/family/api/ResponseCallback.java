package blocker.ks.cm.antivirus.family.api;

/**
 * 家人防护服务器请求的结果回调。onSuccess 收到服务器返回的原始 JSON 文本 {code, msg, data}，
 * onError 收到本地的网络错误码（见 FamilyApi）。两者都在 FamilyApi 的后台线程上调用。
 */
public interface ResponseCallback {
    void onSuccess(String json);

    void onError(int code, String msg);
}
