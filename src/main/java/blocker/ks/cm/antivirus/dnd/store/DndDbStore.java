/*
 * Persists intercepted items through a content provider at DndInterceptMsgListContract.contentUri
 * and rebuilds grouped views from it. Writes go through saveDetail, which looks for an existing
 * row with the same key and then either updates that row or inserts a new one. Removal deletes by
 * group type and package, and clear deletes every row. Each public operation first calls
 * acquireProvider, which obtains a process-wide provider client once under a static lock. Provider
 * exceptions are caught and printed, so failures surface only as false, an empty list or no
 * effect.
 */
package blocker.ks.cm.antivirus.dnd.store;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.dnd.bean.DndDetailInfo;
import blocker.ks.cm.antivirus.dnd.bean.DndGroupInfo;
import blocker.ks.cm.antivirus.provider.DndInterceptMsgListContract;

import java.util.ArrayList;
import java.util.List;

public final class DndDbStore implements DndStore {
    /**
     * 用于判断数据库提供者链接是否开启。
     */
    private static boolean providerAcquired = false;
    /**
     * Static, so the flag and the client are shared by every DndDbStore instance; the lock makes
     * the check-and-set in acquireProvider atomic across threads.
     */
    private static Object providerLock = new Object();
    private static ContentProviderClient providerClient = null;

    private ContentResolver cr;

    /**
     * The resolver from the application context serves every query, insert, update and delete in
     * this class.
     */
    public DndDbStore() {
        Context context = AntiharassApplication.getContext();
        cr = context.getContentResolver();
    }

    /**
     * Runs its body at most once per process: the flag is set before the client is requested, so
     * later calls skip the request whether or not it returned null. The Uri argument matters only
     * on that first call.
     */
    private static void acquireProvider(Uri authorityUri) {
        synchronized (providerLock) {
            if (!providerAcquired){
                providerAcquired = true;
                Context context = AntiharassApplication.getContext();
                providerClient = context.getContentResolver().acquireContentProviderClient(authorityUri);
                if(providerClient!=null){
                	providerClient.hashCode();
                }
            }
        }
    }



    @Override
    public final List<DndGroupInfo> getGroups() {
        acquireProvider(DndInterceptMsgListContract.contentUri);
        List<DndGroupInfo> list = new ArrayList<DndGroupInfo>();
        Cursor cursor = null;
        try {
            String TYPE = null;
            // Rows come sorted by group type ascending and newest first within a type, and each
            // bucket keeps that order.
            String orderBy = "group_type asc,time desc";
            // A null projection and a null selection read every column of every row.
            cursor = cr.query(DndInterceptMsgListContract.contentUri, null, TYPE, null, orderBy);
            if (cursor != null && cursor.getCount() > 0) {
                List<DndDetailInfo> tone = new ArrayList<DndDetailInfo>();
                List<DndDetailInfo> tfour = new ArrayList<DndDetailInfo>();
                List<DndDetailInfo> ttwo = new ArrayList<DndDetailInfo>();
                List<DndDetailInfo> tthree = new ArrayList<DndDetailInfo>();
                int indexTitle = cursor.getColumnIndex("title");
                int indexContent = cursor.getColumnIndex("content");
                int indexTime = cursor.getColumnIndex("time");
                int indexSmsTag = cursor.getColumnIndex("sms_tag");
                int indexPkg = cursor.getColumnIndex("pkg_name");
                int indexGroupType = cursor.getColumnIndex("group_type");
                int indexCallTag = cursor.getColumnIndex("call_tag");
                int indexNotifyId = cursor.getColumnIndex("notify_id");
                while (cursor.moveToNext()) {
                    String title = cursor.getString(indexTitle);
                    String content = cursor.getString(indexContent);
                    long time = cursor.getLong(indexTime);
                    int smsTag = cursor.getInt(indexSmsTag);
                    String pkg = cursor.getString(indexPkg);
                    int groupType = cursor.getInt(indexGroupType);
                    String callTag = cursor.getString(indexCallTag);
                    String notifyId = cursor.getString(indexNotifyId);

                    DndDetailInfo info = new DndDetailInfo (title, content, time, smsTag, callTag, pkg, groupType, notifyId, null);
                    // Rows whose group_type is not 1 to 4 are still read and logged but go into no
                    // bucket and are dropped.
                    if (groupType == 1) {
                        tone.add(info);
                    } else if (groupType == 4) {
                        tfour.add(info);
                    } else if (groupType == 2) {
                        ttwo.add(info);
                    } else if (groupType == 3) {
                        tthree.add(info);
                    }
                    if (AntiharassLogger.isInfoLogEnabled()) {
                        AntiharassLogger.logDebug("DndMsgDB", "DdnDetailInfo="+info.toString());
                    }
                }
                // Groups are appended in type order 1, 2, 3, 4, only for non-empty buckets and
                // only after the loop ends, so an exception part-way through the cursor leaves the
                // returned list empty.
                DndGroupHelper.addGroupIfNotEmpty(1, tone, list);
                DndGroupHelper.addGroupIfNotEmpty(2, ttwo, list);
                DndGroupHelper.addGroupIfNotEmpty(3, tthree, list);
                DndGroupHelper.addGroupIfNotEmpty(4, tfour, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DndMsgDB", "getDndGroupInfoList: Exception e="+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public final boolean add(DndDetailInfo info) {
        return saveDetail(info);
    }

    /**
     * Success needs a row Uri back from the provider; a null Uri or any exception gives false.
     */
    private boolean insertDetail(DndDetailInfo info) {
        boolean success = false;
        if (info == null) {
            return success;
        }
        acquireProvider(DndInterceptMsgListContract.contentUri);
        Uri uri = null;
        try {
            ContentValues cv = toContentValues(info);
            uri = cr.insert(DndInterceptMsgListContract.contentUri, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri != null) {
            success = true;
        }
        return success;
    }

    /**
     * Decides between insert and update by first querying for an existing row. Type 1 matches on
     * group type and title, types 2 and 4 also match on notify id, and any other type always
     * inserts. On a type 1 match the content field is overwritten with the matching-row count plus
     * one, so one existing row makes the content "2" before the update. The cursor is closed
     * before anything is written.
     */
    private boolean saveDetail(DndDetailInfo info) {
        boolean isUpdate = false;
        acquireProvider(DndInterceptMsgListContract.contentUri);
        Cursor cursor = null;
        try {
            int groupType = info.getGroupType();
            if (groupType == 1) {
                cursor = queryByGroupAndTitle(info);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        isUpdate = true;
                        int itemCount = count + 1;
                        info.setContent(String.valueOf(itemCount));
                    }
                }
            } else if (groupType == 2
                    || groupType == 4) {
                cursor = queryByGroupTitleNotify(info);
                if (cursor != null) {
                    int count = cursor.getCount();
                    if (count > 0) {
                        isUpdate = true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        boolean success = false;
        if (isUpdate) {
            success = updateDetail(info);
        } else {
            success = insertDetail(info);
        }
        AntiharassLogger.logInfo("DND", "保存数据库 success=" + success + " info=" + info.toString());
        return success;
    }

    /**
     * Maps the eight stored columns; getGroups reads back the same column names, so a new column
     * has to be added in both places.
     */
    private static ContentValues toContentValues(DndDetailInfo di) {
        ContentValues cv = new ContentValues(6);
        cv.put("title", di.getTitle());
        cv.put("content", di.getContent());
        cv.put("time", di.getTime());
        cv.put("pkg_name", di.getPkgName());
        cv.put("group_type", di.getGroupType());
        cv.put("sms_tag", di.getSmsTag());
        cv.put("call_tag", di.getCallTag());
        cv.put("notify_id", di.getNotifyId());
        return cv;
    }

    /**
     * Rewrites every column of the rows that match group type, title and notify id, whatever the
     * group type; success means at least one row changed.
     */
    private boolean updateDetail(DndDetailInfo info) {
        boolean success = false;
        int count = 0;
        String[] columns = {
                String.valueOf(info.getGroupType()), info.getTitle(),
                info.getNotifyId()
        };
        String TYPE = "group_type = ? and title = ? and notify_id =?";
        ContentValues cv = toContentValues(info);
        try {
            count = cr.update(DndInterceptMsgListContract.contentUri, cv, TYPE, columns);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count > 0) {
            success = true;
        }
        return success;
    }

    /**
     * Projects only the title column, since the caller uses just the row count; returns null when
     * the query throws.
     */
    private Cursor queryByGroupAndTitle(DndDetailInfo info) {
        Cursor cursor = null;
        String[] columns = { "title" };
        String[] selectionArgs = {
                String.valueOf(info.getGroupType()), info.getTitle()
        };
        String TYPE = "group_type = ? and title = ?";
        try {
            cursor = cr.query(DndInterceptMsgListContract.contentUri, columns, TYPE, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Same as queryByGroupAndTitle but also keyed on notify id; returns null when the query
     * throws.
     */
    private Cursor queryByGroupTitleNotify(DndDetailInfo info) {
        Cursor cursor = null;
        String[] columns = { "title" };
        String[] selectionArgs = {
                String.valueOf(info.getGroupType()), info.getTitle(),
                info.getNotifyId()
        };
        String TYPE = "group_type = ? and title = ? and notify_id =?";
        try {
            cursor = cr.query(DndInterceptMsgListContract.contentUri, columns, TYPE, selectionArgs, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * 删除数据库
     * 注：若在主线程中调用此方法应该执行在asyinc task中
     */
    @Override
    public final void clear() {
        acquireProvider(DndInterceptMsgListContract.contentUri);
        try {
            cr.delete(DndInterceptMsgListContract.contentUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of the item's group type that has the same package, not just the one item;
     * success means at least one row was deleted.
     */
    @Override
    public final boolean remove(DndDetailInfo info) {
        boolean success = false;
        acquireProvider(DndInterceptMsgListContract.contentUri);
        String[] selectionArgs = {
                String.valueOf(info.getGroupType()), info.getPkgName()
        };
        int count = 0;
        String TYPE = "group_type = ? and pkg_name =?";
        try {
            count = cr.delete(DndInterceptMsgListContract.contentUri, TYPE, selectionArgs);
            AntiharassLogger.logInfo("DND", "DndMsgDB delDndMsg count=" + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count > 0) {
            success = true;
        }
        return success;
    }

}
