/*
 * Declares the family service operations: role lookup by uid, refresh, the current user id, and
 * login, register, bind, code, verify, submit and reset requests. Each request reports back
 * through its own callback interface rather than a return value.
 */
package blocker.ks.cm.antivirus.family.listener;

public interface FamilyService {
    int getRole(String uid);

    void refresh();

    void requestEmailBind(String email, String code, RetryCallback resendCallback);

    void requestLogin(String userId, String password, ErrorCallback callback);

    void requestPhoneBind(String phone, String verificationCode, SessionListener listener);

    void requestQuickBind(String onStartUrl, String onPageLoadUrl, ActionCallback callback);

    void requestRegister(String userId, String password, String displayName, StatusCallback statusListener);

    void requestSubmit(String phone, String code, String url, int i, ProgressCallback callback);

    void requestCode(String phone, FamilyListener callback);

    void requestVerify(String phone, ActionListener callback);

    void requestBind(int uid, String phone, String url, StatusListener callback);

    void requestReset(String token, ValueCallback callback);

    String getUserId();
}
