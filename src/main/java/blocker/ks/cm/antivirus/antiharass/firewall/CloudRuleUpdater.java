/*
 * Decides when to ask CloudCfgIntentService to download rule libraries, comparing versions from
 * cloud config with locally stored ones, and stores per-channel feature switches in
 * AntiharassSettings. Every update path ends in requestCloudUpdate, which starts the service with
 * one shared action and an integer type. Types 0, 1 and 2 go with the main, black and white SMS
 * rule versions, 7 with the geo version, and 8 and 9 with the constants named in the file. SMS and
 * geo updates go ahead only when the host channel code appears in a comma-separated cloud list or
 * the list is "*".
 */
package blocker.ks.cm.antivirus.antiharass.firewall;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.firewall.update.UpdateScheduler;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudCfgIntentService;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;

public final class CloudRuleUpdater {
    //规则主库主分支默认规则号
    private static int mainRuleVersionDefault = 1000001;
    //规则主库黑分支默认规则号
    private static int blackRuleVersionDefault = 2000001;
    //规则主库白分支默认规则号
    private static int whiteRuleVersionDefault = 3000001;

    /**
     * Default list for the verification-code channel check when the cloud gives none. Unlike the
     * other lists, it does not default to the wildcard.
     */
    private static String defaultSmsChannel = "500075";

    /**
     * Only a list exactly equal to this string enables a feature for every channel. A "*" inside a
     * longer list is treated as an ordinary entry.
     */
    private static String wildcardChannel = "*";

    /**
     * Entries are split on this separator but not trimmed, so the list "100, 200" matches host
     * code " 200" and not "200". Trailing empty entries are dropped by String.split.
     */
    private static String channelSeparator = ",";

    /**
     * 规则主库更新请求
     */

    public static void updateSmsFirewallRules() {
        // Each branch requests a download only when the cloud version is strictly higher than the
        // stored one. For example, cloud black 2000005 against local 2000003 sends type 1. One
        // call can start the service up to three times, in the order black, white, main.
        if (isSmsChannelAllowed()) {
            int localBlackVersion = AntiharassSettings.getSmsFirewallSvmBlackVersion();
            if(getSmsBlackRuleVersion() > localBlackVersion){
                requestCloudUpdate(1);
            }
            int localWhiteVersion = AntiharassSettings.getSmsFirewallSvmWhiteVersion();
            if(getSmsWhiteRuleVersion() > localWhiteVersion){
                requestCloudUpdate(2);
            }
            int localMainVersion = AntiharassSettings.getSmsFirewallSvmRuleVersion();
            if(getSmsMainRuleVersion() > localMainVersion){
                requestCloudUpdate(0);
            }
        }
    }
    /**
     * 归属地库更新请求
     */

    public static void updateCallBlockGeoRules() {
        // Gated by the same SMS channel check, which also rewrites the SMS rule switch as a side
        // effect.
        if (isSmsChannelAllowed()) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo(UpdateScheduler.TAG, "开启下拉云端归属地库");
            }
            if(CloudConfig.getInt("cloud_callblock_config", "callblock_geo_version") > AntiharassSettings.getCloudGeoCallblockDataVersion()){
                requestCloudUpdate(7);
            }else {
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo(UpdateScheduler.TAG, "云端版本号无更新");
                }
                // When there is no newer cloud version, UpdateScheduler is still notified, with -1
                // and the current local version as text, so its flow continues without a download.
                UpdateScheduler.getInstance().onLocationFetched(-1,String.valueOf(AntiharassSettings.getCloudGeoCallblockDataVersion()));
            }
        }
    }
    /**
     * 号码标识库更新
     */
    public static void updateHiddenNumberLib() {
        // Has no version comparison and no channel gate, so every call starts the service.
        if(AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("update_lib", "开启下拉云端电话标识库");
        }
        requestCloudUpdate(UPDATE_CLOUD_CFG_TYPE_USG);
    }



    /**
     * The three version getters pass the class defaults (3000001, 2000001, 1000001) to CloudConfig
     * for the white, black and main branches.
     */
    public static int getSmsWhiteRuleVersion() {
        return CloudConfig.getInt("cloud_smsfirewall_config", "cloud_smsfirewall_rule_white_version", whiteRuleVersionDefault);
    }

    public static int getSmsBlackRuleVersion() {
        return CloudConfig.getInt("cloud_smsfirewall_config", "cloud_smsfirewall_rule_black_version", blackRuleVersionDefault);
    }

    public static int getSmsMainRuleVersion() {
        return CloudConfig.getInt("cloud_smsfirewall_config", "cloud_smsfirewall_rule_main_version", mainRuleVersionDefault);
    }

    /**
     * Uses the application context to start the service. The service tells the request kinds apart
     * only by the integer extra, since the action is the same for all.
     */
    private static void requestCloudUpdate(int type) {
        Context context = AntiharassApplication.getContext().getApplicationContext();
        Intent intent = new Intent(context, CloudCfgIntentService.class);
        intent.setAction("com.alterel.service.ACTION_UPDATE_CLOUD_CFG_SMSFIREWALL");
        intent.putExtra("com.alterel.service.ACTION_UPDATE_CLOUD_CFG_TYPE", type);
        context.startService(intent);
    }

    /**
     * 该云端开关不同渠道下有不同的开启关闭状态，方法用于判断该渠道号是否在该渠道下开启，开启则返回true
     */
    private static boolean isSmsChannelAllowed() {
        // Every path writes setSmsFirewallRuleSwitch with the same value it returns. An empty
        // channel code or list gives false. For example, list "100,200" with host code "200" gives
        // true, and host code "300" gives false.
        boolean ret = false;
        String channelList = CloudConfig.getString("cloud_smsfirewall_config", "smsfirewall_rule_channel"
                , wildcardChannel);
        String channelId = AntiharassHostApi.getHostCodeString();
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelList)) {
            AntiharassSettings.setSmsFirewallRuleSwitch(ret);
            return ret;
        } else {
            if (!channelList.equals(wildcardChannel)) {
                String[] channelIds = channelList.split(channelSeparator);
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i].equals(channelId)) {
                        ret = true;
                        AntiharassSettings.setSmsFirewallRuleSwitch(ret);
                        return ret;
                    }
                }
                AntiharassSettings.setSmsFirewallRuleSwitch(ret);
                return ret;
            } else {
                ret = true;
                AntiharassSettings.setSmsFirewallRuleSwitch(ret);
                return ret;
            }
        }
    }

    private static final int UPDATE_CLOUD_CFG_TYPE_USG = 8;   //下载号码标识库
    private static final int UPDATE_CLOUD_CFG_TYPE_IM_RULES = 9;   //下载im规则库

    private static final String KEY_IM_RULES_LAST_UPDATE_TIME = "im_rules_last_check_update";
    /**
     * Six hours, 6*60*60*1000 = 21,600,000 ms.
     */
    private static final long IM_RULES_UPDATE_INTERVAL = 6 * 60 * 60 * 1000l;
    /**
     * True when the class loads, so the first updateImRules call in a process downloads regardless
     * of the stored timestamp.
     */
    private static boolean imRulesPending = true;
    public static void updateImRules() {
        //到达下载时长 或 冷启动后第一次访问 都下载
        long lastUpdateTime = AntiharassSettings.getLong(KEY_IM_RULES_LAST_UPDATE_TIME, 0L);
        long nowTime = System.currentTimeMillis();
        // A missing timestamp reads as 0, so the interval test is then true for any current time.
        if (imRulesPending || (nowTime - lastUpdateTime) > IM_RULES_UPDATE_INTERVAL) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Fraud", "开始下拉IM规则文件: ");
            }
            // Cleared before the request, so later calls in this process depend only on the
            // interval test.
            imRulesPending = false;
            requestCloudUpdate(UPDATE_CLOUD_CFG_TYPE_IM_RULES);
        }
    }
    private static final String KEY_SMS_FIREWALL = "cloud_smsfirewall_config";
    private static final String KEY_SMS_FIREWALL_CHANNEL = "sms_verify_code_channel";   //拦截验证码的渠道
    private static final String KEY_SMS_DEFAULT_CHANNEL = "sms_channel_blocker_new";
    /**
     * 短信拦截渠道
     */
    public static void refreshSmsChannelFlags() {
        // The first half sets the verification-code channel flag from a list that defaults to
        // 500075 rather than to the wildcard.
        String channelList = CloudConfig.getString(KEY_SMS_FIREWALL, KEY_SMS_FIREWALL_CHANNEL
                , defaultSmsChannel);
        String channelId = AntiharassHostApi.getHostCodeString();
        verifyCodeChannelCheck:
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelList)) {
            AntiharassSettings.setSmsFirewallChannelId(false);
        } else {
            if (!channelList.equals(wildcardChannel)) {
                String[] channelIds = channelList.split(channelSeparator);
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i].equals(channelId)) {
                        AntiharassSettings.setSmsFirewallChannelId(true);
                        // The labeled break leaves only the first if-block, so the second channel
                        // check below still runs. A return here would skip setSmsBlockEnabled.
                        break verifyCodeChannelCheck;
                    }
                }
                AntiharassSettings.setSmsFirewallChannelId(false);
            } else {
                AntiharassSettings.setSmsFirewallChannelId(true);
            }
        }

        // The second half sets the SMS block flag from a list that defaults to "*", so with no
        // cloud value every non-empty channel code is enabled.
        channelList = CloudConfig.getString(KEY_SMS_FIREWALL, KEY_SMS_DEFAULT_CHANNEL
                , wildcardChannel);
        channelId = AntiharassHostApi.getHostCodeString();
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelList)) {
            AntiharassSettings.setSmsBlockEnabled(false);
        } else {
            if (!channelList.equals(wildcardChannel)) {
                String[] channelIds = channelList.split(channelSeparator);
                for (int i = 0; i < channelIds.length; i++) {
                    if (channelIds[i].equals(channelId)) {
                        AntiharassSettings.setSmsBlockEnabled(true);
                        // Returning here is fine because the flag is the method's last step.
                        return;
                    }
                }
                AntiharassSettings.setSmsBlockEnabled(false);
            } else {
                AntiharassSettings.setSmsBlockEnabled(true);
            }
        }
    }

}
