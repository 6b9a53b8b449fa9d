/*
 * Runs the family-guardian feature through one process-wide instance holding the application
 * context. Each public request builds a parameter map, posts it through FamilyApi to a named
 * endpoint, and hands the reply to a callback object, which often receives this manager so it can
 * reach the static helpers here. Local state lives in HostPrefs global keys: the user id, a
 * one-shot "requested user" flag, and a role and activation value per id, keyed by appending the
 * id to a fixed prefix. requestVerify and requestCode start an asynchronous local read through
 * FamilyDataManager and also post a server request, with both given the same listener.
 */
package blocker.ks.cm.antivirus.family.callback;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.family.api.FamilyApi;
import blocker.ks.cm.antivirus.family.api.ParamsBuilder;
import blocker.ks.cm.antivirus.family.cmsid.CmsIdStore;
import blocker.ks.cm.antivirus.family.store.FamilyDataManager;
import blocker.ks.cm.antivirus.family.listener.ActionCallback;
import blocker.ks.cm.antivirus.family.listener.ActionListener;
import blocker.ks.cm.antivirus.family.listener.ErrorCallback;
import blocker.ks.cm.antivirus.family.listener.FamilyListener;
import blocker.ks.cm.antivirus.family.listener.FamilyService;
import blocker.ks.cm.antivirus.family.listener.ProgressCallback;
import blocker.ks.cm.antivirus.family.listener.RetryCallback;
import blocker.ks.cm.antivirus.family.listener.SessionListener;
import blocker.ks.cm.antivirus.family.listener.StatusCallback;
import blocker.ks.cm.antivirus.family.listener.StatusListener;
import blocker.ks.cm.antivirus.family.listener.ValueCallback;
import blocker.ks.cm.antivirus.family.util.DeviceBrand;
import blocker.ks.cm.antivirus.family.model.FamilyGuardInfo;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianGuardInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.ks.cm.antivirus.family.model.InterceptHistoryList;

import java.util.HashMap;
import java.util.Map;

public final class FamilyManager implements FamilyService{
    /**
     * Created lazily by getInstance and never reset, so the context passed on the first call is
     * the one kept; contexts passed later are ignored.
     */
    private static FamilyManager instance;
    Context context;

    /**
     * Keeps the application context rather than an activity, so the long-lived singleton does not
     * hold a short-lived context.
     */
    private FamilyManager(Context context){
        if (!(context instanceof Application)){
            context = context.getApplicationContext();
        }
        this.context = context;
    }
    /**
     * Synchronized so two threads racing on first use cannot each build an instance.
     */
    public static synchronized  FamilyManager getInstance(Context context){
        if (instance == null){
            instance = new FamilyManager(context);
        }
        return  instance;
    }

    // Removes the ended relation locally and then reloads the role info from the server
    static void updateLocalStatus(FamilyManager manager, int role, String guardianId, String familyId) {
        // Role 1 removes the family record and its message rows keyed by both ids, then reloads by
        // guardianId; role 2 removes the guardian record and reloads by familyId. Other roles do
        // nothing.
        if (role == 1) {
            // The guardian id goes into the bind-code field and, for the message, into the
            // message-body field; with the family id they are what these throwaway objects carry
            // to the removals.
            FamilyInfo familyInfo = new FamilyInfo();
            familyInfo.setBindCode(guardianId);
            familyInfo.setFamilyId(familyId);
            FamilyDataManager.getInstance().removeMember(familyInfo);
            InterceptMessage message = new InterceptMessage();
            message.setMessageBody(guardianId);
            message.setFamilyId(familyId);
            FamilyDataManager.getInstance().removeMessage(message);
            // Role 1 makes loadRole post the guardian-info request for guardianId.
            manager.loadRole(guardianId, role);
        } else if (role == 2) {
            GuardianInfo guardianInfo = new GuardianInfo();
            guardianInfo.setBindCode(familyId);
            guardianInfo.setGuardianId(guardianId);
            FamilyDataManager.getInstance().removeGuardian(guardianInfo);
            // Role 2 makes loadRole post the family-info request for familyId.
            manager.loadRole(familyId, role);
        }
    }

    /**
     * Posts one page request for intercepted messages. The page object and guardianId go to the
     * callback, which receives the reply; the key names are lowercase as the server expects them.
     */
    static void fetchInterceptHistory(FamilyManager manager, InterceptHistoryList page, String guardianId, long timestamp, String familyId, int pageIndex, int size, ActionCallback callback) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("guardianid", guardianId);
        params.put("familyid", familyId);
        params.put("timestamp", timestamp);
        params.put("page", pageIndex);
        params.put("size", size);
        FamilyApi.getInstance(manager.context).post(FamilyApi.messagePageUrl, params, new InterceptHistoryCallback(manager, callback, guardianId, page));
    }

    /**
     * Posts only when guardianId, data and listener are all non-null; otherwise it returns
     * silently and the listener is never told.
     */
    static void fetchFamilyBinding(FamilyManager manager, String guardianId, String data, SessionListener listener) {
        if (guardianId != null && data != null && listener != null) {
            Map<String,Object> params = ParamsBuilder.guardianParams(guardianId);
            FamilyApi.getInstance(manager.context).post(FamilyApi.guardianInfoUrl, params, new FamilyBindCallback(guardianId, listener, data));
        }
    }

    /**
     * Sets the stored role back to 0, the same value getRole reports when nothing was saved, and
     * clears the activation flag for this id.
     */
    static void clearLocalData(String familyId) {
        saveRole(familyId, 0);
        saveActivation(familyId, false);
    }

    /**
     * Settles a user id from sources tried in order: the saved id, then the CmsIdStore id, then
     * the account login id, and finally a server request to generate one.
     */
    @Override
    public final void refresh() {
        String userId = HostPrefs.getGlobalString("key_family_user_id","");
        // Once this flag is true, refresh does nothing at all, even when no user id was found.
        // requestLogin and requestRegister also set it when given an empty id.
        if (HostPrefs.getGlobalBoolean("key_family_requested_user",false)){
            return;
        }
        if (TextUtils.isEmpty(userId)){
            userId = CmsIdStore.getCmsId();
            // A stored id without the "cms" prefix is discarded
            if (!TextUtils.isEmpty(userId)){
                // Example: "cms42" is kept and saved; "abc" is deleted from CmsIdStore and the
                // search moves to the login account id.
                if (!userId.startsWith("cms")){
                    CmsIdStore.deleteCmsId();
                    userId = "";
                }
            }
            // saveUserId ignores empty ids, so a missing or discarded cms id writes nothing here.
            saveUserId(userId);
        }
        if (TextUtils.isEmpty(userId)){
            userId = HostPrefs.getGlobalString("account_plugin_anum_login_account_id","");
            saveUserId(userId);
        }
        if (TextUtils.isEmpty(userId)){
            // The flag is set before the post, so later refresh calls, while this request is
            // pending or after it fails, do not post again.
            HostPrefs.setGlobalBoolean("key_family_requested_user",true);
            Map<String,Object> params = new HashMap<String, Object>();
            FamilyApi.getInstance(context).post(FamilyApi.userGenerateUrl,params,new SaveUserIdCallback(this));

        }

    }
    /**
     * Writes to both HostPrefs and CmsIdStore, and only for a non-empty id, so empty input never
     * overwrites a saved id.
     */
    static void saveUserId(String userId){
        if (!TextUtils.isEmpty(userId)){
        HostPrefs.setGlobalString("key_family_user_id",userId);
        CmsIdStore.writeCmsId(userId);
    }
    }
    @Override
    public final void requestLogin(String familyId, String nickname, ErrorCallback callback) {
        // An empty id sets the requested-user flag, which stops refresh from asking the server to
        // generate a user id.
        if (TextUtils.isEmpty(familyId)){
            HostPrefs.setGlobalBoolean("key_family_requested_user",true);
        }
        if (TextUtils.isEmpty(nickname)){
            nickname = DeviceBrand.getDeviceName();
        }
        Map<String, Object> params = new HashMap<String,Object>();
        // For an empty id the guardianid key is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(familyId)){
            params.put("guardianid",familyId);
        }
        params.put("nickname", nickname);
        FamilyApi.getInstance(context).post(FamilyApi.guardianCodeUrl, params, new RoleLoginCallback(this,familyId,callback));
    }

    @Override
    public final void requestRegister(String familyId, String nickname, String code, StatusCallback callback) {
        if (TextUtils.isEmpty(familyId)){
            HostPrefs.setGlobalBoolean("key_family_requested_user",true);
        }
        if (TextUtils.isEmpty(nickname)){
            nickname = DeviceBrand.getDeviceName();
        }
        Map<String,Object> params = new HashMap<String, Object>();
        // Unlike requestLogin, familyid is always sent, even when empty or null, and the code goes
        // under the inviteid key.
        params.put("familyid",familyId);
        params.put("nickname",nickname);
        params.put("inviteid",code);

        FamilyApi.getInstance(context).post(FamilyApi.guardianBindConfirmUrl,params,new StatusQueryCallback(this,familyId,callback));
    }

    @Override
    public final void requestBind(int role, String guardianId, String familyId, StatusListener listener) {
        // A null listener ends the call before anything is posted.
        if (listener == null) {
           return;
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("guardianid", guardianId);
        params.put("familyid",familyId);
        // Posts to the unbind endpoint, with the role as type; the callback keeps role and both
        // ids for the reply.
        params.put("type",role);
        FamilyApi.getInstance(context).post(FamilyApi.guardianUnbindUrl, params, new StatusChangeCallback(this,listener,role,guardianId,familyId));
    }

    @Override
    public final void requestReset(String familyId, ValueCallback callback) {
        Map<String,Object> params = new HashMap<String, Object>();
        // The id is sent under the guardianid key.
        params.put("guardianid",familyId);
        FamilyApi.getInstance(context).post(FamilyApi.guardianDiscardCodeUrl, params, new RoleValueCallback(this,familyId,callback));
    }

    @Override
    public final void requestVerify(final String familyId, final ActionListener listener) {
        // The local member load and the server post share this one info object and the same
        // listener; the code here does not fix which finishes first.
        final GuardianGuardInfo guardInfo = new GuardianGuardInfo();
        guardInfo.setGuardianId(familyId);
        FamilyDataManager.getInstance().addMemberAsync(familyId, new GuardianFamilyListCallback(guardInfo,listener));
        Map<String,Object> params = ParamsBuilder.guardianParams(familyId);
        FamilyApi.getInstance(context).post(FamilyApi.guardianInfoUrl, params, new GuardianFamilySyncCallback(this,familyId,guardInfo,listener));
    }

    @Override
    public final void requestCode(final String memberId, final FamilyListener listener) {
        // Same pairing as requestVerify from the family side: a local guardian load and a
        // family-info post share one info object and listener.
        final FamilyGuardInfo guardInfo = new FamilyGuardInfo();
        guardInfo.setFamilyId(memberId);
        FamilyDataManager.getInstance().loadGuardiansAsync(memberId,new FamilyGuardLoadCallback(guardInfo ,listener));
        Map<String,Object> params = ParamsBuilder.familyParams(memberId);
        FamilyApi.getInstance(context).post(FamilyApi.familyInfoUrl, params, new FamilyGuardSyncCallback(this,memberId,guardInfo,listener));
    }

    @Override
    public final void requestQuickBind(final String familyId, final String key, final ActionCallback callback) {
        // Only reads stored messages for this id and key; no request is posted from here.
        FamilyDataManager.getInstance().loadMessagesAsync(familyId,key,new InterceptHistoryLoadCallback(this,callback,familyId,key));
    }

    @Override
    public final void requestSubmit(final String guardianId, final String familyId, final String nickname, final int type,final ProgressCallback callback) {
        // A null callback ends the call before any request is sent.
        if (callback == null) {
             return;
        }
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("guardianid", guardianId);
        params.put("familyid",familyId);
        params.put("nickname", nickname);
        params.put("type",type);
        FamilyApi.getInstance(context).post(FamilyApi.guardianNicknameUrl, params, new ProgressActionCallback(this,guardianId,familyId,nickname,type,callback));
    }

    @Override
    public final void requestEmailBind(String familyId, String data, final RetryCallback callback) {
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("familyid", familyId);
        params.put("data", data);
        // Posts familyid and data to the fraud report endpoint without checking either value.
        FamilyApi.getInstance(context).post(FamilyApi.fraudReportUrl, params, new ActionResponseCallback(callback));
    }
    /**
     * Role 1 treats the id as a guardian id and role 2 as a family id; any other role posts
     * nothing.
     */
    public final void loadRole(final String familyId,int role){
        if (role == 1) {
            Map<String,Object> params = ParamsBuilder.guardianParams(familyId);
            FamilyApi.getInstance(context).post(FamilyApi.guardianInfoUrl, params, new FamilyRefreshCallback(this,familyId));
        } else if (role == 2) {
            Map<String,Object> params = ParamsBuilder.familyParams(familyId);
            FamilyApi.getInstance(context).post(FamilyApi.familyInfoUrl,params,new GuardianRefreshCallback(this,familyId));
        }
    }

    @Override
    public final int getRole(String familyId) {
       // Reads the key that saveRole writes, so an id with no saved role gives 0.
       return RoleHelper.getRole(familyId);
    }
    static void saveRole(String familyId, int role) {
        // Key is the prefix plus the id, for example id "abc" gives "key_family_role_infoabc"; a
        // null id gives "key_family_role_infonull".
        HostPrefs.setGlobalInt("key_family_role_info" + familyId, role);
    }
    static void saveActivation(String familyId, boolean activation) {
        HostPrefs.setGlobalBoolean("key_family_role_activation" + familyId, activation);
    }
    @Override
    public final void requestPhoneBind(String phone,String data,final SessionListener listener) {
        // A null phone or data returns without calling the listener.
        if (phone ==null || data == null){
            return;
        }
        if (phone == null || data == null) {
            return;
        }
        // Reads stored records for the phone asynchronously; the callback holds the manager, data
        // and listener to continue from there.
        FamilyDataManager.getInstance().addMemberAsync(phone,new FamilyBindListCallback(this,phone,data,listener));

    }

    @Override
    public final String getUserId() {
        // Returns "" when no user id has been saved.
        return HostPrefs.getGlobalString("key_family_user_id", "");
    }



}
