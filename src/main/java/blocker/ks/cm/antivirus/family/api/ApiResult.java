package blocker.ks.cm.antivirus.family.api;

/**
 * 服务器返回的结果码与信息。0 表示成功，其余为错误码（如 -103 已存在绑定关系）。
 */
public final class ApiResult {
    private final int code;
    private final String msg;

    public ApiResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    @Override
    public final String toString() {
        return "ApiResult{code=" + code + ", msg=" + msg + "}";
    }
}
