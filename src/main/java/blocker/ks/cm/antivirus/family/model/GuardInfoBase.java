/*
 * Base holder whose hasMembers is false unless a subclass overrides it.
 */
package blocker.ks.cm.antivirus.family.model;

/**
 * 监护相关实体信息的基类
 */

public class GuardInfoBase {
    public boolean hasMembers() {
        return false;
    }
}
