/*
 * Stores and reads the family-protection data through the application's ContentResolver, over four
 * content URIs: members the current user protects, guardians who protect the user, intercepted
 * messages tied to a guardian and a family, and plain fraud-message strings. One lazily created
 * shared instance holds the resolver, and every method uses it. Each list read queries, copies
 * cursor rows into model objects, and returns whatever was collected, swallowing exceptions. Each
 * write returns a boolean instead of throwing. The add methods first run a lookup and skip the
 * insert when a match exists; the async methods start a new thread running a loader given this
 * manager and the callback.
 */
package blocker.ks.cm.antivirus.family.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.util.DbUtils;
import blocker.ks.cm.antivirus.family.model.FamilyInfo;
import blocker.ks.cm.antivirus.family.model.GuardianInfo;
import blocker.ks.cm.antivirus.family.model.InterceptMessage;
import blocker.ks.cm.antivirus.provider.FamilyContract;
import blocker.ks.cm.antivirus.provider.FamilyFraudInfoContract;
import blocker.ks.cm.antivirus.provider.FraudMsgOfGuardianContract;
import blocker.ks.cm.antivirus.provider.GuardianContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮人模式数据管理类
 */
public class FamilyDataManager {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object
     * written by another thread, which double-checked locking needs.
     */
    private static volatile FamilyDataManager instance = null;
    /**
     * Taken once from the application context; shared by every query, insert, update and delete
     * below.
     */
    private ContentResolver resolver;
    /**
     * Used by both the member and guardian list queries, so both tables must have a bind_timestamp
     * column; rows come back newest binding first.
     */
    private String memberSortOrder = "bind_timestamp DESC";

    /**
     * Private so getInstance is the only way in; it needs AntiharassApplication.getContext() to be
     * non-null the first time an instance is requested.
     */
    private FamilyDataManager() {
        resolver = AntiharassApplication.getContext().getContentResolver();
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static FamilyDataManager getInstance() {
        if (null == instance) {
            synchronized (FamilyDataManager.class) {
                if (null == instance) {
                    instance = new FamilyDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * “我防护的人”成员管理
     */
    public final void addMemberAsync(String currentUserId, FamilyListCallback callback) {
        // Each call starts a fresh, unpooled thread. What the loader does with the manager, the
        // user id and the callback is up to MembersLoader.
        new Thread(new MembersLoader(this, currentUserId, callback)).start();
    }

    /**
     * 根据当前用户ID获取与之相关联的“我防护的人”列表
     */
    public final List<FamilyInfo> getMembers(String currentUserId) {
        // Stays empty when there are no rows, the cursor is null, or the query throws, so callers
        // cannot tell a failure from an empty list.
        List<FamilyInfo> resultList = new ArrayList<FamilyInfo>();

        Cursor cursor = null;
        try {
            // A null projection returns all columns. The user id is bound to the placeholder
            // rather than joined into the selection text.
            cursor = resolver.query(FamilyContract.contentUri, null,
                    "current_user_id = ? ",
                    new String[] { currentUserId }, memberSortOrder);

            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    FamilyInfo familyInfo = new FamilyInfo();

                    // This value is replaced below by the row's current_user_id, which equals it
                    // because the query filters on that column.
                    familyInfo.setBindCode(currentUserId);
                    // The server_id column is read into type and intercept_count into role.
                    // toValues writes them back the same way, so a read followed by an update
                    // round-trips them unchanged.
                    familyInfo.setType(cursor.getInt(cursor
                            .getColumnIndex("server_id")));
                    familyInfo
                            .setBindTime(cursor.getLong(cursor
                                    .getColumnIndex("bind_timestamp")));
                    familyInfo.setRole(cursor.getInt(cursor
                            .getColumnIndex("intercept_count")));

                    familyInfo.setBindCode(cursor.getString(cursor
                            .getColumnIndex("current_user_id")));
                    familyInfo.setFamilyNickname(cursor.getString(cursor
                            .getColumnIndex("family_nickname")));
                    familyInfo.setFamilyId(cursor.getString(cursor
                            .getColumnIndex("family_id")));

                    // If a getColumnIndex lookup finds no column it returns -1, and the getter
                    // then throws. The catch below then ends the loop, returning only the rows
                    // added so far.
                    resultList.add(familyInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the cursor is released even
            // when mapping fails partway.
            DbUtils.closeCursor(cursor);
        }

        return resultList;
    }

    /**
     * 向“我防护的人”列表中添加成员
     */
    public final boolean addMember(FamilyInfo familyInfo) {
        // Starts true, so a member that already exists counts as success and nothing is inserted.
        boolean addSucceed = true;

        try {
            // The lookup and the insert are separate resolver calls keyed on current_user_id plus
            // family_id.
            if (!hasMember(familyInfo)) {
                Uri uri = resolver.insert(FamilyContract.contentUri,
                        toValues(familyInfo));
                // ContentResolver.insert returns null when the provider did not create a row,
                // which is the only non-exception failure reported here.
                if (null == uri) {
                    addSucceed = false;
                }
            }
        } catch (Exception e) {
            addSucceed = false;
            e.printStackTrace();
        }

        return addSucceed;
    }

    /**
     * “我防护的人”列表里是否已存在相同的成员
     */
    private boolean hasMember(FamilyInfo familyInfo) {
        boolean hasSameMember = false;

        Cursor cursor = null;
        try {
            // The family id is turned into a string by concatenation, so a null id is matched as
            // the literal text "null".
            cursor = resolver.query(FamilyContract.contentUri, null,
                    "current_user_id=? AND family_id=?",
                    new String[] { familyInfo.getBindCode(),
                            familyInfo.getFamilyId() + "" }, null);
            if (null != cursor && cursor.getCount() > 0) {
                hasSameMember = true;
            }
        } catch (Exception e) {
            // A failed lookup reports "no match", so addMember goes on to attempt the insert.
            hasSameMember = false;
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return hasSameMember;
    }

    /**
     * 修改“我防护的人”列表中指定成员的昵称
     */
    public final boolean updateMemberNickname(String currentUserId,
            String familyId, String familyNickname) {
        // The arguments are currentUserId then familyId, in the same order as the selection
        // placeholders.
        boolean updateSucceed = true;
        try {
            ContentValues values = new ContentValues();
            values.put("family_nickname", familyNickname);
            int updateItemCount = resolver.update(
                    FamilyContract.contentUri, values,
                    "current_user_id=? AND family_id=?",
                    new String[] { currentUserId, familyId });
            // Zero rows means no member matched the user and family pair; this also returns false,
            // even though nothing threw.
            if (updateItemCount <= 0) {
                updateSucceed = false;
            }
        } catch (Exception e) {
            updateSucceed = false;
            e.printStackTrace();
        }

        return updateSucceed;
    }

    /**
     * 修改“我防护的人”列表中指定成员
     */
    public final boolean updateMember(FamilyInfo familyInfo) {
        boolean updateSucceed = true;

        try {
            // toValues rewrites every column, including the two key columns, with the same values
            // used in the selection, so the key of the row does not change.
            int updateItemCount = resolver.update(
                    FamilyContract.contentUri, toValues(familyInfo),
                    "current_user_id=? AND family_id=?",
                    new String[] { familyInfo.getBindCode(),
                            familyInfo.getFamilyId() + "" });
            if (updateItemCount <= 0) {
                updateSucceed = false;
            }
        } catch (Exception e) {
            updateSucceed = false;
            e.printStackTrace();
        }

        return updateSucceed;
    }

    /**
     * 从“我防护的人”列表中移除指定成员
     */
    public final boolean removeMember(FamilyInfo familyInfo) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            // Removes the rows matching both the user id and the family id; a pair that is not
            // stored yields zero and so false.
            deleteItemCount = resolver.delete(FamilyContract.contentUri,
                    "current_user_id=? AND family_id=?",
                    new String[] { familyInfo.getBindCode(),
                            familyInfo.getFamilyId() + "" });
            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    /**
     * Deletes every member of one user. It returns false when that user had no members, even
     * though nothing went wrong.
     */
    public final boolean removeMembersByUser(String currentUserId) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            deleteItemCount = resolver.delete(FamilyContract.contentUri,
                    "current_user_id=?",
                    new String[] { currentUserId });
            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    /**
     * Builds the full row for the member table, pairing type with server_id and role with
     * intercept_count, the same pairing getMembers reads back.
     */
    private static ContentValues toValues(FamilyInfo familyInfo) {
        ContentValues values = new ContentValues();

        values.put("server_id", familyInfo.getType());
        values.put("bind_timestamp",
                familyInfo.getBindTime());
        values.put("intercept_count",
                familyInfo.getRole());

        values.put("current_user_id",
                familyInfo.getBindCode());
        values.put("family_id", familyInfo.getFamilyId());
        values.put("family_nickname",
                familyInfo.getFamilyNickname());

        return values;
    }

    /**
     * “帮我防护的人”成员管理
     */
    public final void loadGuardiansAsync(String currentUserId, GuardianListCallback callback) {
        // Same pattern as addMemberAsync: a new thread per call runs GuardiansLoader with this
        // manager, the id and the callback.
        new Thread(new GuardiansLoader(this, currentUserId, callback)).start();
    }

    /**
     * 根据当前用户ID获取与之相关联的“帮我防护的人”列表
     */
    public final List<GuardianInfo> getGuardians(String currentUserId) {
        // Mirrors getMembers on the guardian table and uses the same bind_timestamp DESC order. An
        // empty list covers no rows, a null cursor and any exception.
        List<GuardianInfo> resultList = new ArrayList<GuardianInfo>();

        Cursor cursor = null;
        try {
            cursor = resolver.query(GuardianContract.contentUri,
                    null, "current_user_id = ? ",
                    new String[] { currentUserId }, memberSortOrder);

            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    GuardianInfo guardianInfo = new GuardianInfo();

                    // The bind code comes only from the parameter here, which the selection
                    // guarantees matches the row's current_user_id.
                    guardianInfo.setBindCode(currentUserId);
                    // Same column mapping as members: server_id goes into type and intercept_count
                    // into role.
                    guardianInfo.setType(cursor.getInt(cursor
                            .getColumnIndex("server_id")));
                    guardianInfo.setRole(cursor.getInt(cursor
                            .getColumnIndex("intercept_count")));
                    guardianInfo.setBindTime(cursor.getLong(cursor
                            .getColumnIndex("bind_timestamp")));

                    guardianInfo.setGuardianId(cursor.getString(cursor
                            .getColumnIndex("guardian_id")));
                    guardianInfo.setGuardianNickname(cursor.getString(cursor
                            .getColumnIndex("guardian_nickname")));

                    resultList.add(guardianInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return resultList;
    }

    /**
     * 向“帮我防护的人”列表中添加成员
     */
    public final boolean addGuardian(GuardianInfo guardianInfo) {
        // True by default, so an existing guardian is reported as added without a second insert.
        boolean addSucceed = true;

        try {
            // Duplicates are keyed on current_user_id plus guardian_id.
            if (!hasGuardian(guardianInfo)) {
                Uri uri = resolver.insert(GuardianContract.contentUri, toValues(guardianInfo));
                if (null == uri) {
                    addSucceed = false;
                }
            }
        } catch (Exception e) {
            addSucceed = false;
            e.printStackTrace();
        }

        return addSucceed;
    }

    /**
     * “帮我防护的人”列表里是否已存在相同的成员
     */
    private boolean hasGuardian(GuardianInfo guardianInfo) {
        boolean hasSameMember = false;

        Cursor cursor = null;
        try {
            // A null guardian id is concatenated into the text "null" before it is bound.
            cursor = resolver.query(GuardianContract.contentUri,
                    null,
                    "current_user_id=? AND guardian_id=?",
                    new String[] { guardianInfo.getBindCode(), guardianInfo.getGuardianId() + "" }, null);

            if (cursor != null && cursor.getCount() > 0) {
                hasSameMember = true;
            }
        } catch (Exception e) {
            hasSameMember = false;
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return hasSameMember;
    }

    /**
     * 修改“帮我防护的人”列表中指定成员的昵称
     */
    public final boolean updateGuardianNickname(String guardianId, String currentUserId, String guardianNickname) {
        // Unlike updateMemberNickname, this method takes the guardian id first and the user id
        // second. The array below swaps them back to match the selection order, so callers must
        // keep the parameter order straight.
        boolean updateSucceed = true;
        try {
            ContentValues values = new ContentValues();
            values.put("guardian_nickname", guardianNickname);
            int updateItemCount = resolver.update(GuardianContract.contentUri,
                    values,
                    "current_user_id=? AND guardian_id=?",
                    new String[] { currentUserId, guardianId });
            // Zero rows changed means the user and guardian pair was not found.
            if (updateItemCount <= 0) {
                updateSucceed = false;
            }
        } catch (Exception e) {
            updateSucceed = false;
            e.printStackTrace();
        }

        return updateSucceed;
    }

    /**
     * 修改“帮我防护的人”列表中指定成员
     */
    public final boolean updateGuardian(GuardianInfo guardianInfo) {
        boolean updateSucceed = true;

        try {
            // Writes every column from toValues(GuardianInfo) to the row matched by the same user
            // and guardian ids.
            int updateItemCount = resolver.update(GuardianContract.contentUri,
                    toValues(guardianInfo),
                    "current_user_id=? AND guardian_id=?",
                    new String[] { guardianInfo.getBindCode(), guardianInfo.getGuardianId() + "" });
            if (updateItemCount <= 0) {
                updateSucceed = false;
            }
        } catch (Exception e) {
            updateSucceed = false;
            e.printStackTrace();
        }

        return updateSucceed;
    }

    /**
     * 从“帮我防护的人”列表中移除指定成员
     */
    public final boolean removeGuardian(GuardianInfo guardianInfo) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            // Deletes only the row for this user and guardian pair; zero deleted rows give false.
            deleteItemCount = resolver.delete(GuardianContract.contentUri,
                    "current_user_id=? AND guardian_id=?",
                    new String[] { guardianInfo.getBindCode(), guardianInfo.getGuardianId() + "" });

            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    /**
     * 删除指定用户的所有帮我做防护的人信息
     */
    public final boolean removeGuardiansByUser(String userId) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            // Clears every guardian of the given user; a user with none yields false.
            deleteItemCount = resolver.delete(GuardianContract.contentUri,
                    "current_user_id=?",
                    new String[] { userId });

            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    /**
     * Overload chosen by argument type. It maps the GuardianInfo fields onto the guardian table
     * with the same type/server_id and role/intercept_count pairing that getGuardians reads.
     */
    private static ContentValues toValues(GuardianInfo guardianInfo) {
        ContentValues values = new ContentValues();

        values.put("server_id", guardianInfo.getType());
        values.put("intercept_count", guardianInfo.getRole());
        values.put("bind_timestamp", guardianInfo.getBindTime());

        values.put("current_user_id", guardianInfo.getBindCode());
        values.put("guardian_id", guardianInfo.getGuardianId());
        values.put("guardian_nickname", guardianInfo.getGuardianNickname());

        return values;
    }

    /**
     * 加载“帮我防护的人”拦截消息列表
     */
    public final void loadMessagesAsync(String guardianId, String familyId,
            MemberListCallback callback) {
        // Starts a new thread running MessagesLoader with both ids and the callback.
        new Thread(new MessagesLoader(this, guardianId, familyId, callback))
                .start();
    }

    /**
     * 获取指定的“帮我防护的人”拦截消息列表
     */
    public final List<InterceptMessage> getMessages(String guardianId, String familyId) {
        // Empty when nothing matches or the query throws.
        List<InterceptMessage> resultList = new ArrayList<InterceptMessage>();

        Cursor cursor = null;
        try {
            // Filters on both guardian and family, and sorts by server_timestamp, newest first.
            cursor = resolver.query(FraudMsgOfGuardianContract.contentUri, null,
                    "guardian_id=? AND family_id=?",
                    new String[] { guardianId, familyId }, "server_timestamp DESC");

            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    InterceptMessage interceptMessage = new InterceptMessage();
                    // The guardian id is stored in messageBody. addMessage writes messageBody to
                    // guardian_id and removeMessage reads it back, so that field carries the
                    // guardian id throughout.
                    interceptMessage.setMessageBody(guardianId);
                    // server_id goes into messageType, the field hasMessage uses to detect
                    // duplicates.
                    interceptMessage.setMessageType(cursor.getInt(cursor
                            .getColumnIndex("server_id")));
                    interceptMessage.setMessageTime(cursor.getLong(cursor
                            .getColumnIndex("server_timestamp")));
                    // The msg_timestamp column is kept separately from server_timestamp; only
                    // server_timestamp decides the list order.
                    interceptMessage.setMsgTimeStamp(cursor.getLong(cursor
                            .getColumnIndex("msg_timestamp")));
                    interceptMessage.setFamilyId(cursor.getString(cursor
                            .getColumnIndex("family_id")));
                    interceptMessage.setMsgType(cursor.getInt(cursor
                            .getColumnIndex("msg_type")));
                    interceptMessage.setSmsAddress(cursor.getString(cursor
                            .getColumnIndex("sms_address")));
                    interceptMessage.setSmsBody(cursor.getString(cursor
                            .getColumnIndex("sms_body")));
                    interceptMessage.setImsTitle(cursor.getString(cursor
                            .getColumnIndex("ims_title")));
                    interceptMessage.setImsContent(cursor.getString(cursor
                            .getColumnIndex("ims_content")));
                    interceptMessage.setImsUrl(cursor.getString(cursor
                            .getColumnIndex("ims_url")));
                    interceptMessage.setImsMarkInfo(cursor.getString(cursor
                            .getColumnIndex("ims_mark_info")));
                    interceptMessage.setPhoneNumber(cursor.getString(cursor
                            .getColumnIndex("phone_number")));
                    // phone_marked_count is read as an int into phoneMarkCount; the other phone
                    // and ims fields are plain strings.
                    interceptMessage.setPhoneMarkCount(cursor.getInt(cursor
                            .getColumnIndex("phone_marked_count")));
                    interceptMessage.setPhoneLocation(cursor.getString(cursor
                            .getColumnIndex("phone_location")));

                    resultList.add(interceptMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return resultList;
    }

    /**
     * 保存防护人拦截消息（已存在相同消息时不重复添加）
     *
     */
    public final boolean addMessage(InterceptMessage message) {
        // True by default, so a message whose server id is already stored is treated as saved.
        boolean requestSucceed = true;
        try {
            if (!hasMessage(message)) {
                ContentValues contentValues = new ContentValues();
                // Each field is written to the same column getMessages reads it from, with
                // messageBody going to guardian_id.
                contentValues.put("guardian_id", message.getMessageBody());
                contentValues.put("server_id", message.getMessageType());
                contentValues.put("server_timestamp", message.getMessageTime());
                contentValues.put("msg_timestamp", message.getMsgTimeStamp());
                contentValues.put("family_id", message.getFamilyId());
                contentValues.put("msg_type", message.getMsgType());

                contentValues.put("sms_address", message.getSmsAddress());
                contentValues.put("sms_body", message.getSmsBody());

                contentValues.put("ims_title", message.getImsTitle());
                contentValues.put("ims_content", message.getImsContent());
                contentValues.put("ims_url", message.getImsUrl());
                contentValues.put("ims_mark_info", message.getImsMarkInfo());

                contentValues.put("phone_number", message.getPhoneNumber());
                contentValues.put("phone_marked_count", message.getPhoneMarkCount());
                contentValues.put("phone_location", message.getPhoneLocation());

                // A null Uri from the provider is the only non-exception way this returns false.
                Uri uri = resolver.insert(
                        FraudMsgOfGuardianContract.contentUri,
                        contentValues);
                if (null == uri) {
                    requestSucceed = false;
                }
            }
        } catch (Exception e) {
            requestSucceed = false;
            e.printStackTrace();
        }

        return requestSucceed;
    }

    /**
     * 数据库是否已保存相同的防护人拦截消息
     *
     */
    private boolean hasMessage(InterceptMessage interceptMessage) {
        boolean hasSame = false;
        Cursor cursor = null;
        try {
            // Duplicates are found by server_id alone, across all guardians and families. Example:
            // if a row with server_id 42 exists for guardian A, adding a message with messageType
            // 42 for guardian B inserts nothing and returns true.
            cursor = resolver.query(FraudMsgOfGuardianContract.contentUri,
                    null, "server_id=?",
                    new String[] { interceptMessage.getMessageType() + "" },
                    null);
            if (null != cursor && cursor.getCount() > 0) {
                hasSame = true;
            }
        } catch (Exception e) {
            // A failed lookup counts as "not stored", so addMessage proceeds to insert.
            hasSame = false;
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return hasSame;
    }

    /**
     * 删除相应的防护人拦截消息
     *
     */
    public final boolean removeMessage(InterceptMessage interceptMessage) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            // The selection uses only guardian_id and family_id, so this deletes every stored
            // message of that pair, not just the one passed. Example: with three messages for
            // guardian A and family F, passing any one of them removes all three.
            deleteItemCount = resolver.delete(FraudMsgOfGuardianContract.contentUri,
                    "guardian_id=? AND family_id=?",
                    new String[] { interceptMessage.getMessageBody(),
                            interceptMessage.getFamilyId() });
            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    /**
     * Starts a new thread running FraudMessagesLoader with this manager and the callback; no other
     * arguments reach it.
     */
    public final void deleteMessageAsync(StringListCallback callback) {
        new Thread(new FraudMessagesLoader(this, callback)).start();
    }

    /**
     * Returns the fraud_msg_info text of every row, or an empty list when there are none or the
     * query throws.
     */
    public final List<String> getFraudMessages() {
        List<String> messages = new ArrayList<String>();

        Cursor cursor = null;
        try {
            // No selection and no sort order, so every row comes back in whatever order the
            // provider gives.
            cursor = resolver.query(FamilyFraudInfoContract.contentUri,
                    null, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getString returns null for a null column value, so the list can hold null
                    // entries.
                    messages.add(cursor.getString(cursor
                            .getColumnIndex("fraud_msg_info")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return messages;
    }

    public final boolean removeFraudMessage(String message) {
        boolean removeSucceed = true;
        int deleteItemCount = 0;

        try {
            // Matches on exact text, so every row with identical content is deleted in one call;
            // zero matches give false.
            deleteItemCount = resolver.delete(
                    FamilyFraudInfoContract.contentUri,
                    "fraud_msg_info=?",
                    new String[] { message });
            if (deleteItemCount <= 0) {
                removeSucceed = false;
            }
        } catch (Exception e) {
            removeSucceed = false;
            e.printStackTrace();
        }

        return removeSucceed;
    }

    public final boolean addFraudMessage(String message) {
        // True by default, so text that is already stored counts as success.
        boolean addSucceed = true;

        try {
            // Deduplicates on the exact message text via hasFraudMessage before inserting a
            // single-column row.
            if (!hasFraudMessage(message)) {
                ContentValues values = new ContentValues();
                values.put("fraud_msg_info", message);
                Uri uri = resolver.insert(
                        FamilyFraudInfoContract.contentUri,
                        values);
                if (null == uri) {
                    addSucceed = false;
                }
            }
        } catch (Exception e) {
            addSucceed = false;
            e.printStackTrace();
        }

        return addSucceed;
    }

    private boolean hasFraudMessage(String message) {
        boolean hasSameMember = false;

        Cursor cursor = null;
        try {
            // Exact string match on fraud_msg_info. Any row found means the text is already
            // stored.
            cursor = resolver.query(
                    FamilyFraudInfoContract.contentUri, null,
                    "fraud_msg_info=?", new String[] { message }, null);
            if (null != cursor && cursor.getCount() > 0) {
                hasSameMember = true;
            }
        } catch (Exception e) {
            // Exceptions report "not present", so addFraudMessage will then try the insert.
            hasSameMember = false;
            e.printStackTrace();
        } finally {
            DbUtils.closeCursor(cursor);
        }

        return hasSameMember;
    }
}
