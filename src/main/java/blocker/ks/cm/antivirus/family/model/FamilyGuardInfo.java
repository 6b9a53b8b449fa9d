/*
 * Describes one family and its guardian list, and offers membership tests used to compare such
 * lists. containsGuardian matches on guardian id alone, while containsExactGuardian also requires
 * equal type, role, bind time and nickname. subtractGuardians returns the guardians whose id does
 * not appear in a given list. hasMembers and toString both treat a null list like an empty one.
 */
package blocker.ks.cm.antivirus.family.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭信息及其监护人列表实体
 */

public final class FamilyGuardInfo extends GuardInfoBase {
    /**
     * 家庭ID
     */
    private String familyId;

    /**
     * 成员（即监护人）列表
     */
    private List<GuardianInfo> guardians;

    public final void setFamilyId(final String familyId) {
        this.familyId = familyId;
    }

    public final String getFamilyId() {
        return familyId;
    }

    public final void setGuardians(final List<GuardianInfo> guardians) {
        this.guardians = guardians;
    }

    public final List<GuardianInfo> getGuardians() {
        return guardians;
    }

    /**
     * A null list never matches, and neither does a stored guardian with a null id, so a guardian
     * whose id is null is never found.
     */
    public final boolean containsGuardian(final GuardianInfo guardianInfo) {
        if (guardians != null)
            for (GuardianInfo guardian : guardians)
                if (guardian.getGuardianId() != null && guardian.getGuardianId().equals(guardianInfo.getGuardianId()))
                    return true;
        return false;
    }

    /**
     * Bind code is not compared, and a stored entry with a null id or nickname never matches, even
     * against an argument with the same nulls.
     */
    public final boolean containsExactGuardian(final GuardianInfo guardianInfo) {
        if (guardians != null)
            for (GuardianInfo guardian : guardians)
                if (guardian.getType() == guardianInfo.getType() &&
                        guardian.getRole() == guardianInfo.getRole() &&
                        guardian.getBindTime() == guardianInfo.getBindTime() &&
                        guardian.getGuardianId() != null &&
                        guardian.getGuardianId().equals(guardianInfo.getGuardianId()) &&
                        guardian.getGuardianNickname() != null &&
                        guardian.getGuardianNickname().equals(guardianInfo.getGuardianNickname()))
                    return true;
        return false;
    }

    /**
     * 将已经存在的监护人从全量监护人中扣除
     * @param hasExistedGuardians 传入已经存在的监护人
     */
    public final List<GuardianInfo> subtractGuardians(final List<GuardianInfo> hasExistedGuardians) {

        List<GuardianInfo> guardianInfos = new ArrayList<>();

        if (guardians != null) {
            // Keeps the stored order: stored [A, B, C] minus existing [B] gives [A, C], and a
            // stored guardian with a null id is always kept. hasExistedGuardians must be non-null
            // whenever the stored list is.
            for (int idx = 0; idx < guardians.size(); idx++) {
                boolean set = false;
                // The scan goes on after a match; stopping early would not change the result.
                for (int j = 0; j < hasExistedGuardians.size(); j++) {
                    if (guardians.get(idx).getGuardianId() != null &&
                            guardians.get(idx).getGuardianId().equals(hasExistedGuardians.get(j).getGuardianId()))
                        set = true;
                }
                if (!set)
                    guardianInfos.add(guardians.get(idx));
            }
        }

        return guardianInfos;
    }

    @Override
    public final boolean hasMembers() {
        return guardians != null && !guardians.isEmpty();
    }

    @Override
    public final String toString() {
        StringBuilder tempString = new StringBuilder();
        if (guardians != null && !guardians.isEmpty()) {
            for (GuardianInfo guardianInfo : guardians) {
                tempString
                        .append(" ")
                        .append("[")
                        .append("openId: ")
                        .append(guardianInfo.getGuardianId())
                        .append(" BindTimeStamp: ")
                        .append(guardianInfo.getBindTime()).append("]");
            }
        }
        String str = tempString.toString();
        // An empty builder means the list is null or empty, so the fallback prints "null" or "[]".
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(guardians);
        }
        return "FamilyGuardInfo{" +
                "mFamilyID='" + familyId + '\'' +
                ", mGuardianInfoList=" + str +
                '}';
    }

}
