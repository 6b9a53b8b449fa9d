/*
 * A binding seen from a guardian's side: the family id and nickname on top of the shared bind
 * fields, which GuardianGuardInfo compares by id alone or by all fields.
 */
package blocker.ks.cm.antivirus.family.model;

/**
 * 家庭信息实体
 */

public final class FamilyInfo extends BindInfo {

    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 家庭昵称
     */
    private String familyNickname;

    public final void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public final String getFamilyId() {
        return familyId;
    }

    public final void setFamilyNickname(final String familyNickname) {
        this.familyNickname = familyNickname;
    }

    public final String getFamilyNickname() {
        return familyNickname;
    }

    @Override
    public final String toString() {
        // Prints bind time but not type, role or bind code.
        return "[mFamilyID:" + familyId
                +" mFamilyNickname:" + familyNickname
                +" mBindTime:" + getBindTime() + "] ";
    }
}
