/*
 * A binding seen from a family's side: the guardian id and nickname on top of the shared bind
 * fields, which FamilyGuardInfo compares by id alone or by all fields.
 */
package blocker.ks.cm.antivirus.family.model;

/**
 * 监护人信息实体
 */

public final class GuardianInfo extends BindInfo {

    /**
     * 监护人ID
     */
    private String guardianId;

    /**
     * 监护人昵称
     */
    private String guardianNickname;

    public final void setGuardianId(final String guardianId) {
        this.guardianId = guardianId;
    }

    public final String getGuardianId() {
        return guardianId;
    }

    public final void setGuardianNickname(final String guardianNickname) {
        this.guardianNickname = guardianNickname;
    }

    public final String getGuardianNickname() {
        return guardianNickname;
    }

    @Override
    public final String toString() {
        // Prints bind time but not type, role or bind code.
        return "[mGuardianID:" + guardianId
                +" mGuardianNickname:" + guardianNickname
                +" mBindTime:" + getBindTime() + "] ";
    }

}
