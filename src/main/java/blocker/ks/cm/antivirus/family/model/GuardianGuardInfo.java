/*
 * Describes one guardian and the families bound to it, mirroring FamilyGuardInfo with family ids
 * in place of guardian ids. containsFamily matches on family id alone, while containsExactFamily
 * also requires equal type, role, bind time and nickname. subtractFamilies returns the families
 * whose id is absent from a given list. hasMembers and toString treat a null list like an empty
 * one.
 */
package blocker.ks.cm.antivirus.family.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监护人及其家庭信息列表实体<br/>
 */

public final class GuardianGuardInfo extends GuardInfoBase {
    /**
     * 监护人ID
     */
    private String guardianId;

    /**
     * 所有家庭信息列表
     */
    private List<FamilyInfo> familyInfos;

    public final void setGuardianId(final String guardianId) {
        this.guardianId = guardianId;
    }

    public final String getGuardianId() {
        return guardianId;
    }

    public final void setFamilyInfos(final List<FamilyInfo> familyInfos) {
        this.familyInfos = familyInfos;
    }

    public final List<FamilyInfo> getFamilyInfos() {
        return familyInfos;
    }

    /**
     * A null list never matches, and neither does a stored family with a null id, so a family
     * whose id is null is never found.
     */
    public final boolean containsFamily(final FamilyInfo info) {
        if (familyInfos != null)
            for (FamilyInfo familyInfo : familyInfos)
                if (familyInfo.getFamilyId() != null && familyInfo.getFamilyId().equals(info.getFamilyId()))
                    return true;
        return false;
    }

    /**
     * Bind code is ignored; a stored entry whose id or nickname is null never matches, even an
     * argument with the same nulls.
     */
    public final boolean containsExactFamily(final FamilyInfo familyInfo) {
        if (familyInfos != null)
            for (FamilyInfo info : familyInfos)
                if (info.getType() == familyInfo.getType() &&
                        info.getRole() == familyInfo.getRole() &&
                        info.getBindTime() == familyInfo.getBindTime() &&
                        info.getFamilyId() != null &&
                        info.getFamilyId().equals(familyInfo.getFamilyId()) &&
                        info.getFamilyNickname() != null &&
                        info.getFamilyNickname().equals(familyInfo.getFamilyNickname()))
                    return true;
        return false;
    }

    /**
     * 将已经存在的家庭信息从全量家庭信息中扣除
     *
     * @param hasExistedFamilies 传入已经存在的家庭信息
     */
    public final List<FamilyInfo> subtractFamilies(final List<FamilyInfo> hasExistedFamilies) {

        List<FamilyInfo> familyInfoList = new ArrayList<>();
        if (familyInfos != null) {
            // Result keeps the stored order: stored [F1, F2, F3] minus existing [F2] gives [F1,
            // F3], and a stored family with a null id is always kept. hasExistedFamilies must be
            // non-null whenever the stored list is.
            for (int idx = 0; idx < familyInfos.size(); idx++) {
                boolean set = false;
                for (int j = 0; j < hasExistedFamilies.size(); j++) {
                    if (familyInfos.get(idx).getFamilyId() != null &&
                            familyInfos.get(idx).getFamilyId().equals(hasExistedFamilies.get(j).getFamilyId()))
                        set = true;
                }
                // Only families that matched none of the existing entries are copied.
                if (!set)
                    familyInfoList.add(familyInfos.get(idx));
            }
        }
        return familyInfoList;
    }

    @Override
    public final boolean hasMembers() {
        return familyInfos != null && !familyInfos.isEmpty();
    }

    @Override
    public final String toString() {
        StringBuilder tempString = new StringBuilder();
        if (familyInfos != null && !familyInfos.isEmpty()) {
            for (FamilyInfo familyInfo : familyInfos) {
                tempString.append(" ")
                        .append("[")
                        .append("FamilyID: ")
                        .append(familyInfo.getFamilyId())
                        .append(" BindTimeStamp: ")
                        .append(familyInfo.getBindTime()).append("]");
            }
        }
        String str = tempString.toString();
        // Reached only for a null or empty list, which prints as "null" or "[]".
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(familyInfos);
        }
        return "GuardianGuardInfo{" +
                "mGuardianID='" + guardianId + '\'' +
                ", mFamilyInfoList=" + str +
                '}';
    }

}
