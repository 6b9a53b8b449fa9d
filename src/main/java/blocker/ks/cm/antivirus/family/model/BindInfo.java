/*
 * Holds the fields shared by family and guardian bindings: a type, a bind timestamp, a role and a
 * bind code, each set and read without checks.
 */
package blocker.ks.cm.antivirus.family.model;

/**
 * 绑定信息基类
 */

public class BindInfo {
    /**
     * 绑定类型
     */
    private int type;

    /**
     * 绑定时间戳
     */
    private long bindTime;

    /**
     * 角色类型
     */
    private int role;

    /**
     * 绑定码
     */
    private String bindCode;

    public final int getType() {
        return type;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    /**
     * Together with type and role, this value is compared by the containsExact methods; the bind
     * code is not compared.
     */
    public final void setBindTime(final long bindTime) {
        this.bindTime = bindTime;
    }

    public final long getBindTime() {
        return bindTime;
    }

    public final void setRole(final int role) {
        this.role = role;
    }

    public final int getRole() {
        return role;
    }

    public final void setBindCode(final String bindCode) {
        this.bindCode = bindCode;
    }

    public final String getBindCode() {
        return bindCode;
    }
}
