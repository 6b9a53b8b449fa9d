/*
 * Runs one of three do-not-disturb sub-pages, chosen by the "type" extra. Types 1 and 2 edit the
 * rule objects taken from DndManager: getGameRule is kept in callSettings and getCallRule in
 * videoSettings. Type 3 edits the night schedule, which lives in HostPrefs global keys. onCreate
 * picks the layout and wires the views, onResume rebuilds the grid of installed launcher apps that
 * the active rule matches, and onClick flips one setting per tapped view. Each flip is written
 * through at once, dependent layouts and enabled states are kept in step, and reportAction logs
 * the change.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.common.ui.CustomToggleButton;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.antivirus.dnd.NightModeScheduler;
import blocker.antivirus.dnd.nightsetup.NightModeSettingDialog;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.dnd.rule.DndRule;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.dnd.rule.VideoDndRule;
import blocker.ks.cm.antivirus.security.StatusBarTinter;
import blocker.ks.cm.antivirus.view.KsToggleButton;

import com.cms.plugin.antiharass.R;
import com.common.device.BackgroundThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the click listener for every wired view, so all taps end up in the single
 * onClick switch keyed on view id.
 */
public class DNDSubSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the rule from DndManager.getGameRule and is read and written for type 1 screens. The
     * night-card path in onCreate also disables it.
     */
    DndRule callSettings;
    /**
     * Holds the rule from DndManager.getCallRule and is read and written for type 2 screens. The
     * night-card path in onCreate also disables it.
     */
    VideoDndRule videoSettings;
    NightTimeChecker timeSettings;
    GridView appGrid;
    private KsToggleButton interceptToggle;
    private CustomToggleButton blockSmsToggle;
    private FrameLayout smsLayout;
    private FrameLayout callLayout;
    private CustomToggleButton mainToggle;
    private CustomToggleButton nightToggle;
    private CustomToggleButton allowSamePhoneCallToggle;
    KsToggleButton ringToggle;
    TextView startTimeText;
    TextView endTimeText;

    TextView phoneCallTypeText;

    private AppListAdapter appListAdapter;
    /**
     * Mode seen on the previous onResume. It starts false, so the first resume of a type 2 screen
     * goes through the compare-and-merge path, while the first type 1 resume replaces the grid
     * data outright.
     */
    private boolean lastGameMode;

    /**
     * The "open_from" value that makes onCreate switch on the main and night settings, and makes
     * onBackPressed go back to DNDSettingsActivity.
     */
    public static final int OPEN_FROM_RESULT_NIGHT_CARD = 8; 
    /**
     * Refreshed on every onResume of an app-grid screen and handed to DNDAppManagerActivity when
     * the last grid cell is tapped.
     */
    public List<ResolveInfo> mInstalledApps = null;

    /**
     * Screen selector read from the intent in onCreate. Every click handler, reportAction and the
     * background stats task use it to pick which rule or counter applies.
     */
    int type; 
    private int openFrom = 0;

    /**
     * The rules are fetched when the activity object is built, before onCreate runs, so the
     * night-card branch in onCreate can already disable them.
     */
    public DNDSubSettingsActivity() {
        callSettings = DndManager.getGameRule();
        videoSettings = DndManager.getCallRule();
        timeSettings = DndManager.getNightTimeChecker();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(final AdapterView<?> adapterView, final View view,
                final int position, final long id) {
            // The last cell is the "text"-only entry that onResume appends only when
            // isFeatureV40110Supported is true, so both checks must hold before opening the app
            // manager. Taps on ordinary app cells do nothing.
            if (position == appGrid.getCount() - 1 && DndManager.isFeatureV40110Supported()) {
                DNDAppManagerActivity.startAvtivity(DNDSubSettingsActivity.this, mInstalledApps, type);

                // Reports action 19 from a type 1 screen and 29 from any other.
                final boolean isGameMode = type == 1 ? true : false;
                reportAction(isGameMode ? (byte) 19 : (byte) 29);
            }
        }
    };

    /**
     * Maps the night call-type choice to its report code: 1→33, 2→34, 3→35; any other value yields
     * 0.
     */
    static byte toPhoneCallAction(int typeArg) {
        byte result = 0;
        switch (typeArg) {
            case 1:
                result = 33;
                break;
            case 2:
                result = 34;
                break;
            case 3:
                result = 35;
                break;
        }
        return result;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getIntent().getIntExtra("type", 0);
        openFrom = getIntent().getIntExtra("open_from", 0);
        // Arriving from the night result card turns on the main switch and the night pref and
        // switches off both other rules before the layout is built. A type 3 screen built below
        // therefore reads the night pref as true.
        if (openFrom == OPEN_FROM_RESULT_NIGHT_CARD) {
            DndManager.setDndMainEnabled(true);
            HostPrefs.setGlobalBoolean("dnd_night_time_enable", true);
            callSettings.setEnabled(false);
            videoSettings.setEnabled(false);          
            showOpenSuccessToast(DNDSubSettingsActivity.this);
        }
        // Type 3 gets layout bb; every other type, including 0 when the extra is missing, gets ba.
        setContentView(type != 3 ? R.layout.ba : R.layout.bb);

        // Clicks on view gu reach onClick, which calls onBackPressed.
        findViewById(R.id.gu).setOnClickListener(this);

        switch (type) {
            case 1:
                setHeader(R.string.ia);
                setupViews();
                break;
            case 2:
                setHeader(R.string.i_);
                setupViews();
                break;
            case 3:
                setHeader(R.string.ib);

                // Night widgets start from the prefs, with these defaults: night off, call type 3,
                // same-caller calls allowed.
                nightToggle = findViewById(R.id.iv);
                nightToggle.setToggle(HostPrefs.getGlobalBoolean("dnd_night_time_enable", false));
                nightToggle.setOnClickListener(this);

                findViewById(R.id.j1).setOnClickListener(this);

                phoneCallTypeText = findViewById(R.id.j3);
                phoneCallTypeText.setText(getPhoneCallTypeLabel(HostPrefs.getGlobalInt("dnd_night_time_block_phone_call_type", 3)));

                allowSamePhoneCallToggle = findViewById(R.id.j7);
                allowSamePhoneCallToggle.setToggle(HostPrefs.getGlobalBoolean("dnd_night_time_allow_same_phone_call", true));
                allowSamePhoneCallToggle.setOnClickListener(this);

                startTimeText = findViewById(R.id.iy);
                startTimeText.setOnClickListener(this);

                endTimeText = findViewById(R.id.j0);
                endTimeText.setOnClickListener(this);

                DndManager.getNightTimeChecker();
                // The saved interval comes back as an array; when it has no second element the end
                // time is shown empty.
                final String[] times = NightTimeChecker.getBlockTimeInterval();
                final String start = times[0];
                final String end = times.length < 2 ? "" : times[1];
                startTimeText.setText(start);
                endTimeText.setText(end);

                // This must run after allowSamePhoneCallToggle is assigned above, because
                // setNightViewsEnabled also enables or disables that toggle.
                setNightViewsEnabled(HostPrefs.getGlobalBoolean("dnd_night_time_enable", false));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The night page has no app grid, so only types other than 3 rebuild the list here.
        if (type != 3) {

            final boolean isGameMode = type == 1 ? true : false;

            final List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            final Context context = AntiharassApplication.getContext();

            final Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every activity that answers MAIN with the LAUNCHER category. The result is
            // kept in the field for the app-manager screen.
            mInstalledApps = context.getPackageManager().queryIntentActivities(i, 0);

            final List<String> additionApps;
            final List<String> deleteApps;
            final String[] defaultRules;
            if (isGameMode) {
                additionApps = DndManager.getGameRule().getAddedApps();
                deleteApps = DndManager.getGameRule().getRemovedApps();
                DndManager.getGameRule();
                // The comma-separated default package list is split into an array and passed,
                // together with the added and removed lists, to isInRules below.
                defaultRules = "com.tencent.tmgp.sgame,com.happyelements.AndroidAnimal,com.qqgame.hlddz,cn.jj,com.qqgame.happymj,com.ztgame.bob,com.tencent.tmgp.cf,com.tencent.peng,com.mojang.minecraftpe,com.tencent.qqgame.xq,com.outfit7.mytalkingtomfree,com.tencent.game.rhythmmaster,com.kiloo.subwaysurf,com.tencent.pao,com.imangi.templerun2,cn.jj.hall,com.mfp.jelly.yingyongbao,com.tencent.shootgame,com.tencent.tmgp.carrot3,com.tencent.feiji,com.mahjong.sichuang,cn.jj.mahjong,com.cmcm.arrowio,com.wepie.snake.tencent,com.june.game.doudizhu,com.tencent.KiHan,com.tencent.tmgp.supercell.clashofclans,com.jixiang.game,com.cnvcs.junqi,com.zengame.ttddzzrb.p365you,com.sinyee.babybus.talk2kiki,com.tencent.qqgame.qqhlupwvga,com.xm.ddz.xiaomi.mi,com.sinyee.babybus.restaurant,com.og.danjiddz,com.halfbrick.fruitninja,com.tencent.clover,com.qqgame.mic,com.zplay.migupopstar,com.sinyee.babybus.icecream,com.tencent.tmgp.supercell.clashroyale,com.sinyee.babybus.recommendapp,com.sinyee.babybus.shopping,com.sinyee.babybus.drinks,com.sinyee.babybus.food,com.sinyee.babybus.amusement,com.tencent.game.SSGame,com.and.games505.TerrariaPaid,com.mewe.wolf,com.joym.xiongdakuaipao,com.gameloft.android.ANMP.GloftDMCN,com.ustwo.monumentvalleyzz,com.tencent.tmgp.coslegend,com.centurysoft.roboking,com.tencent.tmgp.tstl,com.turbochilli.rollingsky,com.tencent.tmgp.jxqy,com.tencent.freestyle,com.dlthink.hangmu2Hongjing,com.yinhan.hunter.tx,com.netease.l10,com.tencent.tmgp.rxcq,com.digiplex.game,com.mdsd.game.ddpk,com.mdsd.game.ddpk,com.tencent.tmgp.mhzxsy,com.mahjong.danji,com.tencent.tmgp.yys.zqb,com.vectorunit.redcmgeplaycn,com.jiujiugame.ttgame,com.invictus.giveitup2,com.tencent.tmgp.pocketmon,com.crisisfire.android.wdj,com.xiaomieshuiguo.shashak,com.game.hld.zhidianbaoyue1,aa.game.runcraftirm,com.game.zwjsdld.daoyoudao,com.cmplay.tiles2,com.ketchapp.donttouchthespikes,com.kh.landlords2.gdb,com.yingli.game.android.oxYouMi,air.com.an.Cookieland2,com.mobirix.tenten,com.dongxin.popstars,com.mas.wawagame.cclord2.cooee,com.pfu.popstar,com.pfu.popstar,com.tencent.tmgp.arcadeqq,com.mas.wawagame.HLlord2,com.CrazycrimeZ.sim3d,com.ozo.workshop.tiaoqi,com.smilingdragon.mycakeshopfreepcwu,com.happyelements.AndroidClover.www,com.jjhgame.gf.iapppay,com.zengame.zrttddz.nearme.gamecenter,com.snowfish.mahjong,com.qipagame.nsddz,com.wb.gc.ljfk.tx,com.wepie.snake,com.game.cs.aohai21214,com.game.car3D.aohai21214,com.game.ttrun.ah2,com.roflplay.popstarwgykmz,com.patiya.kxpgxxl,com.game.tomcatrun.hulian8062016,com.yreegfdfgd.game,com.playappking.busrush,com.china.douDiZhu.dai,com.kiloo.subwaysurf.full,net.HypercraftSarl.JC,com.game.hld.hulian8120508,org.funship.findsomething.channel_91,com.poxiao.hlddz.standalone,com.popcap.pvzq,com.tencent.tmgp.mhxy.sqsy,com.tencent.tmgp.l10,com.tencent.tmgp.yinhan.zmq,com.tencent.tmgp.ldxy2,com.netease.dhxy.sy37,com.tencent.tmgp.tx,com.tencent.tmgp.dtws,com.tencent.modoomarble,com.tencent.tmgp.mt2,com.tencent.tmgp.gods,com.ak.mi,com.tencent.shootgame,com.wooduan.ssjj,com.tencent.tmgp.NBA,com.netease.hyxd,com.tencent.tmgp.hyxddjly,com.netease.zjz,com.tencent.tmgp.yongyong.zjz,com.tencent.cldts"
                        .split(",");
            } else {
                additionApps = DndManager.getCallRule().getAddedApps();
                deleteApps = DndManager.getCallRule().getRemovedApps();
                DndManager.getCallRule();
                defaultRules = "com.qiyi.video,com.tencent.qqlive,com.youku.phone,com.tudou.android,com.letv.android.client,com.sohu.sohuvideo,com.storm.smart,com.hunantv.imgo.activity,com.pplive.androidphone,com.le123.ysdq,tv.danmaku.bili,com.cmcc.cmvideo,com.baidu.video,com.funshion.video.mobile,com.ifeng.newvideo,tv.acfundanmaku.video"
                        .split(",");
            }

            // An empty query leaves the adapter and grid untouched, but lastGameMode is still
            // updated after this block.
            if (mInstalledApps != null && mInstalledApps.size() > 0) {
                for (final ResolveInfo info : mInstalledApps) {
                    // The rule for the current mode decides membership from the package name and
                    // the three lists. Each match becomes a map with "pkg" and "name" keys.
                    final boolean inRules = isGameMode ? callSettings.isInRules(info.activityInfo.packageName, additionApps, deleteApps, defaultRules) : videoSettings.isInRules(info.activityInfo.packageName, additionApps, deleteApps, defaultRules);
                    if (inRules) {
                        final Map<String, String> rule = new HashMap<String, String>();
                        rule.put("pkg", info.activityInfo.packageName);
                        rule.put("name", String.valueOf(getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo)));
                        data.add(rule);
                    }
                }

                if (appListAdapter == null) {
                    appListAdapter = new AppListAdapter();
                }
                // The trailing entry has only a "text" key. isSameAppList, mergeAppLists and the
                // item listener all depend on it being last and having no "pkg".
                if (DndManager.isFeatureV40110Supported()) {
                    final Map<String, String> rule = new HashMap<String, String>();
                    rule.put("text", getResources().getString(isGameMode ? R.string.gk : R.string.gl));
                    data.add(rule);
                }

                // A mode change, or the first type 1 resume, swaps in the fresh list. Otherwise
                // the grid is reset only when the installed set changed, using a merge that keeps
                // the existing order. Example: old [A, B, text] and new [C, A, B, text] give [A,
                // B, C, text].
                if (lastGameMode != isGameMode) { 
                    appListAdapter.setData(data);
                    appGrid.setAdapter(appListAdapter);
                } else {
                     final List<Map<String, String>> existingApps = appListAdapter.getData();
                    if (!isSameAppList(existingApps, data)) {
                        appListAdapter.setData(mergeAppLists(existingApps, data)); 
                        appGrid.setAdapter(appListAdapter);
                    }
                }
            }
            // Recorded after the update so the next resume can tell whether the mode changed.
            lastGameMode = isGameMode;
        }
    }

    /**
     * Sends only "type", so the opened screen has openFrom 0. SINGLE_TOP reuses an instance
     * already at the top of the task.
     */
    public static void startActivity(final Context context, int type) {
        final Intent intent = new Intent(context, DNDSubSettingsActivity.class);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Called only for types 1 and 2. Each widget shows the flag of the rule field that matches the
     * mode.
     */
    private void setupViews() {

        final boolean isGameMode = type == 1 ? true : false;

        mainToggle = findViewById(R.id.ij);
        // mainToggle shows the block-message-notification flag and blockSmsToggle shows the
        // block-phone-call flag; onClick flips the same pairs.
        mainToggle.setToggle(isGameMode ? callSettings.isBlockMsgNotification() : videoSettings.isBlockMsgNotification());
        mainToggle.setOnClickListener(this);

        blockSmsToggle = findViewById(R.id.in);
        blockSmsToggle.setToggle(isGameMode ? callSettings.isBlockPhoneCall() : videoSettings.isBlockPhoneCall());
        blockSmsToggle.setOnClickListener(this);

        interceptToggle = findViewById(R.id.il);
        // These two KsToggleButtons are inverted: each shows checked when its block flag is off.
        interceptToggle.setChecked(isGameMode ? !callSettings.isBlockImportantMsg() : !videoSettings.isBlockImportantMsg());
        interceptToggle.setOnClickListener(this);

        ringToggle = findViewById(R.id.ip);
        ringToggle.setChecked(isGameMode ? !callSettings.isBlockContactPhoneCall() : !videoSettings.isBlockContactPhoneCall());
        ringToggle.setOnClickListener(this);

        appGrid = findViewById(R.id.is);
        appGrid.setOnItemClickListener(itemClickListener);

        final TextView appGridTip = findViewById(R.id.ir);
        appGridTip
                .setText(getString(isGameMode ? R.string.i8 : R.string.i9));

        // The two sub-layouts start visible only while their block flag is on, read again from
        // DndManager. onClick keeps them in step afterwards.
        final boolean smsVisible = isGameMode ? DndManager.getGameRule().isBlockPhoneCall() : DndManager.getCallRule().isBlockPhoneCall();
        smsLayout = findViewById(R.id.io);
        smsLayout.setVisibility(smsVisible ? View.VISIBLE : View.GONE);

        final boolean callVisible = isGameMode ? DndManager.getGameRule().isBlockMsgNotification() : DndManager.getCallRule().isBlockMsgNotification();
        callLayout = findViewById(R.id.ik);
        callLayout.setVisibility(callVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Treats two grid lists as equal when they have the same size and the same trailing "text"
     * value, and every package in the first also appears in the second, in any order. Example: [A,
     * B, text] against [B, A, text] gives true.
     */
    private static boolean isSameAppList(final List<Map<String, String>> existingApps, final List<Map<String, String>> newApps) {
        if (existingApps == null || newApps.size() != existingApps.size()) {
            return false;
        }

        // Works on copies so the trailing entry can be dropped without changing the adapter's own
        // list.
        final List<Map<String, String>> existingCopy = new ArrayList<Map<String, String>>(existingApps);
        final List<Map<String, String>> newCopy = new ArrayList<Map<String, String>>(newApps);

        // The trailing "text" entry exists only when the feature was supported. When present, the
        // new list must end with the same text, and both tails are removed before matching
        // packages.
        if (existingCopy.size() > 0) {
            final Map<String, String> last = existingCopy.get(existingCopy.size() - 1);
            if (last != null) {
                final String pkg = last.get("text");
                if (!TextUtils.isEmpty(pkg)) {
                    // Sizes are already equal and the existing list is non-empty here, so the new
                    // list has a last element to read.
                    final Map<String, String> lastSame = newCopy.get(newCopy.size() - 1);
                    if (!pkg.equals(lastSame != null ? lastSame.get("text") : null)) {
                        return false;
                    }
                    existingCopy.remove(existingCopy.size() - 1);
                    newCopy.remove(newCopy.size() - 1);
                }
            }
        }

        // Only presence is checked, by "pkg", via findAppByPackage, so reordering alone never
        // counts as a change.
        for (final Map<String, String> app : existingCopy) {
            final Map<String, String> match = findAppByPackage(newCopy, app);
            if (match == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the existing order for apps still installed, drops the ones that are gone, and appends
     * new ones. Both arguments are changed: the existing list loses its "text" tail and the new
     * list loses matched entries.
     */
    private static List<Map<String, String>> mergeAppLists(List<Map<String, String>> existingApps, List<Map<String, String>> newApps) {

        // When either list is empty or the existing list is null, the new list is returned as is.
        if (existingApps != null && existingApps.size() > 0 && newApps.size() > 0) {
            if (TextUtils.isEmpty(existingApps.get(existingApps.size() - 1).get("text"))) {
                //do nothing
            } else {
                // The old "text" tail is removed so it is not carried into the middle of the
                // merged list.
                existingApps.remove(existingApps.size() - 1);
            }

            final List<Map<String, String>> merged = new ArrayList<Map<String, String>>();
            for (final Map<String, String> app : existingApps) {
                final Map<String, String> interApp = findAppByPackage(newApps, app);
                if (interApp != null) {
                    merged.add(app);
                    newApps.remove(interApp);
                }
            }
            // The leftovers include the new "text" entry, which never matches because it has no
            // "pkg". Being last in newApps, it stays last. Example: old [A, B, text] and new [B,
            // C, text] give [B, C, text].
            merged.addAll(newApps);
            return merged;
        }
        return newApps;
    }

    /**
     * Linear search by "pkg". Returns null when the probe is null, its package is empty, or no
     * entry matches. Entries without "pkg" are skipped.
     */
    private static Map<String, String> findAppByPackage(final List<Map<String, String>> apps, final Map<String, String> app) {
        if (app != null && apps != null) {
            final String pkg = app.get("pkg");
            if (!TextUtils.isEmpty(pkg)) {
                for (final Map<String, String> a : apps) {
                    if (a != null && pkg.equals(a.get("pkg"))) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The header background and the status bar tint use the same color, so the top of the screen
     * looks uniform.
     */
    private void setHeader(int headerString) {
        final View header = findViewById(R.id.ig);
        header.setBackgroundColor(getResources().getColor(R.color.ce));
        StatusBarTinter.tint(this, getResources().getColor(R.color.ce));
        ((TextView) header.findViewById(R.id.gv)).setText(headerString);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gu:
                onBackPressed();
                break;
            // blockMsgNotification keeps the value from before the flip, so the layout hides when
            // the flag was on and shows when it was off.
            case R.id.ij:
                final boolean isGameMode = type == 1 ? true : false;
                final boolean blockMsgNotification;
                if (isGameMode) {
                    blockMsgNotification = callSettings.isBlockMsgNotification();                    
                    callSettings.setBlockMsgNotification(!blockMsgNotification);
                } else {
                    blockMsgNotification = videoSettings.isBlockMsgNotification();
                    videoSettings.setBlockMsgNotification(!blockMsgNotification);
                }
                callLayout.setVisibility(blockMsgNotification ? View.GONE : View.VISIBLE);
                mainToggle.setToggle(!blockMsgNotification);

                // This runs after the flip so applyModeSwitch sees the new flag value.
                applyModeSwitch(isGameMode);
                if (!blockMsgNotification) {
                    // Reports 12/22 when blocking was just turned on and 11/21 when it was turned
                    // off; the first code is for type 1.
                    reportAction(isGameMode ? (byte) 12 : (byte) 22);
                } else {
                    reportAction(isGameMode ? (byte) 11 : (byte) 21);
                }

                break;
            // Flips the important-message flag only. It does not change layouts or go through
            // applyModeSwitch, so the rule's enabled state stays the same.
            case R.id.il:
                final boolean isG = type == 1 ? true : false; 
                final boolean blockImportantMsg;
                if (isG) {
                    blockImportantMsg = callSettings.isBlockImportantMsg();
                    callSettings.setBlockImportantMsg(!blockImportantMsg);
                } else {
                    blockImportantMsg = videoSettings.isBlockImportantMsg();
                    videoSettings.setBlockImportantMsg(!blockImportantMsg);
                }

                if (!blockImportantMsg) {
                    reportAction(isG ? (byte) 13 : (byte) 23);
                } else {
                    reportAction(isG ? (byte) 14 : (byte) 24);
                }

                break;
            // Same pattern as the notification toggle, for the phone-call flag and its layout.
            // Reports 16/26 when turning on and 15/25 when turning off.
            case R.id.in:
                final boolean isG1 = type == 1 ? true : false;
                final boolean blockPhoneCall;
                if (isG1) {
                    blockPhoneCall = callSettings.isBlockPhoneCall();
                    callSettings.setBlockPhoneCall(!blockPhoneCall);
                } else {
                    blockPhoneCall = videoSettings.isBlockPhoneCall();
                    videoSettings.setBlockPhoneCall(!blockPhoneCall);
                }
                smsLayout.setVisibility(blockPhoneCall ? View.GONE : View.VISIBLE);
                blockSmsToggle.setToggle(!blockPhoneCall);

                applyModeSwitch(isG1);
                if (!blockPhoneCall) {
                    reportAction(isG1 ? (byte) 16 : (byte) 26);
                } else {
                    reportAction(isG1 ? (byte) 15 : (byte) 25);
                }

                break;
            case R.id.ip:

                final boolean isG2 = type == 1 ? true : false;
                boolean ringToggleStatus;

                if (isG2) {
                    ringToggleStatus = callSettings.isBlockContactPhoneCall();
                    callSettings.setBlockContactPhoneCall(!ringToggleStatus);
                } else {
                    ringToggleStatus = videoSettings.isBlockContactPhoneCall();
                    videoSettings.setBlockContactPhoneCall(!ringToggleStatus);
                }

                // When the flag was blocking and has just been cleared, showGuarded receives two
                // Runnables. Each one, if run, unchecks ringToggle and sets blocking back on; the
                // first also shows a toast.
                if (ringToggleStatus) {
                    NightModeSettingDialog.showGuarded(DNDSubSettingsActivity.this, new Runnable() {
                        @Override
                        public final void run() {
                            if (ringToggle != null){
                                ringToggle.setChecked(false);    
                                Toast.makeText(AntiharassApplication.getContext(), getString(R.string.gt), Toast.LENGTH_LONG).show();
                                if(isG2){
                                    callSettings.setBlockContactPhoneCall(true);
                                } else{
                                    videoSettings.setBlockContactPhoneCall(true);
                                }
                            }                            
                        }
                    }, new Runnable() {     
                        @Override
                        public final void run() {
                            if (ringToggle != null){
                                ringToggle.setChecked(false);
                                if(isG2){
                                    callSettings.setBlockContactPhoneCall(true);
                                } else{
                                    videoSettings.setBlockContactPhoneCall(true);
                                }
                            }
                        }
                    });
                }

                // Reads the rule after showGuarded returns, so the report reflects the flag as it
                // stands at that moment, not the value from before the tap.
                final boolean realRingToggleStatus = isG2 ? !callSettings.isBlockContactPhoneCall() : !videoSettings.isBlockContactPhoneCall();
                if (realRingToggleStatus) {
                    reportAction(isG2 ? (byte) 17 : (byte) 27);
                } else {
                    reportAction(isG2 ? (byte) 18 : (byte) 28);
                }
                break;
            case R.id.iv:
                // enable holds the old pref value. The views, the pref and the toggle take its
                // opposite, and alarms are scheduled when turning on and cancelled when turning
                // off.
                boolean enable = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
                nightToggle.setToggle(!enable);
                HostPrefs.setGlobalBoolean("dnd_night_time_enable", !enable);
                setNightViewsEnabled(!enable);
                if (enable) {
                    NightModeScheduler.cancelNightAlarms();
                } else {
                    NightModeScheduler.scheduleNightAlarms();
                }
                // Reports 32 when night mode is turned off and 31 when it is turned on.
                reportAction(enable ? (byte) 32 : (byte) 31);

                // The background stats update is posted only when night mode is turned off.
                if (enable) {
                    postDelayedUpdate();
                }
                break;
            case R.id.iy:
                showTimePicker(true);
                break;
            case R.id.j0:
                showTimePicker(false);
                break;
            case R.id.j1:
                // Does nothing while night mode is off; setNightViewsEnabled has also disabled
                // this view in that state.
                boolean nightOnForCallType = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
                if (nightOnForCallType) {
                    final DndChoiceDialog dialog = new DndChoiceDialog(this);
                    dialog.setChoiceListener(new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            // Choice 1 is saved and reported at once, then goes through the
                            // guarded dialog. Both callbacks restore and report previousType
                            // again, so the pref can flip twice within one tap.
                            if (which == 1) {
                                final int previousType = HostPrefs.getGlobalInt("dnd_night_time_block_phone_call_type", 3);
                                phoneCallTypeText.setText(getPhoneCallTypeLabel(which));
                                HostPrefs.setGlobalInt("dnd_night_time_block_phone_call_type", which);
                                dialog.dismiss();
                                reportAction(toPhoneCallAction(which));

                                NightModeSettingDialog.showGuarded(DNDSubSettingsActivity.this, new Runnable() {
                                    @Override
                                    public final void run() {
                                        phoneCallTypeText.setText(getPhoneCallTypeLabel(previousType));
                                        HostPrefs.setGlobalInt("dnd_night_time_block_phone_call_type", previousType);
                                        reportAction(toPhoneCallAction(previousType));

                                        Toast.makeText(AntiharassApplication.getContext(), getString(R.string.gt), Toast.LENGTH_LONG).show();
                                    }
                                }, new Runnable() {     
                                    @Override
                                    public final void run() {
                                        phoneCallTypeText.setText(getPhoneCallTypeLabel(previousType));
                                        HostPrefs.setGlobalInt("dnd_night_time_block_phone_call_type", previousType);
                                        reportAction(toPhoneCallAction(previousType));
                                    }
                                });

                                return;
                            }

                            // Choices other than 1 are shown, saved and reported right away, and
                            // the dialog closes.
                            phoneCallTypeText.setText(getPhoneCallTypeLabel(which));
                            HostPrefs.setGlobalInt("dnd_night_time_block_phone_call_type", which);
                            dialog.dismiss();
                            reportAction(toPhoneCallAction(which));
                        }
                    });
                    dialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                break;
            case R.id.j7:
                // Acts only while night mode is on. Reports 37 when same-caller calls are switched
                // to disallowed and 36 when switched to allowed.
                boolean nightOnForSameCaller = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false);
                if (nightOnForSameCaller) {
                    boolean allowSamePhoneCall = HostPrefs.getGlobalBoolean("dnd_night_time_allow_same_phone_call", true);
                    allowSamePhoneCallToggle.setToggle(!allowSamePhoneCall);
                    HostPrefs.setGlobalBoolean("dnd_night_time_allow_same_phone_call", !allowSamePhoneCall);
                    reportAction(allowSamePhoneCall ? (byte) 37 : (byte) 36);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A screen opened from the night result card brings up DNDSettingsActivity with the same
        // open-from code before the usual back handling finishes this one.
        if (openFrom == OPEN_FROM_RESULT_NIGHT_CARD) {
            DNDSettingsActivity.startActivity(DNDSubSettingsActivity.this, DNDSubSettingsActivity.OPEN_FROM_RESULT_NIGHT_CARD, true);
        }
        super.onBackPressed();
    }

    /**
     * Maps the screen type to its stats page code: 1→2, 2→3, 3→4, anything else 0. The local
     * variable shadows the field of the same name.
     */
    private void reportAction(byte action) {
        int type;
        switch (this.type) {
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 4;
                break;
            default:
                type = 0;
                break;
        }
        // Sent together with the entry source from DndManager and the action code.
        TelFirewallStats.reportBlockDisturbMainPage((byte) type, (byte) DndManager.getDndEnterFrom(), action);
    }

    /**
     * A rule is enabled while either of its two block flags is on. When both are off and it was
     * enabled, it is disabled and a stats update is posted; a rule that is already disabled is
     * left alone.
     */
    private void applyModeSwitch(final boolean isGameMode) {
        if (isGameMode) {
            if (callSettings.isBlockMsgNotification() || callSettings.isBlockPhoneCall()) {
                callSettings.setEnabled(true);
            } else if (callSettings.isEnabled()) {
                callSettings.setEnabled(false);
                postDelayedUpdate();
            }
        } else {
            if (videoSettings.isBlockMsgNotification() || videoSettings.isBlockPhoneCall()) {
                videoSettings.setEnabled(true);
            } else if (videoSettings.isEnabled()) {
                videoSettings.setEnabled(false);
                postDelayedUpdate();
            }
        }
    }

    /**
     * nightToggle itself is not in this list, so it stays usable to turn night mode back on while
     * everything else is greyed out.
     */
    private void setNightViewsEnabled(boolean enable) {
        findViewById(R.id.iu).setEnabled(enable);
        findViewById(R.id.ix).setEnabled(enable);
        findViewById(R.id.j2).setEnabled(enable);
        findViewById(R.id.j5).setEnabled(enable);
        findViewById(R.id.j6).setEnabled(enable);
        findViewById(R.id.iy).setEnabled(enable);
        findViewById(R.id.iz).setEnabled(enable);
        findViewById(R.id.j0).setEnabled(enable);
        findViewById(R.id.j3).setEnabled(enable);
        findViewById(R.id.j1).setEnabled(enable);
        allowSamePhoneCallToggle.setEnabled(enable);
    }

    private void showTimePicker(final boolean isStart) {
        DndManager.getNightTimeChecker();
        // Reads the saved interval again each time, so the picker starts from the stored values
        // rather than from the text views.
        final String[] times = NightTimeChecker.getBlockTimeInterval();
        final String start = times[0];
        final String end = times.length < 2 ? "" : times[1];
        // Seeded with both saved values so only the half being edited changes before saving.
        final String[] changedTime = new String[] { start, end };
        final TimeRangePicker rs = new TimeRangePicker(this);
        rs.setStartMode(isStart);
        rs.setTime(isStart ? start : end);
        rs.setNegativeListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                rs.dismiss();
            }
        });
        rs.setPositiveListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final int hour = rs.getHourPicker().getValue();
                final int min = rs.getMinutePicker().getValue();
                // Pads single digits: hour 7, minute 5 becomes "07:05"; hour 14, minute 30 becomes
                // "14:30".
                final String hourTxt = String.valueOf(hour < 10 ? "0" + hour : Integer.valueOf(hour));
                final String minTxt = String.valueOf(min < 10 ? "0" + min : Integer.valueOf(min));
                final boolean sameTime;
                if (isStart) {
                    changedTime[0] = hourTxt + ":" + minTxt;
                    // A start equal to the saved end shows a toast and returns before dismiss, so
                    // the picker stays open.
                    sameTime = end.equalsIgnoreCase(changedTime[0]);
                    if (sameTime) {
                        Toast.makeText(DNDSubSettingsActivity.this, "开始时间与结束时间不能相同哦", Toast.LENGTH_SHORT).show();
                        return; 
                    }
                    startTimeText.setText(changedTime[0]);
                } else {
                    changedTime[1] = hourTxt + ":" + minTxt;
                    // Compares the new end with the saved start; a match shows the toast and keeps
                    // the picker open.
                    sameTime = times[0].equalsIgnoreCase(changedTime[1]);
                    if (sameTime) {
                        Toast.makeText(DNDSubSettingsActivity.this, "开始时间与结束时间不能相同哦", Toast.LENGTH_SHORT).show();
                        return; 
                    }
                    endTimeText.setText(changedTime[1]);
                }
                DndManager.getNightTimeChecker();
                // Saved as "start-end", for example "23:00-07:00", then the alarms are scheduled
                // from the new interval.
                HostPrefs.setGlobalString("dnd_night_time_block_time_interval", changedTime[0] + "-" + changedTime[1]);
                NightModeScheduler.scheduleNightAlarms();
                rs.dismiss();
            }
        });
        rs.show();
    }

    /**
     * Maps the call type to its label: 1, 2 and 3 get their own strings, and any other value falls
     * back to the label for 1.
     */
    static int getPhoneCallTypeLabel(final int type) {
        int label = 0;
        switch (type) {
            case 1:
                label = R.string.i2;
                break;
            case 2:
                label = R.string.i3;
                break;
            case 3:
                label = R.string.i4;
                break;
            default:
                label = R.string.i2;
                break;
        }
        return label;
    }

    /**
     * Posts the stats report to BackgroundThread with no delay of its own. The report marks only
     * the current screen's slot with 2 (type 2 sets the movie slot), and the main flag is 1 when
     * enabled and 2 otherwise.
     */
    private void postDelayedUpdate() {
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                byte dndGameState = 0, dndMovieState = 0, dndNightState = 0;
                switch (type) {
                    case 1:
                        dndGameState = 2;
                        break;
                    case 2:
                        dndMovieState = 2;
                        break;
                    case 3:
                        dndNightState = 2;
                        break;
                }

                TelFirewallStats.reportBlockDisturbActive((byte) 3, DndManager.isDndMainEnabled() ? (byte) 1 : (byte) 2, dndGameState, dndMovieState,
                        dndNightState, (byte) DndManager.getOpenFrom());
            }
        });
    }

    /**
     * Static, so any Context can show it. It inflates a custom layout into a long-duration toast
     * and is used after the night-card path turns night mode on.
     */
    public static void showOpenSuccessToast(Context appContext) {
            Toast toast = new Toast(appContext);
            View view = LayoutInflater.from(appContext).inflate(R.layout.bm, null);
            ((TextView) view.findViewById(R.id.ka)).setText(appContext.getString(R.string.h9));
            toast.setView(view);  
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
    }
}
