/*
 * Defines the game rule for do-not-disturb: a DndRule built with the "dnd_game_" prefix that
 * supplies a list of game package names and a phone-call blocking flag read from host preferences.
 * DndManager holds the single instance it creates. It matches package names against this list by
 * case-insensitive prefix in isGamePackage, and it reads the same phone-call key when the main
 * switch is turned on.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

/**
 * The setters DndManager calls on this rule, such as setEnabled and setBlockPhoneCall, come from
 * DndRule; this class defines only the package list and the phone-call flag.
 */
public final class DndGameRule extends DndRule {
    /**
     * Package-private, so only classes in this package, such as DndManager, can create the rule;
     * the prefix is passed on to DndRule.
     */
    DndGameRule() {
        super("dnd_game_");
    }

    @Override
    public final String[] getPackageList() {
        // The array is rebuilt by splitting one comma-joined string on every call, so each caller
        // gets a new array. DndManager.isGamePackage treats each entry as a prefix, so an entry
        // also covers longer names: "com.kiloo.subwaysurf" matches "com.kiloo.subwaysurf.full",
        // and "cn.jj" matches "cn.jj.hall", "cn.jj.mahjong" and any other name that starts with
        // those five characters. The match does not stop at a dot boundary.
        return ("com.tencent.tmgp.sgame,com.happyelements.AndroidAnimal,com.qqgame.hlddz,cn.jj,com.qqgame.happymj,com.ztgame.bob,com.tencent.tmgp.cf,com.tencent.peng,com.mojang.minecraftpe," +
                "com.tencent.qqgame.xq,com.outfit7.mytalkingtomfree,com.tencent.game.rhythmmaster,com.kiloo.subwaysurf,com.tencent.pao,com.imangi.templerun2,cn.jj.hall,com.mfp.jelly.yingyongbao," +
                "com.tencent.shootgame,com.tencent.tmgp.carrot3,com.tencent.feiji,com.mahjong.sichuang,cn.jj.mahjong,com.cmcm.arrowio,com.wepie.snake.tencent,com.june.game.doudizhu,com.tencent.KiHan," +
                "com.tencent.tmgp.supercell.clashofclans,com.jixiang.game,com.cnvcs.junqi,com.zengame.ttddzzrb.p365you,com.sinyee.babybus.talk2kiki,com.tencent.qqgame.qqhlupwvga,com.xm.ddz.xiaomi.mi," +
                "com.sinyee.babybus.restaurant,com.og.danjiddz,com.halfbrick.fruitninja,com.tencent.clover,com.qqgame.mic,com.zplay.migupopstar,com.sinyee.babybus.icecream," +
                "com.tencent.tmgp.supercell.clashroyale,com.sinyee.babybus.recommendapp,com.sinyee.babybus.shopping,com.sinyee.babybus.drinks,com.sinyee.babybus.food,com.sinyee.babybus.amusement," +
                "com.tencent.game.SSGame,com.and.games505.TerrariaPaid,com.mewe.wolf,com.joym.xiongdakuaipao,com.gameloft.android.ANMP.GloftDMCN,com.ustwo.monumentvalleyzz,com.tencent.tmgp.coslegend," +
                "com.centurysoft.roboking,com.tencent.tmgp.tstl,com.turbochilli.rollingsky,com.tencent.tmgp.jxqy,com.tencent.freestyle,com.dlthink.hangmu2Hongjing,com.yinhan.hunter.tx,com.netease.l10," +
                "com.tencent.tmgp.rxcq,com.digiplex.game,com.mdsd.game.ddpk,com.mdsd.game.ddpk,com.tencent.tmgp.mhzxsy,com.mahjong.danji,com.tencent.tmgp.yys.zqb,com.vectorunit.redcmgeplaycn,com.jiujiugame.ttgame," +
                "com.invictus.giveitup2,com.tencent.tmgp.pocketmon,com.crisisfire.android.wdj,com.xiaomieshuiguo.shashak,com.game.hld.zhidianbaoyue1,aa.game.runcraftirm,com.game.zwjsdld.daoyoudao," +
                "com.cmplay.tiles2,com.ketchapp.donttouchthespikes,com.kh.landlords2.gdb,com.yingli.game.android.oxYouMi,air.com.an.Cookieland2,com.mobirix.tenten,com.dongxin.popstars,com.mas.wawagame.cclord2.cooee," +
                "com.pfu.popstar,com.pfu.popstar,com.tencent.tmgp.arcadeqq,com.mas.wawagame.HLlord2,com.CrazycrimeZ.sim3d,com.ozo.workshop.tiaoqi,com.smilingdragon.mycakeshopfreepcwu,com.happyelements.AndroidClover.www," +
                "com.jjhgame.gf.iapppay,com.zengame.zrttddz.nearme.gamecenter,com.snowfish.mahjong,com.qipagame.nsddz,com.wb.gc.ljfk.tx,com.wepie.snake,com.game.cs.aohai21214,com.game.car3D.aohai21214,com.game.ttrun.ah2," +
                "com.roflplay.popstarwgykmz,com.patiya.kxpgxxl,com.game.tomcatrun.hulian8062016,com.yreegfdfgd.game,com.playappking.busrush,com.china.douDiZhu.dai,com.kiloo.subwaysurf.full,net.HypercraftSarl.JC," +
                "com.game.hld.hulian8120508,org.funship.findsomething.channel_91,com.poxiao.hlddz.standalone,com.popcap.pvzq,com.tencent.tmgp.mhxy.sqsy,com.tencent.tmgp.l10,com.tencent.tmgp.yinhan.zmq,com.tencent.tmgp.ldxy2," +
                "com.netease.dhxy.sy37,com.tencent.tmgp.tx,com.tencent.tmgp.dtws,com.tencent.modoomarble,com.tencent.tmgp.mt2,com.tencent.tmgp.gods,com.ak.mi,com.tencent.shootgame,com.wooduan.ssjj,com.tencent.tmgp.NBA," +
                "com.netease.hyxd,com.tencent.tmgp.hyxddjly,com.netease.zjz,com.tencent.tmgp.yongyong.zjz,com.tencent.cldts")
                .split(",");
    }

    @Override
    public final boolean isBlockPhoneCall() {
        // Defaults to true when the key is absent. DndManager.setDndMainEnabled probes this same
        // key to tell whether it was ever stored.
        return HostPrefs.getGlobalBoolean("dnd_game_block_phone_call", true);
    }
}
