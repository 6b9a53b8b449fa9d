/*
 * Shows one of two complementary app lists for a do-not-disturb rule. For type 1 it lists the apps
 * whose rule check isInRules is true, and for type 2 those where it is false; mode 1 uses the game
 * rule and mode 2 the call rule. onCreateView builds the adapter and calls loadAppList.
 * loadAppList filters the supplied launcher activities on a worker thread, or queries them when
 * none were given, and posts the result through the main-looper handler into the adapter. A
 * receiver registered for dnd_app_list_changed reloads this list when a list of the other type
 * changes a rule, and onDestroy unregisters it.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DndAppListFragment extends Fragment {
    /**
     * Created in onCreateView before loadAppList first runs and before the receiver is registered,
     * so every message the handler receives finds it set.
     */
    DndAppListAdapter adapter;
    /**
     * Activities passed to newInstance; when null or empty, every load queries the launcher
     * activities instead.
     */
    private List<ResolveInfo> appList;
    private TextView emptyView;
    /**
     * 1 lists the apps whose rule check is true, 2 those whose check is false; any other value
     * makes the loader post nothing.
     */
    int type = 1;
    /**
     * 1 selects the game rule, 0 or 2 the call rule; any value outside 0..2 makes filterApps
     * return null.
     */
    private int mode = 1;
    /**
     * Built with the fragment itself; it calls loadAppList when a list of a different type
     * broadcasts a change.
     */
    private AppListChangeReceiver changeReceiver = new AppListChangeReceiver(this);
    /**
     * Bound to the main looper, so the adapter update posted by the loader thread runs on the UI
     * thread.
     */
    final Handler handler = new AppListHandler(this, Looper.getMainLooper());

    /**
     * The parameters go straight into the fields; the list is held by reference and only copied
     * when a load starts.
     */
    public static DndAppListFragment newInstance(int mode, int type, List<ResolveInfo> appList) {
        DndAppListFragment fragment = new DndAppListFragment();
        fragment.type = type;
        fragment.mode = mode;
        fragment.appList = appList;
        return fragment;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj, null);
        this.emptyView = (TextView) view.findViewById(R.id.k0);
        TextView textView = this.emptyView;
        // Picks one of four empty-state strings. Only type 1 and mode 1 are tested exactly, so,
        // for example, type 2 with mode 0 gets the same text as type 2 with mode 2.
        if (this.type == 1) {
            if (this.mode == 1) {
                textView.setText(R.string.gm);
            } else {
                textView.setText(R.string.gq);
            }
        } else if (this.mode == 1) {
            textView.setText(R.string.gn);
        } else {
            textView.setText(R.string.gr);
        }
        this.adapter = new DndAppListAdapter(getActivity().getBaseContext(), this.type, this.mode);
        ListView listView = (ListView) view.findViewById(R.id.jz);
        listView.setAdapter(this.adapter);
        // setEmptyView shows the empty view as soon as the adapter has no items. Hiding it right
        // after keeps the empty text from appearing before the first load, and a later data change
        // that leaves the list empty shows it again.
        listView.setEmptyView(this.emptyView);
        this.emptyView.setVisibility(View.GONE);
        loadAppList();
        // Android 13 added the export flag for runtime receivers; RECEIVER_NOT_EXPORTED limits
        // delivery to this app's own broadcasts, which is where the adapter sends
        // dnd_app_list_changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.changeReceiver, new IntentFilter("dnd_app_list_changed"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(this.changeReceiver, new IntentFilter("dnd_app_list_changed"));
        }
        return view;
    }

    public final void onDestroy() {
        // Pairs with the registration in onCreateView; the receiver would otherwise stay
        // registered with the activity after the fragment is gone.
        getActivity().unregisterReceiver(this.changeReceiver);
        super.onDestroy();
    }

    /**
     * Each call starts a new thread. Overlapping loads each post their own result, and the last
     * message handled decides what the adapter shows.
     */
    final void loadAppList() {
        // The copy is made on the calling thread, so the worker never reads the appList field
        // itself.
        final List infos = new ArrayList();
        if (this.appList != null) {
            infos.addAll(this.appList);
        }
        new Thread(new Runnable() {
            public final void run() {
                List apps = infos;
                // infos is never null, so only an empty copy reaches the launcher query.
                if (apps == null || apps.size() == 0) {
                    // Asks for every activity with the MAIN action and LAUNCHER category, with no
                    // extra flags; apps with several launcher activities appear once per activity
                    // in this list.
                    apps = AntiharassApplication.getContext().getPackageManager().queryIntentActivities(new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER"), 0);
                }
                List list = null;
                switch (DndAppListFragment.this.type) {
                    case 1:
                        list = DndAppListFragment.this.filterApps(apps, true);
                        break;
                    case 2:
                        list = DndAppListFragment.this.filterApps(apps, false);
                        break;
                }
                // list is null for a type other than 1 or 2, or when filterApps gets no input or
                // an out-of-range mode; then nothing is posted and the adapter keeps its current
                // rows.
                if (list != null) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = list;
                    // what 1 is the only code AppListHandler acts on.
                    DndAppListFragment.this.handler.sendMessage(message);
                }
            }
        }, "dnd data loading").start();
    }

    // Keeps the apps whose rule match equals 'matched', skipping the other rule's apps and this app; system apps go last.
    private List<DndAppEntry> filterApps(List<ResolveInfo> infos, boolean matched) {
        // Non-system and system apps are collected separately and joined at the end, keeping the
        // query order within each group.
        List<DndAppEntry> userApps = new ArrayList<>();
        List<DndAppEntry> systemApps = new ArrayList<>();
        // Returns null, not an empty list, for null or empty input or for a mode outside 0..2.
        if (infos != null && infos.size() != 0 && this.mode >= 0 && this.mode < 3) {
            // Modes 0 and 2 both take the call-rule branch.
            boolean isGame = this.mode == 1;
            List<String> addedApps;
            List<String> removedApps;
            String[] defaultApps;
            String[] otherDefaultApps;
            List<String> otherAddedApps;
            // Each branch loads this rule's added, removed and default package lists plus the
            // other rule's default and added lists. A package in either of the other rule's lists
            // is left out here, whatever the type.
            if (isGame) {
                addedApps = DndManager.getGameRule().getAddedApps();
                removedApps = DndManager.getGameRule().getRemovedApps();
                DndManager.getGameRule();
                // The built-in defaults are split on commas on every call, giving one array entry
                // per package name; the call-rule defaults below act as the excluded list in this
                // branch.
                defaultApps = "com.tencent.tmgp.sgame,com.happyelements.AndroidAnimal,com.qqgame.hlddz,cn.jj,com.qqgame.happymj,com.ztgame.bob,com.tencent.tmgp.cf,com.tencent.peng,com.mojang.minecraftpe,com.tencent.qqgame.xq,com.outfit7.mytalkingtomfree,com.tencent.game.rhythmmaster,com.kiloo.subwaysurf,com.tencent.pao,com.imangi.templerun2,cn.jj.hall,com.mfp.jelly.yingyongbao,com.tencent.shootgame,com.tencent.tmgp.carrot3,com.tencent.feiji,com.mahjong.sichuang,cn.jj.mahjong,com.cmcm.arrowio,com.wepie.snake.tencent,com.june.game.doudizhu,com.tencent.KiHan,com.tencent.tmgp.supercell.clashofclans,com.jixiang.game,com.cnvcs.junqi,com.zengame.ttddzzrb.p365you,com.sinyee.babybus.talk2kiki,com.tencent.qqgame.qqhlupwvga,com.xm.ddz.xiaomi.mi,com.sinyee.babybus.restaurant,com.og.danjiddz,com.halfbrick.fruitninja,com.tencent.clover,com.qqgame.mic,com.zplay.migupopstar,com.sinyee.babybus.icecream,com.tencent.tmgp.supercell.clashroyale,com.sinyee.babybus.recommendapp,com.sinyee.babybus.shopping,com.sinyee.babybus.drinks,com.sinyee.babybus.food,com.sinyee.babybus.amusement,com.tencent.game.SSGame,com.and.games505.TerrariaPaid,com.mewe.wolf,com.joym.xiongdakuaipao,com.gameloft.android.ANMP.GloftDMCN,com.ustwo.monumentvalleyzz,com.tencent.tmgp.coslegend,com.centurysoft.roboking,com.tencent.tmgp.tstl,com.turbochilli.rollingsky,com.tencent.tmgp.jxqy,com.tencent.freestyle,com.dlthink.hangmu2Hongjing,com.yinhan.hunter.tx,com.netease.l10,com.tencent.tmgp.rxcq,com.digiplex.game,com.mdsd.game.ddpk,com.mdsd.game.ddpk,com.tencent.tmgp.mhzxsy,com.mahjong.danji,com.tencent.tmgp.yys.zqb,com.vectorunit.redcmgeplaycn,com.jiujiugame.ttgame,com.invictus.giveitup2,com.tencent.tmgp.pocketmon,com.crisisfire.android.wdj,com.xiaomieshuiguo.shashak,com.game.hld.zhidianbaoyue1,aa.game.runcraftirm,com.game.zwjsdld.daoyoudao,com.cmplay.tiles2,com.ketchapp.donttouchthespikes,com.kh.landlords2.gdb,com.yingli.game.android.oxYouMi,air.com.an.Cookieland2,com.mobirix.tenten,com.dongxin.popstars,com.mas.wawagame.cclord2.cooee,com.pfu.popstar,com.pfu.popstar,com.tencent.tmgp.arcadeqq,com.mas.wawagame.HLlord2,com.CrazycrimeZ.sim3d,com.ozo.workshop.tiaoqi,com.smilingdragon.mycakeshopfreepcwu,com.happyelements.AndroidClover.www,com.jjhgame.gf.iapppay,com.zengame.zrttddz.nearme.gamecenter,com.snowfish.mahjong,com.qipagame.nsddz,com.wb.gc.ljfk.tx,com.wepie.snake,com.game.cs.aohai21214,com.game.car3D.aohai21214,com.game.ttrun.ah2,com.roflplay.popstarwgykmz,com.patiya.kxpgxxl,com.game.tomcatrun.hulian8062016,com.yreegfdfgd.game,com.playappking.busrush,com.china.douDiZhu.dai,com.kiloo.subwaysurf.full,net.HypercraftSarl.JC,com.game.hld.hulian8120508,org.funship.findsomething.channel_91,com.poxiao.hlddz.standalone,com.popcap.pvzq,com.tencent.tmgp.mhxy.sqsy,com.tencent.tmgp.l10,com.tencent.tmgp.yinhan.zmq,com.tencent.tmgp.ldxy2,com.netease.dhxy.sy37,com.tencent.tmgp.tx,com.tencent.tmgp.dtws,com.tencent.modoomarble,com.tencent.tmgp.mt2,com.tencent.tmgp.gods,com.ak.mi,com.tencent.shootgame,com.wooduan.ssjj,com.tencent.tmgp.NBA,com.netease.hyxd,com.tencent.tmgp.hyxddjly,com.netease.zjz,com.tencent.tmgp.yongyong.zjz,com.tencent.cldts"
                        .split(",");
                DndManager.getCallRule();
                otherDefaultApps = "com.qiyi.video,com.tencent.qqlive,com.youku.phone,com.tudou.android,com.letv.android.client,com.sohu.sohuvideo,com.storm.smart,com.hunantv.imgo.activity,com.pplive.androidphone,com.le123.ysdq,tv.danmaku.bili,com.cmcc.cmvideo,com.baidu.video,com.funshion.video.mobile,com.ifeng.newvideo,tv.acfundanmaku.video"
                        .split(",");
                otherAddedApps = DndManager.getCallRule().getAddedApps();
            } else {
                addedApps = DndManager.getCallRule().getAddedApps();
                removedApps = DndManager.getCallRule().getRemovedApps();
                DndManager.getCallRule();
                defaultApps = "com.qiyi.video,com.tencent.qqlive,com.youku.phone,com.tudou.android,com.letv.android.client,com.sohu.sohuvideo,com.storm.smart,com.hunantv.imgo.activity,com.pplive.androidphone,com.le123.ysdq,tv.danmaku.bili,com.cmcc.cmvideo,com.baidu.video,com.funshion.video.mobile,com.ifeng.newvideo,tv.acfundanmaku.video"
                        .split(",");
                DndManager.getGameRule();
                otherDefaultApps = "com.tencent.tmgp.sgame,com.happyelements.AndroidAnimal,com.qqgame.hlddz,cn.jj,com.qqgame.happymj,com.ztgame.bob,com.tencent.tmgp.cf,com.tencent.peng,com.mojang.minecraftpe,com.tencent.qqgame.xq,com.outfit7.mytalkingtomfree,com.tencent.game.rhythmmaster,com.kiloo.subwaysurf,com.tencent.pao,com.imangi.templerun2,cn.jj.hall,com.mfp.jelly.yingyongbao,com.tencent.shootgame,com.tencent.tmgp.carrot3,com.tencent.feiji,com.mahjong.sichuang,cn.jj.mahjong,com.cmcm.arrowio,com.wepie.snake.tencent,com.june.game.doudizhu,com.tencent.KiHan,com.tencent.tmgp.supercell.clashofclans,com.jixiang.game,com.cnvcs.junqi,com.zengame.ttddzzrb.p365you,com.sinyee.babybus.talk2kiki,com.tencent.qqgame.qqhlupwvga,com.xm.ddz.xiaomi.mi,com.sinyee.babybus.restaurant,com.og.danjiddz,com.halfbrick.fruitninja,com.tencent.clover,com.qqgame.mic,com.zplay.migupopstar,com.sinyee.babybus.icecream,com.tencent.tmgp.supercell.clashroyale,com.sinyee.babybus.recommendapp,com.sinyee.babybus.shopping,com.sinyee.babybus.drinks,com.sinyee.babybus.food,com.sinyee.babybus.amusement,com.tencent.game.SSGame,com.and.games505.TerrariaPaid,com.mewe.wolf,com.joym.xiongdakuaipao,com.gameloft.android.ANMP.GloftDMCN,com.ustwo.monumentvalleyzz,com.tencent.tmgp.coslegend,com.centurysoft.roboking,com.tencent.tmgp.tstl,com.turbochilli.rollingsky,com.tencent.tmgp.jxqy,com.tencent.freestyle,com.dlthink.hangmu2Hongjing,com.yinhan.hunter.tx,com.netease.l10,com.tencent.tmgp.rxcq,com.digiplex.game,com.mdsd.game.ddpk,com.mdsd.game.ddpk,com.tencent.tmgp.mhzxsy,com.mahjong.danji,com.tencent.tmgp.yys.zqb,com.vectorunit.redcmgeplaycn,com.jiujiugame.ttgame,com.invictus.giveitup2,com.tencent.tmgp.pocketmon,com.crisisfire.android.wdj,com.xiaomieshuiguo.shashak,com.game.hld.zhidianbaoyue1,aa.game.runcraftirm,com.game.zwjsdld.daoyoudao,com.cmplay.tiles2,com.ketchapp.donttouchthespikes,com.kh.landlords2.gdb,com.yingli.game.android.oxYouMi,air.com.an.Cookieland2,com.mobirix.tenten,com.dongxin.popstars,com.mas.wawagame.cclord2.cooee,com.pfu.popstar,com.pfu.popstar,com.tencent.tmgp.arcadeqq,com.mas.wawagame.HLlord2,com.CrazycrimeZ.sim3d,com.ozo.workshop.tiaoqi,com.smilingdragon.mycakeshopfreepcwu,com.happyelements.AndroidClover.www,com.jjhgame.gf.iapppay,com.zengame.zrttddz.nearme.gamecenter,com.snowfish.mahjong,com.qipagame.nsddz,com.wb.gc.ljfk.tx,com.wepie.snake,com.game.cs.aohai21214,com.game.car3D.aohai21214,com.game.ttrun.ah2,com.roflplay.popstarwgykmz,com.patiya.kxpgxxl,com.game.tomcatrun.hulian8062016,com.yreegfdfgd.game,com.playappking.busrush,com.china.douDiZhu.dai,com.kiloo.subwaysurf.full,net.HypercraftSarl.JC,com.game.hld.hulian8120508,org.funship.findsomething.channel_91,com.poxiao.hlddz.standalone,com.popcap.pvzq,com.tencent.tmgp.mhxy.sqsy,com.tencent.tmgp.l10,com.tencent.tmgp.yinhan.zmq,com.tencent.tmgp.ldxy2,com.netease.dhxy.sy37,com.tencent.tmgp.tx,com.tencent.tmgp.dtws,com.tencent.modoomarble,com.tencent.tmgp.mt2,com.tencent.tmgp.gods,com.ak.mi,com.tencent.shootgame,com.wooduan.ssjj,com.tencent.tmgp.NBA,com.netease.hyxd,com.tencent.tmgp.hyxddjly,com.netease.zjz,com.tencent.tmgp.yongyong.zjz,com.tencent.cldts"
                        .split(",");
                otherAddedApps = DndManager.getGameRule().getAddedApps();
            }
            // Compared against each candidate so that the app never lists itself.
            String ownPackageName = AntiharassApplication.getContext().getPackageName();
            for (ResolveInfo info : infos) {
                // The checks run in order and short-circuit: a non-null entry with a non-empty
                // package name, not claimed by the other rule, a rule check equal to matched, and
                // not this app. For example, in mode 1 a package on the call rule's added list is
                // skipped before isInRules runs.
                if (info != null && !TextUtils.isEmpty(info.activityInfo.packageName)
                        && !matchesAnyList(otherDefaultApps, otherAddedApps, info.activityInfo.packageName)
                        && (isGame
                        ? DndManager.getGameRule().isInRules(info.activityInfo.packageName, addedApps, removedApps, defaultApps) == matched
                        : DndManager.getCallRule().isInRules(info.activityInfo.packageName, addedApps, removedApps, defaultApps) == matched)
                        && !info.activityInfo.packageName.equals(ownPackageName)) {
                    // Packages the package manager cannot resolve give null and are dropped
                    // silently.
                    PackageInfo packageInfo = getPackageInfo(getActivity(), info.activityInfo.packageName);
                    if (packageInfo != null) {
                        DndAppEntry entry = new DndAppEntry(packageInfo.packageName);
                        // Apps with FLAG_SYSTEM go to the group appended after the non-system
                        // apps.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            systemApps.add(entry);
                            continue;
                        }
                        userApps.add(entry);
                    }
                }
            }
            // userApps now holds the whole result, with the non-system apps first.
            userApps.addAll(systemApps);
        } else {
            userApps = null;
        }
        return userApps;
    }

    /**
     * True when packageName equals an entry of either list; a null list counts as no match.
     * Example: "a" checked against array ["b"] and list ["a"] finds nothing in the array. The
     * do-while then reads "a", leaves the loop and sets matched; with list ["c"] it runs out of
     * elements and returns false.
     */
    private static boolean matchesAnyList(String[] filter1, List<String> filter2, String packageName) {
        boolean matched = false;
        if (filter1 != null) {
            for (String filter : filter1) {
                if (packageName.equals(filter)) {
                    matched = true;
                    break;
                }
            }
        }

        if (filter2 != null) {
            Iterator it = filter2.iterator();
            do {
                if (!it.hasNext()) {
                    return matched;
                }
            } while (!packageName.equals((String) it.next()));
            matched = true;
        }
        return matched;
    }

    /**
     * Any exception, including an unknown package, turns into null, which filterApps uses to skip
     * the app.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    /**
     * Falls back to the raw package name when the package manager cannot find the package, so the
     * row title still has text.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
