/*
 * Forwards intercepted fraud items from a guarded user to the family service. Each sendXxxData
 * method checks the host version, the user's role and its input. It then serializes an
 * InterceptHistoryEntry tagged with the account id to JSON and broadcasts it within this package.
 * MsgReceiver, registered by register(), catches that broadcast and either uploads it with
 * postData or stores it with saveData. A failed upload is also stored, and onNetworkChanged
 * re-uploads stored items when connectivity returns. register() must run before the other instance
 * methods, because it sets transferClient and handler.
 */
package blocker.ks.cm.antivirus.family.msgtransfer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallInfoBean;
import blocker.com.alterel.security.callblock.ui.telfirewall.PhoneNumberHelper;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.store.StringListCallback;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryEntry;
import blocker.ks.cm.antivirus.family.report.FamilyEventReporter;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.RetryCallback;
import blocker.ks.cm.antivirus.family.ui.FamilyPopup;

import com.cms.plugin.antiharass.R;
import com.common.rom.OppoCheck;

import java.util.List;

/**
 * Info: 管理所有跟传送相关的操作
 */
public final class MsgTransferManager implements NetworkListener {

    /**
     * Used by the popup methods for strings and for building FamilyPopup; register() reassigns it.
     */
    Context context = AntiharassApplication.getContext();
    private MsgReceiver receiver;
    private NetWorkReceiver networkReceiver;
    private IntentFilter messageFilter;
    private IntentFilter networkFilter;
    /**
     * Set only in register(). postData and onNetworkChanged skip work while it is null, but
     * isGuarded and getAccountId dereference it directly.
     */
    FamilyService transferClient;// 数据传送的客户端
    /**
     * Holds the most recent popup; each showPopup or showTextPopup call replaces it.
     */
    FamilyPopup popup = null;

    /**
     * Main-looper handler created in register(). The popup methods post to it so FamilyPopup is
     * built and shown on the main thread.
     */
    Handler handler;

    // 供 MsgTransferHolder 创建单例
    MsgTransferManager(byte b) {
        // The byte argument is ignored; it only gives the holder a package-visible way to reach
        // the private constructor.
        this();
    }

    private MsgTransferManager() {
    }

    public static MsgTransferManager getInstance() {
        // The holder's static field is created when the holder class is first loaded, so every
        // caller shares one manager, receivers and client.
        return MsgTransferHolder.INSTANCE;
    }

    /**
     * 注册接收数据的监听广播
     */
    public final void register() {
        // The application context of the process that registers (the holder may have been built earlier).
        context = AntiharassApplication.getContext();
        receiver = new MsgReceiver(this);
        networkReceiver = new NetWorkReceiver();
        // Connectivity changes from this receiver arrive in onNetworkChanged below.
        networkReceiver.setListener(this);
        //注册广播接收器
        messageFilter = new IntentFilter();
        networkFilter = new IntentFilter();
        // These three actions are exactly the ones the three send methods broadcast, so one
        // receiver handles SMS, phone and IMS items.
        messageFilter.addAction("action_receive_sms_data");
        messageFilter.addAction("action_receive_phone_data");
        messageFilter.addAction("action_receive_ims_data");
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 注册网络监听
        // From API 33 on, the message receiver is registered as not exported, so it only receives
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, messageFilter);
        }
        context.registerReceiver(networkReceiver, networkFilter);
        // The client supplies the user id, the role check and the upload call used throughout this
        // class.
        transferClient = FamilyManager.getInstance(context);
        handler = new Handler(Looper.getMainLooper());
        // 初始化本地存储
        MsgTransferInitializer.init();
    }

    /**
     * <PRE>
     * 发送IMS信息的广播，此处还需要检查以下几点：
     * 1.宿主版本是否支持分发
     * 2.该用户是否为被守护者
     * 3.信息是否为空
     * </PRE>
     *
     * @param fraudInfo IMS拦截信息
     */
    public final void sendImsData(AntiFraudInfo fraudInfo) {
        // Same host version gate as the SMS and phone paths; older hosts never broadcast anything.
        if (!AntiharassHelper.isHostVersionAtLeast40231000()) {
            // 版本低于4.2.3，不用分发IMS信息
            AntiharassLogger.logInfo("Family", "版本低于4.2.3，不用分发此信息");
            return;
        }
        // Only a user whose role is 2 forwards items; any other role returns here.
        if (!isGuarded()) {
            // 目前不是被守护者，不用分发
            AntiharassLogger.logInfo("Family", "不是被守护者，不用分发此信息");
            return;
        }
        if (fraudInfo == null) {
            AntiharassLogger.logInfo("Family", "信息为空");
            return;
        }
        Intent intent = new Intent("action_receive_ims_data");
        // Copies status, title, content, extra info and URL from the fraud info into the entry.
        InterceptHistoryEntry entry = new InterceptHistoryEntry(fraudInfo.getStatus(), fraudInfo.getTitle(), fraudInfo.getContent(), fraudInfo.getExtraInfo(), fraudInfo.getUrl());
        // Tags the entry with the current user's id, which the upload also sends.
        entry.setFamilyId(getAccountId());
        String message = entry.toJson();
        // If serialization yields an empty string, nothing is broadcast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        intent.putExtra("data", message);
        // Restricting the intent to this package keeps delivery inside the app, matching the
        // not-exported registration.
        intent.setPackage(AntiharassApplication.getContext().getPackageName());
        // send broadcast
        AntiharassApplication.getContext().sendBroadcast(intent);
    }


    /**
     * <PRE>
     * 发送短信信息的广播，此处还需要检查以下几点：
     * 1.宿主版本是否支持分发
     * 2.该用户是否为被守护者
     * 3.号码和内容是否为空
     * </PRE>
     *
     * @param address 短信号码
     * @param content 短信拦截内容
     */
    public final void sendSmsData(String address, String content) {
        if (!AntiharassHelper.isHostVersionAtLeast40231000()) {
            // 版本低于4.2.2，不用分发短信信息
            AntiharassLogger.logInfo("Family", "版本低于4.2.2，不用分发此信息");
            return;
        }
        if (!isGuarded()) {
            // 目前不是被守护者，不用分发
            AntiharassLogger.logInfo("Family", "不是被守护者，不用分发此信息");
            return;
        }
        // Both fields are required; for example, a non-empty number with empty content is dropped
        // here.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(content)) {
            AntiharassLogger.logInfo("Family", "信息为空");
            return;
        }
        Intent intent = new Intent("action_receive_sms_data");
        // SMS entries carry only the number and the message text.
        InterceptHistoryEntry entry = new InterceptHistoryEntry(address, content);
        entry.setFamilyId(getAccountId());
        String message = entry.toJson();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        intent.putExtra("data", message);
        intent.setPackage(AntiharassApplication.getContext().getPackageName());
        // send broadcast
        AntiharassApplication.getContext().sendBroadcast(intent);
    }


    /**
     * <PRE>
     * 发送电话信息的广播，此处还需要检查以下几点：
     * 1.宿主版本是否支持分发
     * 2.该用户是否为被守护者
     * 3.信息是否为空
     * 4.只分发诈骗电话
     * </PRE>
     *
     * @param callerInfo 来电的骚扰电话信息
     */
    public final void sendPhoneData(CallerInfo callerInfo) {
        if (!AntiharassHelper.isHostVersionAtLeast40231000()) {
            // 版本低于4.2.2，不用分发电话信息
            AntiharassLogger.logInfo("Family", "版本低于4.2.2，不用分发此信息");
            return;
        }
        if (!isGuarded()) {
            // 目前不是被守护者，不用分发
            AntiharassLogger.logInfo("Family", "不是被守护者，不用分发此信息");
            return;
        }
        if (callerInfo == null) {
            AntiharassLogger.logInfo("Family", "信息为空");
            return;
        }
        CallInfoBean callInfoBean = new CallInfoBean();
        String number = callerInfo.number;
        String name = callerInfo.displayName;
        // Fills the bean from the caller's yellow-page name, location, user tag, cloud tag and
        // search response.
        callInfoBean.setAll(number, callerInfo.yellowPageName, callerInfo.location, callerInfo.userTagName, callerInfo.cloudTagName, callerInfo.searchResponse);
        // The display text built from those fields decides the case. Only calls whose text
        // SpamKeywords marks as a fraud tag are forwarded; harassment or other tags stop at the
        // next check.
        boolean rtn = SpamKeywords.isFraudTag(PhoneNumberHelper.getDisplayText(callInfoBean));
        if (!rtn) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Family", "电话弹窗，非诈骗弹窗");
            }
            return;
        }
        Intent intent = new Intent("action_receive_phone_data");
        // Phone entries carry the number, country code and location.
        InterceptHistoryEntry entry = new InterceptHistoryEntry(callerInfo.number, callerInfo.countryCode, callerInfo.location);
        entry.setFamilyId(getAccountId());
        String message = entry.toJson();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        intent.putExtra("data", message);
        intent.setPackage(AntiharassApplication.getContext().getPackageName());
        // send broadcast
        AntiharassApplication.getContext().sendBroadcast(intent);
    }


    /**
     * 本地没有网络的情况下，保存拦截消息
     *
     * @param data jsonStr
     */
    public static void saveData(String data) {
        // Static so MsgReceiver can store items without a manager reference. FamilyDataManager
        // keeps the JSON strings that onNetworkChanged later reads back.
        AntiharassLogger.logInfo("Family", "saveData(String jsonStr) ==> data = " + data);
        // 消息以 Json 的 String 保存到本地，之后再进行上传
        FamilyDataManager.getInstance().addFraudMessage(data);
    }

    /**
     * 将接收到的数据通过网络传送到服务器中
     *
     * @param data jsonStr
     */
    public final void postData(final String data) {
        AntiharassLogger.logInfo("Family", "postData(final String data) ==> data = " + data);
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Family", "有网络，该数据上传到服务器 == > " + data);
        }
        // If register() has not run, the data is neither uploaded nor saved.
        if (transferClient != null) {
            // Sends the JSON payload together with the current user id through the family client.
            transferClient.requestEmailBind(getAccountId(), data, new RetryCallback() {
                @Override
                public final void onStart() {
                    // On this path onStart only logs.
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "上传成功");
                    }
                }

                @Override
                public final void onResult(int code, String msg) {
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logInfo("Family", "上传出错 code = " + code + " ==> msg = " + msg);
                    }
                    // A failed upload puts the payload back into local storage, so the next
                    // reconnection retries it.
                    saveData(data);
                }
            });
        }
    }

    private boolean isGuarded() {
        // Looks up the role of the current user id; only role 2 counts as guarded.
        return transferClient.getRole(transferClient.getUserId()) == 2;
    }

    final String getAccountId() {
        // The account id is simply the client's current user id.
        return transferClient.getUserId();
    }

    /**
     * 弹出通知栏信息
     */
    public final void showPopup(final int type, final String accountId, final String accountName) {
        // Requires register() to have set handler; the work runs later on the main thread.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // The title formats R.string.ja with the account name and the type name; for
                // example, type 2 fills in "诈骗电话". R.string.j_ is the second text, and the handler
                // is passed on to the popup.
                popup = new FamilyPopup(context, String.format(context.getString(R.string.ja), accountName, getFraudTypeName(type)), context.getString(R.string.j_), accountId, handler);
                popup.setPopupType(1);
                popup.setExtraText(accountName);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    // The logged text follows the same choice as the host info below.
                    AntiharassLogger.logInfo("Family", "展示弹窗&通知 : " + (OppoCheck.isColorOsV30() ?
                            String.format(context.getString(R.string.jb), accountName, getFraudTypeName(type)) :
                            String.format(context.getString(R.string.ja), accountName, getFraudTypeName(type))) + "::::" + context.getString(R.string.j_) + ":::" + accountId);
                }
                // When isColorOsV30() holds, the host gets the R.string.jb text instead of ja,
                // while the popup object above always uses ja.
                AntiharassHostApi.setHostInfo(1,
                        OppoCheck.isColorOsV30() ?
                                String.format(context.getString(R.string.jb), accountName, getFraudTypeName(type)) :
                                String.format(context.getString(R.string.ja), accountName, getFraudTypeName(type)),
                        context.getString(R.string.j_),
                        accountId, accountName);
                // Event (1, 7) is reported each time host info is set, and (1, 6) only when the
                // popup is actually shown.
                FamilyEventReporter.reportEvent((byte) 1, (byte) 7);
                // 如果支持悬浮通知条，就不用弹出该弹窗
                if (FamilyPopup.isSupported()) {
                    AntiharassLogger.logInfo("Family", "不用弹出该弹窗，支持悬浮通知条");
                } else {
                    if (popup.canShow()) {
                        popup.show();
                        FamilyEventReporter.reportEvent((byte) 1, (byte) 6);
                    } else {
                        AntiharassLogger.logInfo("Family", "弹窗不支持弹出");
                    }
                }
            }
        });
    }

    /**
     * 弹出提示信息
     *
     * @param accountId   来自哪个Id的消息
     * @param accountName Id对应的用户名称
     */
    public final void showTextPopup(final String accountId, final String accountName) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Text popups format R.string.kg with the account name alone; no fraud type is
                // involved.
                popup = new FamilyPopup(context, String.format(context.getString(R.string.kg), accountName), context.getString(R.string.j_), accountId, handler);
                popup.setPopupType(2);
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("Family", "展示弹窗&通知 : " + String.format(context.getString(R.string.kg), accountName) + "::::" + context.getString(R.string.j_) + ":::" + accountId);
                }
                // Passes type 2 to the host, matching the popup type set above.
                AntiharassHostApi.setHostInfo(2,
                        String.format(context.getString(R.string.kg), accountName),
                        context.getString(R.string.j_),
                        accountId, accountName);
                // This path reports event (1, 9) on every call and (1, 8) only after a successful
                // show, using the same show rule as showPopup.
                FamilyEventReporter.reportEvent((byte) 1, (byte) 9);
                // 如果支持悬浮通知条，就不用弹出该弹窗
                if (FamilyPopup.isSupported()) {
                    AntiharassLogger.logInfo("Family", "不用弹出该弹窗，支持悬浮通知条");
                } else {
                    if (popup.canShow()) {
                        popup.show();
                        FamilyEventReporter.reportEvent((byte) 1, (byte) 8);
                    } else {
                        AntiharassLogger.logInfo("Family", "弹窗不支持弹出");
                    }
                }
            }
        });
    }

    /**
     * 获取诈骗拦截类型对应的名称
     */
    private static String getFraudTypeName(int type) {
        String name = "";
        // Types 1 and 2 map to SMS and phone names, and 3 and 4 share one name. Any other value
        // returns an empty string, which leaves an empty slot in the formatted title.
        switch (type) {
            case 1: // 诈骗短信
                name = "诈骗短信";
                break;
            case 2: // 诈骗电话
                name = "诈骗电话";
                break;
            case 3: // 诈骗微信QQ消息
            case 4:
                name = "诈骗微信QQ消息";
                break;
            default:
                break;
        }

        return name;
    }

    @Override
    public final void onNetworkChanged(boolean isNet) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("Family", "网络切换 ==> " + (isNet ? "网络可用" : "网络不可用"));
        }
        // Only regaining connectivity triggers work; losing it just logs.
        if (isNet) {
            // 重新联网
            AntiharassLogger.logInfo("Family","重新联网，将保存的本地数据进行上传");
            // Stored payloads arrive asynchronously in onLoaded.
            FamilyDataManager.getInstance().deleteMessageAsync(new StringListCallback() {
                @Override
                public final void onLoaded(List<String> arrayList) {
                    // A null or empty list means nothing is pending.
                    if (arrayList == null || arrayList.isEmpty()) {
                        AntiharassLogger.logInfo("Family", "本地没有待上传的数据，结束上传");
                        return;
                    }
                    // Each stored payload is uploaded on its own with its own callback, so the
                    // entries succeed or fail independently.
                    for (final String data : arrayList) {
                        AntiharassLogger.logInfo("Family", "rePostData(final String data) ==> data = " + data);
                        // While the client is null, the stored entries are skipped and left as
                        // they are.
                        if (transferClient != null) {
                            transferClient.requestEmailBind(getAccountId(), data, new RetryCallback() {
                                @Override
                                public final void onStart() {
                                    // On this path onStart removes that exact payload from local
                                    // storage.
                                    FamilyDataManager.getInstance().removeFraudMessage(data);
                                    if (AntiharassLogger.isInfoLogEnabled()) {
                                        AntiharassLogger.logInfo("Family", "上传成功，删除该数据 data = " + data);
                                    }
                                }

                                @Override
                                public final void onResult(int code, String msg) {
                                    if (AntiharassLogger.isInfoLogEnabled()) {
                                        AntiharassLogger.logInfo("Family", "上传出错 code = " + code + " ==> msg = " + msg);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
