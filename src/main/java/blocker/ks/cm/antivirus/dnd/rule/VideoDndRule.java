/*
 * Rule for video apps that keeps its settings under its own prefix and supplies a fixed built-in
 * package list.
 */
package blocker.ks.cm.antivirus.dnd.rule;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

public final class VideoDndRule extends DndRule {

    VideoDndRule() {
        super("dnd_drama_");
    }

    @Override
    public boolean isBlockPhoneCall() {
        // Reads the same key the base class would build, but defaults to not blocking calls where
        // the base defaults to true.
        return HostPrefs.getGlobalBoolean("dnd_drama_block_phone_call", false);
    }

    @Override
    public String[] getPackageList() {
        return (
                "com.qiyi.video,com.tencent.qqlive,com.youku.phone,com.tudou.android,"
                + "com.letv.android.client,com.sohu.sohuvideo,com.storm.smart,"
                + "com.hunantv.imgo.activity,com.pplive.androidphone,com.le123.ysdq,"
                + "tv.danmaku.bili,com.cmcc.cmvideo,com.baidu.video,"
                + "com.funshion.video.mobile,com.ifeng.newvideo,tv.acfundanmaku.video")
                .split(",");
    }
}
