/*
 * Bundles the family-protection entry points. It builds two confirmation dialogs that forward a
 * bind request of type 1 or 2 to the family service. It starts the detail, guard and invite
 * activities through Intent extras, and it formats member text from bind time and role. Each
 * instance holds a Context and a service fetched in the constructor, and keeps at most one current
 * dialog of each kind in its fields. The static helpers need no instance; getChangedNames compares
 * two member lists by id and uses a shared static list as scratch space.
 */
package blocker.ks.cm.antivirus.family.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.ProgressCallback;
import blocker.ks.cm.antivirus.family.listener.StatusListener;
import blocker.ks.cm.antivirus.family.model.BindInfo;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  PackageName：blocker.ks.cm.antivirus.family.main
 *  描          述:  家庭服务类
 * </pre>
 */
public final class FamilyManager {
    /**
     * 确认对话框
     */
    DialogWrapper confirmDialog;
    
    /**
     * 再次确认对话框
     */
    DialogWrapper secondConfirmDialog;
    
    /**
     * 家庭服务
     */
    FamilyService service;
    
    private Context context;
    
    /**
     * 昵称最大长度
     */
    public static int maxNicknameLength = 4;
    
    /**
     * Scratch list of ids taken from the dst list in getChangedNames. It is static, so every
     * caller shares it. It is cleared only at the start of a call with a non-null dst, so
     * afterwards it still holds the last dst's ids.
     */
    private static List<String> changedNames = new ArrayList<String>();

    public FamilyManager(Context context) {
        this.context = context;
        // Fetched once from the callback-package FamilyManager and reused by every requestBind and
        // requestSubmit call below.
        service = blocker.ks.cm.antivirus.family.callback.FamilyManager.getInstance(context);
    }

    /**
     * 显示确认对话框
     * 
     * @param callback
     *            通知回调
     */
    public void showConfirmDialog(final String openId, final String userId, final StatusListener callback) {
        // Any earlier dialog is dropped before a new one is built, with clearButtons called on it
        // first if it is still showing, so each call works on a fresh DialogWrapper.
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.clearButtons();
            }
            confirmDialog = null;
        }
        confirmDialog = new DialogWrapper(context, 13);
        confirmDialog.setWindowGravity(R.string.kk);
        confirmDialog.setButtonTextResource(R.string.kn);
        confirmDialog.setTopIconResource(R.string.bs);
        // This listener does the work: it calls clearButtons, reports the stat and sends a type 1
        // bind request with the given ids, whose outcome arrives through callback.
        confirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                confirmDialog.clearButtons();
                TelFirewallStats.reportFamilyProtection((byte) 7, (byte) 0);
                service.requestBind(1, openId, userId, callback);
            }
        });
        confirmDialog.setThemeResource(R.string.px);
        // The positive-button listener only calls clearButtons and sends no request.
        confirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                confirmDialog.clearButtons();
            }
        });
        confirmDialog.clearContent();
    }

    /**
     * 显示二级确认对话框
     * 
     * @param callback
     *            通知回调
     */
    public void showSecondConfirmDialog(final String openId, final String userId, final StatusListener callback) {
        // Same steps as showConfirmDialog, but with its own field, a different button text and
        // bind request type 2. FamilyMemberAdapter calls it from the unbind button, passing the
        // guardian id as openId and the bind code as userId.
        if (secondConfirmDialog != null) {
            if (secondConfirmDialog.isShowing()) {
                secondConfirmDialog.clearButtons();
            }
            secondConfirmDialog = null;
        }
        secondConfirmDialog = new DialogWrapper(context, 13);
        secondConfirmDialog.setWindowGravity(R.string.kk);
        secondConfirmDialog.setButtonTextResource(R.string.km);
        secondConfirmDialog.setTopIconResource(R.string.bs);
        secondConfirmDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                secondConfirmDialog.clearButtons();
                TelFirewallStats.reportFamilyProtection((byte) 13, (byte) 0);
                service.requestBind(2, openId, userId, callback);
            }
        });
        secondConfirmDialog.setThemeResource(R.string.px);
        secondConfirmDialog.setPositiveButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(final View paramAnonymousView) {
                secondConfirmDialog.clearButtons();
            }
        });
        secondConfirmDialog.clearContent();
    }

    /**
     * 在页面打开明细信息
     * @param familyUserId 家庭亲人 uid
     * @param familyNickName 家庭亲人 昵称
     */
    public static void openDetailPage(final String familyUserId, final String familyNickName) {
        // Uses the application context, so openDetailActivity adds FLAG_ACTIVITY_NEW_TASK. The
        // page receives an empty guard OpenID, bindTime -1 and interceptCount 0.
        FamilyManager.openDetailActivity(AntiharassApplication.getContext(), "", familyUserId, familyNickName, -1, 0, (byte) 11);
    }

    /**
     * 打开详细页面
     * @param context 上下文
     * @param guardOpenId 守护人 OpenID
     * @param familyUserId 家庭亲人 uid
     * @param familyNickName 家庭亲人 昵称
     * @param bindTime 绑定时间
     * @param interceptCount 拦截次数
     * @param sourceFrom 来源页
     */
    public static void openDetailActivity(final Context context, final String guardOpenId, final String familyUserId, final String familyNickName, final long bindTime, final int interceptCount, byte sourceFrom) {
        Intent intent = new Intent(context, DetailInfoActivity.class);
        intent.putExtra("FAMILY_USER_ID", familyUserId);
        intent.putExtra("GUARD_OPENID", guardOpenId);
        intent.putExtra("BIND_TIME", bindTime);
        intent.putExtra("FAMILY_NICK_NAME", familyNickName);
        intent.putExtra("INTERCEPT_COUNT", interceptCount);
        intent.putExtra("SOURCE_FROM", sourceFrom);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. Only the Application case is checked here.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MiscUtils.startActivitySafely(context, intent);
    }

    /**
     * 
     * @param context
     * @param roleType 角色类型
     * @param roleArgs 角色参数
     * @param sourceFrom 来源页
     * @param isShowDialog 是否显示对话框
     */
    public static void openGuardActivity(final Context context, final int roleType, final String roleArgs, byte sourceFrom, boolean isShowDialog) {
        // Opens the same FamilyGuardActivity as openInviteActivity, but with different extras:
        // this one sends key_is_show_dialog and may add the task flag, while the invite one sends
        // invite_from_type and never adds the flag.
        Intent intent = new Intent(context, FamilyGuardActivity.class);
        intent.putExtra("ROLE_TYPE_TAG", roleType);
        intent.putExtra("ROLE_ARGS_TAG", roleArgs);
        intent.putExtra("SOURCE_FROM", sourceFrom);
        intent.putExtra("key_is_show_dialog", isShowDialog);
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        MiscUtils.startActivitySafely(context, intent);
    }

    public static void openGuardActivity(final Context context, final int roleType, final String roleArgs, byte sourceFrom) {
        // The four-argument form always passes isShowDialog as false.
        openGuardActivity(context, roleType, roleArgs, sourceFrom, false);
    }


    /**
     * 打开邀请页面
     * @param roleArgs 角色参数
     * @param roleType 角色类型
     * @param inviteFromType 邀请来源
     * @param sourceFrom 来源页
     */
    public static void openInviteActivity(final Context context, final String roleArgs, final int roleType, final int inviteFromType, final byte sourceFrom) {
        Intent intent = new Intent(context, FamilyGuardActivity.class);
        intent.putExtra("ROLE_ARGS_TAG", roleArgs);
        intent.putExtra("ROLE_TYPE_TAG", roleType);
        intent.putExtra("invite_from_type", inviteFromType);
        intent.putExtra("SOURCE_FROM", sourceFrom);
        MiscUtils.startActivitySafely(context, intent);
    }

    /**
     * 成员描述文字
     * @param context
     * @param member 家人或守护者
     */
    public static String describeMember(Context context, BindInfo member) {
        if (member instanceof GuardianInfo) {
            // Both branches pass bound days and then role as format arguments to different string
            // resources. Any BindInfo that is neither subtype yields an empty string.
            return context.getResources().getString(R.string.k_, Integer.valueOf(getBoundDays(member.getBindTime())), Integer.valueOf(member.getRole()));
        } else if (member instanceof FamilyInfo) {
            return context.getResources().getString(R.string.ka, Integer.valueOf(getBoundDays(member.getBindTime())), Integer.valueOf(member.getRole()));
        }
        return "";
    }


    /**
     * 绑定天数，至少为 1
     */
    public static int getBoundDays(long bindTime) {
        // Whole days come from long integer division, which truncates toward zero before
        // Math.floor sees the value; then 1 is added. A bind 36 hours ago gives 129600000/86400000
        // = 1, so 2 days. A bindTime 3 days ahead gives -3 + 1 = -2, which the next line clamps to
        // 1.
        int days = (int)Math.floor((System.currentTimeMillis() - bindTime) / 86400000L) + 1;
        return days <= 0 ? 1 : days;
    }

    /**
     * 修改昵称
     * @param roleName 昵称
     * @param roleType 角色类型
     * @param callback 通知回调
     */
    public void modifyNickname(String openId, String userId, String roleName, int roleType, ProgressCallback callback) {
        // Only forwards to the service; the result, and any local name change, is left to
        // callback.
        service.requestSubmit(openId, userId, roleName, roleType, callback);
    }


    /**
     * 找出源列表中有而目标列表中没有的成员昵称
     * @param src 源列表
     * @param srcValid 源列表有效标识
     * @param dst 目标列表
     * @param dstValid 目标列表有效标识
     */
    public static List<String> getChangedNames(List<? extends BindInfo> src, boolean srcValid, List<? extends BindInfo> dst, boolean dstValid) {
        // Returns, as a new list on each call, the nicknames of src members whose id is not in
        // dst. If either valid flag is false or src is null, the list is empty.
        List<String> names = new ArrayList<String>();
        if (!srcValid || !dstValid) {
            return names;
        }
        if (src == null) {
            return names;
        }
        // A null dst counts as empty, so every FamilyInfo or GuardianInfo nickname in src is
        // returned. Members of any other BindInfo type are skipped in both branches.
        if (dst == null) {
            for (BindInfo member : src) {
                if (member instanceof FamilyInfo) {
                    names.add(((FamilyInfo) member).getFamilyNickname());
                } else if (member instanceof GuardianInfo) {
                    names.add(((GuardianInfo) member).getGuardianNickname());
                }
            }
        } else {
            // Ids are compared, not nicknames. For src [A id1, B id2] and dst [id2], only A's
            // nickname is returned, and a member renamed under the same id is not listed.
            changedNames.clear();
            for (BindInfo member : dst) {
                if (member instanceof FamilyInfo) {
                    changedNames.add(((FamilyInfo) member).getFamilyId());
                } else if (member instanceof GuardianInfo) {
                    changedNames.add(((GuardianInfo) member).getGuardianId());
                }
            }
            for (BindInfo member : src) {
                if (member instanceof FamilyInfo) {
                    String familyId = ((FamilyInfo) member).getFamilyId();
                    if (!changedNames.contains(familyId)) {
                        names.add(((FamilyInfo) member).getFamilyNickname());
                    }
                } else if (member instanceof GuardianInfo) {
                    String guardianId = ((GuardianInfo) member).getGuardianId();
                    if (!changedNames.contains(guardianId)) {
                        names.add(((GuardianInfo) member).getGuardianNickname());
                    }
                }
            }
        }
        return names;
    }

}
