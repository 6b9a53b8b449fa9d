/*
 * Routes the user into the family-protection flow and keeps the current guide type in a static
 * field shared by every caller. startFamily closes all tracked activities, records the requested
 * type, then opens either the guide page or a guard screen, chosen by the saved user id and its
 * role. dispatch drives an embedded guide view through create, resume, back and destroy commands
 * and forces the type to 5. markGuideDone sets the type to 4, and getGuideType returns whatever
 * was written last.
 */
package blocker.ks.cm.antivirus.family;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.callback.RoleHelper;
import blocker.ks.cm.antivirus.family.guide.GuidePageActivity;
import blocker.ks.cm.antivirus.family.guide.GuidePageController;
import blocker.ks.cm.antivirus.family.main.FamilyManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 控制家长保护页面流程控制类
 */

public class FamilyController {

    /**
     * 当前引导类型
     */
    private static byte guideType = 0;

    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile FamilyController instance = null;

    /**
     * Created on the first dispatch and reused by every later command, including after a destroy
     * command.
     */
    private GuidePageController guideView;

    private FamilyController() {}

    public static FamilyController getInstance() {
        if (instance == null) {
            synchronized (FamilyController.class) {
                if (instance == null) {
                    instance = new FamilyController();
                }
            }
        }
        return instance;
    }

    /**
     * 控制家长保护引导开始
     */
    public static void startFamily(Context context, byte type) {
        // 首先销毁所有Activity
        ActivityStack.getInstance().finishAll();

        // Stored before any screen is opened, so code reading getGuideType afterwards sees this
        // type.
        guideType = type;
        String userId = HostPrefs.getGlobalString("key_family_user_id", "");
        int roleType = 0;
        // With no saved id the role lookup is skipped, and roleType stays 0 in the log line.
        if (TextUtils.isEmpty(userId)) {
            // 未保存userId时走引导页流程
            GuidePageActivity.startActivity(context, guideType);
        } else {
            // 获取角色身份
            roleType = RoleHelper.getRole(userId);
            // Only roles 2 and 1 open the guard screen, passing the role on; any other value, such
            // as 0 or 3, falls back to the guide page.
            if (roleType == 2) {
                FamilyManager.openGuardActivity(context, 2, "", guideType);
            } else if (roleType == 1) {
                FamilyManager.openGuardActivity(context, 1, "", guideType);
            } else {
                // 其他角色走引导页流程
                GuidePageActivity.startActivity(context, guideType);
            }
        }
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Family", " userId=>" + userId + " roleType=>" + roleType);
        }
    }

    public final View dispatch(Object... args) {
        guideType = 5;
        // args[0] must be an Integer and args[1] an Activity; fewer arguments or other types throw
        // before any command runs.
        int cmd = (int)args[0];
        Activity activity = (Activity)args[1];
        View view = null;
        if (guideView == null) {
            guideView = new GuidePageController();
        }

        // Only command 1 produces a view; commands 2 to 4 and unknown commands return null.
        switch (cmd) {
            case 1:
                view = guideView.createView(activity, 5);
                break;

            case 2:
                guideView.onResume();
                break;

            case 3:
                FamilyActionCodes.reportAction(FamilyActionCodes.backPressed);
                break;

            case 4:
                guideView.onDestroy();
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * 判断当前时间是否已超过规定时间<br/>
     */
    public static boolean isAfterDeadline() {
        boolean flag = false;
        try {
            long now = System.currentTimeMillis();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date deadline = fmt.parse("2018-2-22 23:59:59");
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "GuideController is2018YearsLater=> 当前时间：" + fmt.format(new Date(now)) + " 规定时间：2018-2-22 23:59:59");
            }
            // True only when now is strictly later than the deadline, parsed in the default time
            // zone; a parse failure leaves the result false.
            long delta = now - deadline.getTime();
            if (delta > 0) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    public static byte getGuideType() {
        return guideType;
    }

    /**
     * 标记引导页已经结束
     */
    public static void markGuideDone() {
        guideType = 4;
    }

    /**
     * 判断当前保存的用户是否处于已绑定的角色
     */
    public static boolean hasBoundFamily() {
        String userId = HostPrefs.getGlobalString("key_family_user_id", "");
        int roleType;
        if (!TextUtils.isEmpty(userId)) {
            roleType = RoleHelper.getRole(userId);
        } else {
            roleType = 3;
        }
        // True for any role other than 0 and 3; an empty user id is mapped to 3, so it reports not
        // bound.
        return roleType != 0 &&
                roleType != 3;
    }
}
