/*
 * Shows the family-protection screen for one of two roles (1 or 2), with a safe or danger banner
 * from a permission check and a list of bound members. onCreate fills roleType and roleArgs
 * through handleIntent before it builds the adapter and sets the title. Each onResume resets the
 * two loaded flags and asks roleLoader for data. The listener's onSuccess fills the local copy and
 * its onFailure fills the service copy, and both call refreshMembers. refreshMembers compares the
 * two copies and then either refills members or asks for confirmation first. All view changes are
 * posted to the main-looper handler, which onDestroy clears and nulls so late callbacks stop.
 */
package blocker.ks.cm.antivirus.family.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.controller.CallerLookup2;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.IntentChecker;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.ks.cm.antivirus.family.ActivityStack;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.family.callback.FamilyBindingManager;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.callback.RoleHelper;
import blocker.ks.cm.antivirus.family.api.FamilyApi;
import blocker.ks.cm.antivirus.family.guide.GuidePresenter;
import blocker.ks.cm.antivirus.family.model.BindInfo;
import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;
import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;
import blocker.ks.cm.antivirus.family.listener.ActionListener;
import blocker.ks.cm.antivirus.family.listener.FamilyListener;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.ValueCallback;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.ui.BottomDialog;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.DialogWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 家人防护主界面
 */
public class FamilyGuardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the role. handleIntent reads it with -1 as the default and then falls
     * back to RoleHelper.getRole for the current user id.
     */
    public static final String ROLE_TYPE_TAG = "ROLE_TYPE_TAG";
    /**
     * Intent extra key for the role argument. A missing or empty value is replaced by
     * roleLoader.getUserId().
     */
    public static final String ROLE_ARGS_TAG = "ROLE_ARGS_TAG";
    /**
     * Boolean extra key. When it is true, handleIntent shows the already-bound dialog and reports
     * inviteCodeFetched.
     */
    public static final String KEY_IS_SHOW_DIALOG = "key_is_show_dialog";
    /**
     * Int extra key saying how the screen was reached after an invite. Any value other than
     * INVITE_FROM_TYPE_UNKNOW sends the splash-finish broadcast before the per-type handling.
     */
    public static final String INVITE_FROM_TYPE = "invite_from_type";
    public static final int INVITE_FROM_TYPE_UNKNOW = -1;
    public static final int INVITE_FROM_TYPE_WECHAT_SUCCESS = 1;
    public static final int INVITE_FROM_TYPE_WECHAT_FAILED = 2;
    /**
     * No branch in handleIntent matches this value, so it only causes the splash-finish broadcast.
     */
    public static final int INVITE_FROM_TYPE_SMS = 3;
    public static final int INVITE_FROM_TYPE_HAS_FAMILY = 4;
    /**
     * Byte extra key. handleIntent reads it with 0 as the default, so the -1 start value of
     * mSourceFrom only lasts until the first intent is handled.
     */
    public static final String SOURCE_FROM = "SOURCE_FROM";
    /**
     * Static, so it is shared by every instance. Each handleIntent overwrites it, and onCreate
     * passes it to reportFamilyProtection.
     */
    public static byte mSourceFrom = -1;
    /**
     * Static monitor that setLoadingState holds while it posts its runnables.
     */
    private static final Object lock = "";
    private RelativeLayout titleLayout;
    private TextView tipText;
    private LinearLayout dangerLayout;
    private TextView statusText;
    private LinearLayout safeLayout;
    TextView summaryText;
    LinearLayout loadingLayout;
    TextView emptyView;
    ListView memberListView;
    private TextView titleText;
    private Button guideButton;
    private BottomDialog familyTipView;
    /**
     * Holds the same list object as members. setLoadingState pushes it the current role and list
     * through updateMembers.
     */
    FamilyMemberAdapter memberAdapter;
    /**
     * Starts at -1 until handleIntent sets it. Only the values 1 and 2 pick a title, a data
     * request and a list source; any other value leaves all three untouched.
     */
    int roleType;
    private String roleArgs;
    /**
     * The confirmation dialog for changed members. showConfirmDialog replaces it on every call.
     */
    DialogWrapper roleDialog;
    DialogWrapper inviteDialog;
    /**
     * Source of the user id and of the requestVerify, requestCode and requestReset calls. It must
     * be set before handleIntent runs, because handleIntent calls getUserId on it.
     */
    private FamilyService roleLoader;
    private Button inviteButton;

    private int inviteFromType = INVITE_FROM_TYPE_UNKNOW;

    /**
     * Local and service copies for role 2, whose members come from getGuardians.
     */
    FamilyGuardInfo localProfile;
    FamilyGuardInfo serviceProfile;
    /**
     * Local and service copies for role 1, whose members come from getFamilyInfos.
     */
    GuardianGuardInfo localData;
    GuardianGuardInfo serviceData;
    /**
     * Main-looper handler for all view updates. onDestroy nulls it, and refreshMembers and the
     * reset callbacks check it for null before posting.
     */
    Handler handler;
    /**
     * Loaded flags for the current onResume request. onResume resets both to false, so data from
     * an earlier resume cannot trigger a refresh on its own.
     */
    boolean localLoaded;
    boolean serviceLoaded;
    /**
     * The list the adapter displays. showMembers clears and refills it in place; replacing the
     * object would cut it off from the adapter.
     */
    List<BindInfo> members;
    /**
     * Created lazily on the first guide-button click; onResume and onDestroy only touch it when it
     * is non-null.
     */
    private GuidePresenter guideDialog;

    public FamilyGuardActivity() {
        this.roleType = -1;
        this.roleArgs = "";
        this.members = new ArrayList<>();
        this.localLoaded = false;
        this.serviceLoaded = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentChecker.hasSecurityExtra(getIntent());

        setContentView(R.layout.e);
        this.setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);
        // roleLoader must be assigned before handleIntent, and handleIntent must run before the
        // adapter and the role branches below, because they read roleType and roleArgs.
        this.roleLoader = FamilyManager.getInstance(this);
        this.handleIntent(this.getIntent());
        AntiharassHostApi.setHostFlag(8021);
        titleLayout = (RelativeLayout) this.findViewById(R.id.aa);
        titleLayout.setBackgroundResource(R.drawable.aj);
        TextView backText = this.findViewById(R.id.dt);
        backText.setText(this.getResources().getString(R.string.lx));
        backText.setOnClickListener(this);
        titleText = this.findViewById(R.id.ac);
        summaryText = this.findViewById(R.id.ag);
        guideButton = this.findViewById(R.id.am);
        guideButton.setOnClickListener(this);
        tipText = this.findViewById(R.id.af);
        dangerLayout = this.findViewById(R.id.ad);
        statusText = this.findViewById(R.id.ae);
        safeLayout = this.findViewById(R.id.ab);
        loadingLayout = this.findViewById(R.id.ai);
        emptyView = this.findViewById(R.id.ak);
        memberListView = this.findViewById(R.id.ah);
        // The adapter receives the role and argument that handleIntent resolved, together with the
        // shared, still empty members list.
        memberAdapter = new FamilyMemberAdapter(this, handler, roleType, roleArgs, members);
        memberListView.setAdapter(memberAdapter);

        inviteButton = findViewById(R.id.al);

        // members is still empty here, so for role 1 or 2 the summary is formatted with a count of
        // 0.
        summaryText.setText(this.buildSummary(this.members));
        if (roleType == 1) {
            guideButton.setVisibility(View.VISIBLE);
            this.titleText.setText(R.string.k5);
            // The invite button is made visible and given a click listener only for role 1 when
            // FamilyApi.isDebugServer() returns true.
            if (inviteButton != null && FamilyApi.isDebugServer()) {
                inviteButton.setVisibility(View.VISIBLE);
                inviteButton.setOnClickListener(this);
            }
        } else if (roleType == 2) {
            guideButton.setVisibility(View.GONE);
            this.titleText.setText(R.string.k4);
        }
        ActivityStack.getInstance().finishAll();

        // Reports code 1 for role 1 and code 8 for role 2, together with the source byte just read
        // from the intent.
        if (roleType == 1) {
            TelFirewallStats.reportFamilyProtection((byte) 1, mSourceFrom);
        } else if (roleType == 2) {
            TelFirewallStats.reportFamilyProtection((byte) 8, mSourceFrom);
        }
    }

    /**
     * Re-parses the role, argument and invite type from the new intent. The title, buttons and
     * adapter role set up in onCreate are not redone here; the new values are used by the data
     * request of the following onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentChecker.hasSecurityExtra(intent);

        handleIntent(intent);

        AntiharassHostApi.setHostFlag(8021);
    }

    /**
     * Resolves the role and argument with fallbacks, then reacts to the invite type: a toast for a
     * failed invite, a reusable dialog when a family already exists, and a bottom tip for success.
     * Last it records the source byte, logs the values, and may show the already-bound dialog.
     */
    private void handleIntent(Intent intent) {
        roleArgs = intent.getStringExtra(ROLE_ARGS_TAG);
        if (TextUtils.isEmpty(roleArgs)) {
            roleArgs = roleLoader.getUserId();
        }
        roleType = intent.getIntExtra(ROLE_TYPE_TAG, -1);
        if (roleType == -1) {
            roleType = RoleHelper.getRole(roleLoader.getUserId());
        }

        inviteFromType = intent.getIntExtra(INVITE_FROM_TYPE, INVITE_FROM_TYPE_UNKNOW);
        if (inviteFromType != INVITE_FROM_TYPE_UNKNOW) {
            // 发送广播，关闭splash启动页
            Intent finishSplashIntent = new Intent("action.finish.splash.activity");
            sendBroadcast(finishSplashIntent);

            if (inviteFromType == INVITE_FROM_TYPE_WECHAT_FAILED) {
                Toast.makeText(this, R.string.se, Toast.LENGTH_SHORT).show();
            } else if (inviteFromType == INVITE_FROM_TYPE_HAS_FAMILY) {
                // Built once and reused, so repeated intents do not stack new dialogs or
                // listeners.
                if (inviteDialog == null) {
                    inviteDialog = new DialogWrapper(this, 4);
                    inviteDialog.setWindowGravity(R.string.qj);
                    inviteDialog.setThemeResource(R.string.ii);
                    inviteDialog.setWidthResource(0);
                    inviteDialog.setPositiveButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inviteDialog.clearButtons();
                        }
                    });
                    inviteDialog.setNegativeButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            inviteDialog.clearButtons();
                        }
                    });
                    inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
                if (inviteDialog.isShowing()) {
                    inviteDialog.clearButtons();
                }
                inviteDialog.clearContent();

            } else if (inviteFromType == INVITE_FROM_TYPE_WECHAT_SUCCESS) {
                // The bottom tip view is also reused across intents. onDestroy dismisses it if it
                // was ever created.
                if (familyTipView == null) {
                    familyTipView = new BottomDialog(this);
                }
                FamilyActionCodes.reportAction(FamilyActionCodes.guideLaunch);
                // Both tip lines are format strings filled with other string resources.
                String tip1 = getString(R.string.qh, getString(R.string.sc));
                String tip2 = getString(R.string.qg, getString(R.string.qv), getString(R.string.q2));
                familyTipView.showMessage(tip1, tip2);
            }
        }

        mSourceFrom = intent.getByteExtra(SOURCE_FROM, (byte) 0);
        AntiharassLogger.logInfo("Family", "启动家人防护页: mRoleType: " + roleType + " mRoleArgs: " + roleArgs + " mInviteFromType: " + inviteFromType + " mSourceFrom: " + mSourceFrom);

        boolean isShowDialog = intent.getBooleanExtra(KEY_IS_SHOW_DIALOG, false);
        if (isShowDialog) {
            FamilyBindingManager.getInstance().showAlreadyBoundDialog(this);
            FamilyActionCodes.reportAction(FamilyActionCodes.inviteCodeFetched);
        }
    }


    /**
     * Returns an empty string for a null list or for a role other than 1 or 2. Otherwise it
     * formats the member count into the role's string, so three members for role 1 give
     * R.string.k7 with 3. An empty list gives 0, the same value size() would return.
     */
    private CharSequence buildSummary(List<BindInfo> users) {
        String content = "";
        if (users == null) {
            return content;
        } else {
            int count = 0;
            if (!users.isEmpty()) {
                count = users.size();
            }

            if (this.roleType == 1) {
                content = this.getResources().getString(R.string.k7, count);
            } else if (this.roleType == 2) {
                content = this.getResources().getString(R.string.k6, count);
            }

            return content;
        }
    }

    /**
     * Synchronized, so calls from the two load callbacks run one at a time. It does nothing until
     * at least one copy has loaded or after onDestroy has nulled the handler. While only the local
     * copy is loaded, that copy is shown. Once the service copy arrives, getChangedNames compares
     * the two. No changed names means the service copy is shown at once; otherwise the
     * confirmation dialog must be accepted first.
     */
    final synchronized void refreshMembers() {
        if (this.handler != null && (this.localLoaded || this.serviceLoaded)) {
            List<? extends BindInfo> localMembers;
            List<? extends BindInfo> serviceMembers;
            if (this.roleType == 1) {
                localMembers = this.localData == null ? null : this.localData.getFamilyInfos();
                if (this.serviceLoaded) {
                    serviceMembers = this.serviceData == null ? null : this.serviceData.getFamilyInfos();
                    // The loaded flags are passed along, so a service copy that arrives before the
                    // local one is compared with localLoaded set to false.
                    List<String> changedNames = blocker.ks.cm.antivirus.family.main.FamilyManager.getChangedNames(localMembers, this.localLoaded, serviceMembers, this.serviceLoaded);
                    if (changedNames.isEmpty()) {
                        this.showMembers(serviceMembers, true);
                    } else {
                        this.showConfirmDialog(this.joinNames(changedNames), serviceMembers);
                    }
                } else if (this.localLoaded && localMembers != null) {
                    this.showMembers(localMembers, false);
                }
            } else if (this.roleType == 2) {
                localMembers = this.localProfile == null ? null : this.localProfile.getGuardians();
                if (this.serviceLoaded) {
                    serviceMembers = this.serviceProfile == null ? null : this.serviceProfile.getGuardians();
                    List<String> changedNames = blocker.ks.cm.antivirus.family.main.FamilyManager.getChangedNames(localMembers, this.localLoaded, serviceMembers, this.serviceLoaded);
                    if (changedNames.isEmpty()) {
                        this.showMembers(serviceMembers, true);
                    } else {
                        this.showConfirmDialog(this.joinNames(changedNames), serviceMembers);
                    }
                } else if (this.localLoaded && localMembers != null) {
                    this.showMembers(localMembers, false);
                }
            }

        }
    }

    /**
     * data is used only to decide between the list and the loading view. The list itself is
     * refilled from the stored service or local object that useService selects. A null or empty
     * data list leaves members unchanged and shows the loading view instead.
     */
    private void showMembers(final List<? extends BindInfo> data, boolean useService) {
        if (data != null && !data.isEmpty()) {
            this.members.clear();
            if (this.roleType == 1) {
                if (useService) {
                    if (this.serviceData != null) {
                        this.members.addAll(this.serviceData.getFamilyInfos());
                    }
                } else if (this.localData != null) {
                    this.members.addAll(this.localData.getFamilyInfos());
                }
            } else if (this.roleType == 2) {
                if (useService) {
                    if (this.serviceProfile != null) {
                        this.members.addAll(this.serviceProfile.getGuardians());
                    }
                } else if (this.localProfile != null) {
                    this.members.addAll(this.localProfile.getGuardians());
                }
            }

            this.setLoadingState(false);
        } else {
            this.setLoadingState(true);
        }

    }

    /**
     * Posted to the main thread. If a previous dialog exists, clearButtons is called on it when it
     * is showing and its reference is dropped, then a fresh dialog is built with the changed names
     * as its title. Only the positive button has a listener, so the service list is shown only
     * after that click.
     */
    private void showConfirmDialog(final String title, final List<? extends BindInfo> members) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (roleDialog != null) {
                    if (roleDialog.isShowing()) {
                        roleDialog.clearButtons();
                    }

                    roleDialog = null;
                }

                roleDialog = new DialogWrapper(FamilyGuardActivity.this, 4);
                roleDialog.setTitle(title);
                roleDialog.setHeightResource(3);
                roleDialog.setSubtitle(getResources().getString(R.string.bs));
                roleDialog.setPositiveButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roleDialog.clearButtons();
                        FamilyGuardActivity.this.showMembers(members, true);
                    }
                });
                roleDialog.clearContent();
            }
        });
    }

    /**
     * Joins the names with "、" and adds no separator after the last one, so [A, B, C] gives
     * "A、B、C". The result is then formatted into R.string.k3. Callers pass only non-empty lists.
     */
    private String joinNames(List<String> changeds) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < changeds.size(); ++i) {
            if (i == changeds.size() - 1) {
                builder.append(changeds.get(i));
            } else {
                builder.append(changeds.get(i)).append("、");
            }
        }

        return this.getResources().getString(R.string.k3, builder.toString());
    }

    /**
     * The lock covers only the posting; the view changes run later on the main thread. True hides
     * the summary and list and shows the loading view, with the empty view shown for role 1 and
     * hidden for role 2. False shows the list and rebuilds the summary and adapter from members as
     * they stand when the runnable runs.
     */
    private void setLoadingState(boolean active) {
        synchronized (lock) {
            if (active) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        summaryText.setVisibility(View.GONE);
                        memberListView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        if (roleType == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else if (roleType == 2) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        memberListView.setVisibility(View.VISIBLE);
                        summaryText.setVisibility(View.VISIBLE);
                        summaryText.setText(FamilyGuardActivity.this.buildSummary(FamilyGuardActivity.this.members));
                        memberAdapter.updateMembers(FamilyGuardActivity.this.roleType, FamilyGuardActivity.this.members);
                    }
                });
            }
        }

    }

    /**
     * Runs the permission check, which chooses between the safe and danger look. Then it restarts
     * the role's data load and lets the guide presenter react to returning to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        boolean allowed = true;
        if (handler == null) {
            // Recreates the handler if it is null, since refreshMembers and setLoadingState post
            // through it.
            handler = new Handler(Looper.getMainLooper());
        }

        // On API 18 (JELLY_BEAN_MR2) and above, a disabled notification listener marks the screen
        // as not allowed. The SMS permission check that follows uses a strict greater-than, so it
        // only applies above API 18.
        boolean accessible = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !SmsAccessChecker.isNotificationListenerEnabled();
        if (accessible) {
            allowed = false;
        }

        if (allowed && (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && !SmsAccessChecker.hasSmsPermission())) {
            allowed = false;
        }

        // Inbox SMS, contacts and call log are each checked locally first. When the local check
        // fails and the host is ready, the matching host check decides instead. Any one that still
        // fails clears allowed.
        if (allowed) {
            boolean vaccessible = SmsAccessChecker.hasInboxSms(this);
            if (!vaccessible && AntiharassHostApi.isHostReady()) {
                vaccessible = AntiharassHostApi.isHostConnectedFor(14);
            }

            if (!vaccessible) {
                allowed = false;
            }

            vaccessible = SmsAccessChecker.hasContacts(this);
            if (!vaccessible && AntiharassHostApi.isHostReady()) {
                vaccessible = AntiharassHostApi.isHostConnectedFor(21);
            }

            if (!vaccessible) {
                allowed = false;
            }

            vaccessible = CallerLookup2.hasCallLog(this);
            if (!vaccessible && AntiharassHostApi.isHostReady()) {
                vaccessible = AntiharassHostApi.isHostConnectedFor(11);
            }

            if (!vaccessible) {
                allowed = false;
            }
        }

        if (allowed) {
            dangerLayout.setVisibility(View.GONE);

            safeLayout.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(com.common.controls.color.R.drawable.cms_common_safe_title_bg_color);
            setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);

        } else {
            dangerLayout.setVisibility(View.VISIBLE);
            titleLayout.setBackgroundResource(com.common.controls.color.R.drawable.cms_common_danger_title_bg_color);
            setStatusBarColor(com.common.controls.color.R.color.cms_common_danger_start_color);
            safeLayout.setVisibility(View.GONE);
            // Only the danger state makes the tip text clickable; onClick then opens the host
            // activity for it.
            tipText.setOnClickListener(this);
            if (roleType == 1) {
                statusText.setText(R.string.k9);
            } else {
                statusText.setText(R.string.k8);
            }
            TelFirewallStats.reportFamilyProtection((byte) 14, (byte) 0);
        }

        // The flags are cleared before the request, so refreshMembers waits for this request's
        // callbacks.
        if (this.roleType == 1) {
            this.localLoaded = false;
            this.serviceLoaded = false;
            this.roleLoader.requestVerify(this.roleArgs, new ActionListener() {
                @Override
                public void onSuccess(GuardianGuardInfo data) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面本地数据: " + data.toString());
                    }
                    FamilyGuardActivity.this.localLoaded = true;
                    FamilyGuardActivity.this.localData = data;
                    FamilyGuardActivity.this.refreshMembers();
                }

                @Override
                public void onFailure(GuardianGuardInfo data) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面服务数据: " + data.toString());
                    }
                    FamilyGuardActivity.this.serviceLoaded = true;
                    FamilyGuardActivity.this.serviceData = data;
                    FamilyGuardActivity.this.refreshMembers();
                }

                @Override
                public void onResult(int resultCode, String resultMsg) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面服务出错: code: " + resultCode + " resultMsg: " + resultMsg);
                    }
                }
            });
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "主界面请求数据，参数: mRoleType: " + this.roleType + " mRoleArgs: " + this.roleArgs);
            }
        } else if (this.roleType == 2) {
            this.localLoaded = false;
            this.serviceLoaded = false;
            this.roleLoader.requestCode(this.roleArgs, new FamilyListener() {
                @Override
                public void onSuccess(FamilyGuardInfo info) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面本地数据: " + info.toString());
                    }

                    FamilyGuardActivity.this.localLoaded = true;
                    FamilyGuardActivity.this.localProfile = info;
                    FamilyGuardActivity.this.refreshMembers();
                }

                @Override
                public void onFailure(FamilyGuardInfo info) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面服务数据: " + info.toString());
                    }

                    FamilyGuardActivity.this.serviceLoaded = true;
                    FamilyGuardActivity.this.serviceProfile = info;
                    FamilyGuardActivity.this.refreshMembers();
                }

                @Override
                public void onResult(int resultCode, String resultMsg) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "主界面服务出错: code: " + resultCode + " resultMsg: " + resultMsg);
                    }

                    // A -101 result counts as a loaded service copy with no profile.
                    // refreshMembers then compares the local guardians against null instead of
                    // waiting for data that will not arrive.
                    if (-101 == resultCode) {
                        FamilyGuardActivity.this.serviceLoaded = true;
                        FamilyGuardActivity.this.serviceProfile = null;
                        FamilyGuardActivity.this.refreshMembers();
                    }

                }
            });
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "主界面请求数据，参数: mRoleType: " + this.roleType + " mRoleArgs: " + this.roleArgs);
            }
        }

        if (guideDialog != null) {
            guideDialog.onWechatReturn();
        }
    }

    /**
     * Removing pending runnables and nulling the handler makes callbacks that arrive later skip
     * refreshMembers and the reset toasts, since both check the handler for null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
        this.handler = null;
        if (familyTipView != null) {
            familyTipView.dismissDialog();
        }
        ActivityStack.getInstance().finishAll();
        if (guideDialog != null) {
            guideDialog.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view id: back closes the screen, the guide button starts the
     * invite flow, the danger tip opens the host activity, and the invite button requests a reset.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dt: { // 返回
                finish();
                break;
            }
            case R.id.am: {
                // The presenter is created and attached once, then reused on later clicks and on
                // onResume.
                if (guideDialog == null) {
                    guideDialog = new GuidePresenter();
                    guideDialog.attach(this, 4);
                }
                FamilyController.getInstance();
                FamilyController.markGuideDone();
                guideDialog.onInviteClick();
                TelFirewallStats.reportFamilyProtection((byte) 2, (byte) 0);
                break;
            }
            case R.id.af: {
                TelFirewallStats.reportFamilyProtection((byte) 15, (byte) 0);
                AntiharassHostApi.dispatchActivity(116, this);
                break;
            }
            case R.id.al: {
                // Both result callbacks may arrive after onDestroy, so each reads the handler and
                // returns when it is null. A result code of 1 shows the success string. Any other
                // code, or a message string, is formatted into R.string.jm.
                this.roleLoader.requestReset(this.roleArgs, new ValueCallback() {
                    @Override
                    public void onValue(final int resultCode) {
                        Handler h = FamilyGuardActivity.this.handler;
                        if (h == null) {
                            return;
                        }
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultCode == 1) {
                                    String msg = FamilyGuardActivity.this.getResources().getString(R.string.jn);
                                    Toast.makeText(FamilyGuardActivity.this, msg, Toast.LENGTH_LONG).show();
                                } else {
                                    String formatMessage = FamilyGuardActivity.this.getResources().getString(R.string.jm, "" + resultCode);
                                    Toast.makeText(FamilyGuardActivity.this, formatMessage, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onValue(final String message) {
                        Handler h = FamilyGuardActivity.this.handler;
                        if (h == null) {
                            return;
                        }
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                String formatMessage = FamilyGuardActivity.this.getResources().getString(R.string.jm, message);
                                Toast.makeText(FamilyGuardActivity.this, formatMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
