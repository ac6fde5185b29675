/*
 * Stores and reads the app's local SQLite data: the signed-in account, the user profile kept as a
 * JSON string, server-provided action entries, and two sets of chat storage (older session and
 * message tables, and TIM conversation and message tables). It also has routines that copy rows
 * from the older tables into the newer ones. Every method works through one writable database
 * opened in the constructor, normally reached through the lazily created getInstance singleton.
 * Many chat queries and updates are limited to MyViewTool.getAccount().userId, so the account must
 * be stored before chat rows are written or read. Account and user writes also refresh the static
 * caches CommUtil.ACCOUNTDOMAIN and CommUtil.USERDOMAIN, and conversation writes recompute unread
 * counts from the message table.
 */
package com.torsavel.postop.doctor.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.exception.LogStoreHelper;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.txim.model.MessageFactory;
import com.torsavel.postop.doctor.android.txim.model.NomalConversation;
import com.torsavel.postop.doctor.android.txim.model.OldMessageToNewMessage;
import com.torsavel.postop.doctor.android.txim.model.TXChatMessageDomain;
import com.torsavel.postop.doctor.android.txim.model.TXImageDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 公共访问SQLite数据层
 */
public class CommDBDAO {
    /**
     * Holds the application context taken from the constructor argument, not the caller's own
     * context, so a DAO kept in the static singleton does not hold on to an Activity.
     */
    Context context;
    /**
     * Shared helper that owns the schema and supplies the table names and create statement used
     * throughout this class.
     */
    DatabaseHelper DBHelper;
    /**
     * Opened once in the constructor and reused by every method; nothing in this class closes it
     * or opens another connection.
     */
    SQLiteDatabase dbInstance = null;
    /**
     * Lazily created by getInstance and then shared for the life of the process.
     */
    private static CommDBDAO instance = null;

    /**
     * Opens the writable database at construction time, so the first call to getWritableDatabase
     * (and any schema creation or upgrade the helper runs then) happens here rather than inside a
     * later query. The constructor is public, so a second DAO made this way shares the same helper
     * but keeps its own database reference.
     */
    public CommDBDAO(Context c) {
        this.context = c.getApplicationContext();
        this.DBHelper = DatabaseHelper.getInstance();
        this.dbInstance = this.DBHelper.getWritableDatabase();
    }

    /**
     * Synchronized so two threads that both find instance null cannot each build a DAO; only the
     * first caller constructs it, using GoGoApp's application context.
     */
    public synchronized static CommDBDAO getInstance() {
        if ((null == instance)) {
            instance = new CommDBDAO(GoGoApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * 修改用户信息
     *
     * @param account
     * @return
     */
    public long setAccount(AccountDomain account) {
        // Writes token and userId only when the token is non-empty; with an empty or null token
        // the ContentValues stay empty and the method returns 0 without touching the database or
        // the cache.
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(account.token)) {
            values.put("token", account.token);
            values.put("userId", account.userId);
            // The static cache is updated before the database write, so it holds the new account
            // even if the update below matches no rows.
            CommUtil.ACCOUNTDOMAIN = account;
        }
        if (values.size() == 0) {
            return 0;
        }
        // The update has no where clause, so it rewrites every row of the account table; if the
        // table holds no rows nothing is saved and the result is 0.
        return this.dbInstance.update(DatabaseHelper.ACCOUNT_TABLE_NAME, values, null, null);
    }

    /**
     * 注销操作需要清除用户信息
     *
     * @return
     */
    public long delAccount() {
        // Logout blanks token and userId instead of deleting the row, so the row remains in place
        // for the next setAccount update to overwrite.
        ContentValues values = new ContentValues();
        values.put("token", "");
        values.put("userId", "");
        // Clears the in-memory account at the same time, so code reading CommUtil.ACCOUNTDOMAIN
        // sees the logout even before the database write finishes.
        CommUtil.ACCOUNTDOMAIN = null;

        return this.dbInstance.update(DatabaseHelper.ACCOUNT_TABLE_NAME, values, null, null);
    }

    /**
     * 获取SQLite中保存的用户信息
     *
     * @return
     */
    public AccountDomain getAccount() {
        // Reads only the first row of the account table and returns a new empty AccountDomain when
        // the table is empty or the cursor is null, so callers always receive a non-null object.
        AccountDomain account = null;
        Cursor cursor = this.dbInstance.query(DatabaseHelper.ACCOUNT_TABLE_NAME, new String[]{
                        "token", "userId"}, null,
                null, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                String token = cursor.getString(0);
                int userId = cursor.getInt(1);
                account = new AccountDomain(token, userId);
            }
            cursor.close();
        }
        return (null == account) ? new AccountDomain() : account;
    }

    /**
     * 新增用户信息
     *
     * @param userDomain
     * @return
     */
    public long insertUser(UserDomain userDomain) {
        // Returns -1 without touching storage when the domain or its nested user is null;
        // otherwise deletes every stored user row first so the table keeps a single profile.
        long result = -1;
        if ((userDomain == null)||(userDomain.user==null)) {
            return result;
        }else{
            // delUserDomain also sets CommUtil.USERDOMAIN to null; the cache is filled again just
            // before the insert below.
            delUserDomain();
        }

        ContentValues values = new ContentValues();
        values.put("userId", userDomain.user.id);
        // The whole UserDomain is stored as one JSON string, and getUserDomain rebuilds it from
        // that string; only userId is kept as its own column.
        String json_str = GsonUtil.toJson(userDomain);
        values.put("json_str", json_str);

        CommUtil.USERDOMAIN = userDomain;
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the cache set
        // above is not rolled back in that case.
        result = this.dbInstance.insert(DatabaseHelper.USER_TABLE_NAME, null, values);

        return result;
    }

    /**
     * 更新用户信息
     *
     * @param userDomain
     * @return
     */
    public long setUser(UserDomain userDomain) {
        // Rewrites the JSON of every row in the user table; unlike insertUser it deletes nothing
        // and adds no row, so after delUserDomain this returns 0 and only the in-memory cache
        // holds the profile.
        long result = -1;
        if (userDomain == null) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("userId", userDomain.user.id);
        String json_str = GsonUtil.toJson(userDomain);
        values.put("json_str", json_str);

        CommUtil.USERDOMAIN = userDomain;
        result = this.dbInstance.update(DatabaseHelper.USER_TABLE_NAME, values, null, null);

        return result;
    }

    /**
     * 更新医生安心值
     *
     * @param reassureCount
     * @return
     */
    public long setUserPoint(int reassureCount) {
        // Read-modify-write: loads the stored profile, changes reassureCount, then re-serialises
        // the whole object, so it needs a stored user with a non-zero userId and readable JSON,
        // because getUserDomain returns null otherwise.
        UserDomain domain = getUserDomain();
        domain.user.reassureCount = reassureCount;

        ContentValues values = new ContentValues();
        values.put("userId", domain.user.id);
        String json_str = GsonUtil.toJson(domain);
        values.put("json_str", json_str);

        CommUtil.USERDOMAIN = domain;

        // If the main tab activity is currently tracked by the activity manager, its profile
        // fragment is flagged to reload both its data and the user, so the new count is shown on
        // its next refresh; when the activity is absent only storage and cache change.
        MainTabActivity main = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
        if (null != main) {
            main.getProfileFragment().needRefresh = true;
            main.getProfileFragment().needRefreshUser = true;
        }

        // Like setUser, this update has no where clause and rewrites every user row.
        return this.dbInstance.update(DatabaseHelper.USER_TABLE_NAME, values, null, null);
    }

    /**
     * 更新用户云通讯信息
     *
     * @param yuntongxunDomain
     * @return
     */
    public long setUserCound(YuntongxunDomain yuntongxunDomain) {
        // Same read-modify-write as setUserPoint, replacing only the nested yuntongxun object; it
        // does not flag the profile fragment for refresh.
        UserDomain domain = getUserDomain();
        domain.user.yuntongxun = yuntongxunDomain;

        ContentValues values = new ContentValues();
        values.put("userId", domain.user.id);
        String json_str = GsonUtil.toJson(domain);
        values.put("json_str", json_str);

        CommUtil.USERDOMAIN = domain;

        return this.dbInstance.update(DatabaseHelper.USER_TABLE_NAME, values, null, null);
    }

    /**
     * 获取SQLite中保存的用户信息
     *
     * @return
     */
    public UserDomain getUserDomain() {
        // Rebuilds the profile from the first row's JSON. It returns null when the table is empty,
        // when the stored userId is 0, when the JSON is empty, or when parsing throws.
        UserDomain userDomain = null;
        Cursor cursor = this.dbInstance.query(DatabaseHelper.USER_TABLE_NAME, new String[]{
                        "userId", "json_str"}, null,
                null, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int userId = cursor.getInt(0);
                String json_str = cursor.getString(1);
                if (userId == 0) {
                    // The early return would skip the close further down, so the cursor is closed
                    // here first.
                    cursor.close();
                    return null;
                }
                try {
                    if (!TextUtils.isEmpty(json_str)) {
                        userDomain = GsonUtil.toDomain(json_str, UserDomain.class);
                    }
                } catch (Exception e) {
                    // A parse failure is printed and swallowed, so userDomain stays null and the
                    // caller gets null instead of an exception.
                    e.printStackTrace();
                }
            }
            cursor.close();
        }

        return userDomain;
    }

    /**
     * 删除用户信息
     *
     * @return
     */
    public long delUserDomain() {
        // Clears the cache and deletes every user row; the return value is the number of rows
        // removed.
        CommUtil.USERDOMAIN = null;
        return this.dbInstance.delete(DatabaseHelper.USER_TABLE_NAME, null, null);
    }

    /**
     * 更新医生操作动作信息
     *
     * @param domains
     * @return
     */
    public long setActionDomainList(List<ActionDomain> domains) {
        // Inserts all actions inside one transaction. The result adds up insert return values,
        // which are row ids, not a count: rows receiving ids 4 and 5 give 9, and each failed
        // insert adds -1. A null list returns 0 with no transaction.
        long result = 0;
        if (domains != null) {
            // Wrapping the loop in one transaction commits every insert at once instead of one
            // commit per row.
            this.dbInstance.beginTransaction();
            for (ActionDomain domain : domains) {
                result += insertActionDomain(domain);
            }
            this.dbInstance.setTransactionSuccessful();
            this.dbInstance.endTransaction();
        }
        return result;
    }

    /**
     * 更新医生操作动作信息
     *
     * @param domain
     * @return
     */
    public long insertActionDomain(ActionDomain domain) {
        // The text field is written to the column "_text"; getActionDomains and
        // getActionDomainByRel read it back from that column name.
        ContentValues values = new ContentValues();
        values.put("rel", domain.rel);
        values.put("href", domain.href);
        values.put("_text", domain.text);
        values.put("method", domain.method);
        values.put("params", domain.params);
        return this.dbInstance.insert(DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, null, values);
    }

    /**
     * 删除医生操作动作信息（重建表）
     */
    public void delActionDomain() {
        // Empties the table by dropping it and running the helper's create statement again; the
        // drop must come first or the create would meet an existing table.
        this.dbInstance.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.PUBLIC_ACTION_TABLE_NAME);
        this.dbInstance.execSQL(DatabaseHelper.CREATE_PUBLIC_ACTION_TABLE);
    }

    /**
     * 获取SQLite中保存的医生操作动作域信息
     *
     * @return
     */
    public List<ActionDomain> getActionDomains() {
        // Returns every stored action in the order the cursor yields them, or an empty list when
        // there are none.
        List<ActionDomain> list = new ArrayList<ActionDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[]{
                        "rel", "href", "_text", "method",
                        "params"}, null,
                null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String rel = cursor.getString(0);
                String href = cursor.getString(1);
                String text = cursor.getString(2);
                String method = cursor.getString(3);
                String params = cursor.getString(4);
                ActionDomain actionDomain = new ActionDomain(rel, href, text, method, params);
                list.add(actionDomain);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 获取SQLite中保存的医生操作动作域信息
     *
     * @return
     */
    public ActionDomain getActionDomainByRel(String rel) {
        // Returns the first row whose rel matches, or null when none does. String.valueOf turns a
        // null rel into the text "null", so a null argument searches for that literal.
        ActionDomain actionDomain = null;
        Cursor cursor = this.dbInstance.query(DatabaseHelper.PUBLIC_ACTION_TABLE_NAME, new String[]{
                        "href", "_text", "method",
                        "params"}, "rel = ?",
                new String[]{String.valueOf(rel)}, null, null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                String href = cursor.getString(0);
                String text = cursor.getString(1);
                String method = cursor.getString(2);
                String params = cursor.getString(3);
                // The returned object reuses the rel argument, since only the other four columns
                // are selected.
                actionDomain = new ActionDomain(rel, href, text, method, params);
            }
            cursor.close();
        }
        return actionDomain;
    }

    /**
     * 新增聊天记录信息
     *
     * @param
     * @return
     */
    public long insterChatMsgList(List<ChatMessageDomain> chatMessageDomates) {
        // Same pattern as setActionDomainList: one transaction, and the result is a sum of row ids
        // (or -1 per failed insert), not a row count.
        long result = 0;
        if (chatMessageDomates != null) {
            this.dbInstance.beginTransaction();
            for (ChatMessageDomain domain : chatMessageDomates) {
                result += insertChatMsgDomain(domain);
            }
            this.dbInstance.setTransactionSuccessful();
            this.dbInstance.endTransaction();
        }
        return result;
    }

    /**
     * 新增聊天记录信息
     *
     * @param domain
     * @return
     */
    public long insertChatMsgDomain(ChatMessageDomain domain) {
        // A non-positive UserId on the message is replaced by the signed-in account's id, so rows
        // are tied to the user who stored them; the read methods below filter on that column.
        ContentValues values = new ContentValues();
        if (domain.UserId > 0) {
            values.put("UserId", domain.UserId);
        } else {
            values.put("UserId", MyViewTool.getAccount().userId);
        }
        values.put("MessageId", domain.MessageId);
        values.put("SessionId", domain.SessionId);
        values.put("CreateDate", domain.CreateDate);
        values.put("ReceiveDate", domain.ReceiveDate);
        values.put("Sender", domain.Sender);
        values.put("Receiver", domain.Receiver);
        values.put("Text", domain.Text);
        values.put("UserData", domain.UserData);
        values.put("FileUrl", domain.FileUrl);
        values.put("FilePath", domain.FilePath);
        values.put("FileIsDownload", domain.FileIsDownload);
        values.put("BoxType", domain.BoxType);
        values.put("SendStatus", domain.SendStatus);
        values.put("MessageType", domain.MessageType);
        values.put("Duration", domain.Duration);
        values.put("FileExt", domain.FileExt);
        values.put("IsRead", domain.IsRead);
        return this.dbInstance.insert(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, null, values);
    }

    /**
     * 获取当前聊天内容
     *
     * @param limit 数量
     * @param _id   聊天记录主键 返回小于主键的聊天记录
     * @return
     */
    public List<ChatMessageDomain> getMsgs(final String groupId, final int limit, final int _id) {
        // Loads one page of a session's messages for the current user. A positive limit becomes
        // the SQL LIMIT, and a positive _id keeps only rows with a smaller _id. Rows are fetched
        // newest first and reversed before returning. Example: ids 1 to 10, limit 3, _id 0 fetches
        // 10, 9, 8 and returns 8, 9, 10; calling again with _id 8 returns 5, 6, 7.
        String Limit = null;
        if (limit > 0) {
            // A null limit string tells query to apply no LIMIT, so limit 0 or below returns the
            // whole session.
            Limit = "" + limit;
        }
        String _idStr = "";
        if (_id > 0) {
            _idStr = " and _id < '" + _id + "'";
        }
        List<ChatMessageDomain> chatMessageDomains = new ArrayList<ChatMessageDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, new String[]{
                        "MessageId",
                        "CreateDate",
                        "ReceiveDate",
                        "Sender",
                        "Receiver",
                        "Text",
                        "UserData",
                        "FileUrl",
                        "FilePath",
                        "FileIsDownload",
                        "BoxType",
                        "SendStatus",
                        "MessageType",
                        "Duration",
                        "FileExt",
                        "IsRead",
                        "_id"
                }, "SessionId= ? and UserId='" + (MyViewTool.getAccount().userId + "' ") + _idStr,
                new String[]{String.valueOf(groupId)}, null, null, "_id DESC", Limit);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatMessageDomain domain = new ChatMessageDomain();
                // SessionId and UserId are not selected; they are copied from the argument and the
                // account because the where clause already fixes them.
                domain.SessionId = groupId;
                domain.UserId = MyViewTool.getAccount().userId;
                domain.MessageId = cursor.getString(0);
                domain.CreateDate = cursor.getLong(1);
                domain.ReceiveDate = cursor.getLong(2);
                domain.Sender = cursor.getString(3);
                domain.Receiver = cursor.getString(4);
                domain.Text = cursor.getString(5);
                domain.UserData = cursor.getString(6);
                domain.FileUrl = cursor.getString(7);
                domain.FilePath = cursor.getString(8);
                domain.FileIsDownload = cursor.getInt(9);
                domain.BoxType = cursor.getInt(10);
                domain.SendStatus = cursor.getInt(11);
                domain.MessageType = cursor.getInt(12);
                domain.Duration = cursor.getInt(13);
                domain.FileExt = cursor.getString(14);
                domain.IsRead = cursor.getInt(15);
                domain._id = cursor.getInt(16);
                chatMessageDomains.add(domain);
            }
            cursor.close();
        }
        // The query sorts by _id descending so LIMIT keeps the newest rows; reversing puts the
        // page back in oldest-to-newest order.
        Collections.reverse(chatMessageDomains);//倒序
        return chatMessageDomains;
    }

    public ArrayList<PhotoInfo> getImagesByGroup(String groupId) {
        return null;
    }

    /**
     * Looks up one message by MessageId without the UserId filter used by getMsgs, and sets UserId
     * from the current account rather than from the stored row. Returns null when no row matches.
     */
    public ChatMessageDomain getMsgById(final String msgId) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"MessageId",
                                "CreateDate",
                                "ReceiveDate",
                                "Sender",
                                "Receiver",
                                "Text",
                                "UserData",
                                "FileUrl",
                                "FilePath",
                                "FileIsDownload",
                                "BoxType",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "FileExt",
                                "IsRead",
                                "SessionId"}
                        , "MessageId= ? ", new String[]{String.valueOf(msgId)}, null,
                        null, null);
        ChatMessageDomain chatMessage = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                chatMessage = new ChatMessageDomain();
                chatMessage.UserId = MyViewTool.getAccount().userId;
                chatMessage.MessageId = cursor.getString(0);
                chatMessage.CreateDate = cursor.getLong(1);
                chatMessage.ReceiveDate = cursor.getLong(2);
                chatMessage.Sender = cursor.getString(3);
                chatMessage.Receiver = cursor.getString(4);
                chatMessage.Text = cursor.getString(5);
                chatMessage.UserData = cursor.getString(6);
                chatMessage.FileUrl = cursor.getString(7);
                chatMessage.FilePath = cursor.getString(8);
                chatMessage.FileIsDownload = cursor.getInt(9);
                chatMessage.BoxType = cursor.getInt(10);
                chatMessage.SendStatus = cursor.getInt(11);
                chatMessage.MessageType = cursor.getInt(12);
                chatMessage.Duration = cursor.getInt(13);
                chatMessage.FileExt = cursor.getString(14);
                chatMessage.IsRead = cursor.getInt(15);
                chatMessage.SessionId = cursor.getString(16);
            }
            cursor.close();
        }
        return chatMessage;
    }

    /**
     * 获取聊天内容数量
     *
     * @param id
     * @return
     */
    public int getMsgCount(final String id) {
        // Counts the session's messages for the current user by taking the row count of a cursor
        // over the MessageId column.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"MessageId"}
                        , "SessionId= ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                        new String[]{String.valueOf(id)}, null,
                        null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 获取聊天内容全部数量
     *
     * @return
     */
    public int getAllMsgCount() {
        // Counts all of the current user's messages across every session.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"MessageId"}
                        , "UserId='" + (MyViewTool.getAccount().userId + "' "), null, null,
                        null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 更新聊天内容全部已读
     *
     * @return
     */
    public int setMsgAllRead() {
        // Marks every message of the current user as read; the return value is the number of rows
        // changed.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);

        return this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "UserId = " +
                "'" + (MyViewTool.getAccount().userId + "'"), null);
    }

    /**
     * 更新会话全部已读
     *
     * @return
     */
    public int setSessionAllRead() {
        // Zeroes UnreadCount on all of the current user's sessions; message IsRead flags are left
        // as they are, which setMsgAllRead handles.
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);

        return this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId = '" + (MyViewTool.getAccount().userId + "'"), null);
    }

    /**
     * 获取聊天内容未读数量
     *
     * @return
     */
    public int getMsgUnRead() {
        // Counts the current user's messages whose IsRead is 0.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"IsRead"}
                        , "IsRead = '0' and UserId='" + (MyViewTool.getAccount().userId + "' "), null,
                        null, null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 获取聊天内容未读数量
     *
     * @return
     */
    public int getMsgUnReadBySessionIds() {
        // Adds up unread counts with one query per id in CommUtil.SESSIONIDS, so only those
        // sessions are counted; a null or empty collection gives 0.
        int count = 0;
        if (CommUtil.SESSIONIDS != null && CommUtil.SESSIONIDS.size() != 0) {
            for (String sessionId : CommUtil.SESSIONIDS) {
                Cursor cursor = this.dbInstance
                        .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                                new String[]{"IsRead"}
                                , "IsRead = '0' and UserId='" + (MyViewTool.getAccount().userId + "' ") + " and SessionId=?",
                                new String[]{String.valueOf(sessionId)},
                                null, null, null);
                if (null != cursor) {
                    count = count + cursor.getCount();
                    cursor.close();
                }
            }
        }
        return count;
    }

    public List<ChatMessageDomain> getMsgUnLoadVoice() {
        return null;
    }

    /**
     * 更新一条聊天内容数据发送状态
     *
     * @return
     */
    public int updateMsgStatus(final String msgId, final String status) {
        // Stores the status as given and ignores the update result, so the method returns 1
        // whether or not a row matched msgId.
        ContentValues values = new ContentValues();
        values.put("SendStatus", status);
        this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values,
                "MessageId = ?", new String[]{String.valueOf(msgId)});
        return 1;
    }

    /**
     * 更新一条聊天内容语音路径数据
     *
     * @return
     */
    public int updateVoiceMsgStatus(final ChatMessageDomain domain) {
        // Writes the voice file fields of the message matching domain.MessageId; like
        // updateMsgStatus it returns 1 regardless of how many rows changed.
        ContentValues values = new ContentValues();
        values.put("FileExt", domain.FileExt);
        values.put("FilePath", domain.FilePath);
        values.put("FileIsDownload", domain.FileIsDownload);
        values.put("Duration", domain.Duration);
        this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values,
                "MessageId = ?", new String[]{String.valueOf(domain.MessageId)});
        return 1;
    }

    public int updateMsgsStatusFailed(final String groupId) {
        return 1;
    }

    /**
     * 更新一条会话已读
     *
     * @return
     */
    public int updateSessionRead(final String threadId) {
        // Zeroes the session's unread counter and then marks its messages read through setMsgRead,
        // so the counter and the per-message flags agree; returns 1 regardless of rows changed.
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);
        this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "ThreadId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(threadId)});
        setMsgRead(threadId);
        return 1;
    }

    /**
     * 更新一条会话文本
     *
     * @return
     */
    public int updateSessionTxt(final String threadId, final String txt, final String date) {
        // Sets the session preview text and date, then marks the session's messages read; the
        // returned count covers only the session rows updated.
        ContentValues values = new ContentValues();
        values.put("Snippet", txt);
        values.put("Date", date);
        int update_count = this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "ThreadId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(threadId)});
        setMsgRead(threadId);
        return update_count;
    }

    /**
     * 更新当前用户全部会话文本
     *
     * @return
     */
    public int updateAllSessionTxtByUserId(final String txt, final String date) {
        // Applies one snippet and date to every session of the current user and then marks all of
        // that user's messages read.
        ContentValues values = new ContentValues();
        values.put("Snippet", txt);
        values.put("Date", date);
        int update_count = this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values, "UserId='" + (MyViewTool.getAccount().userId + "' "), null);
        setAllMsgRead();
        return update_count;
    }

    /**
     * 更新一条会话排序时间
     *
     * @return
     */
    public int updateSessionOrderDate(final String threadId, final long orderDate) {
        // getSessionsByOrderDate keeps only sessions with OrderDate above 0, so the value written
        // here decides whether and where a session appears there.
        ContentValues values = new ContentValues();
        values.put("OrderDate", orderDate);
        int update_count = this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "ThreadId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(threadId)});
        return update_count;
    }

    /**
     * 更新根据会话Id更新制定的聊天内容为已读
     *
     * @return
     */
    private int setMsgRead(final String threadId) {
        // Sets IsRead for one session's messages of the current user; called by updateSessionRead
        // and updateSessionTxt.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);

        return this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values,
                "SessionId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(threadId)});
    }

    /**
     * 更新全部的聊天内容为已读
     *
     * @return
     */
    private int setAllMsgRead() {
        // Sets IsRead on every message of the current user; called by updateAllSessionTxtByUserId.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);

        return this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values, "UserId='" +
                (MyViewTool.getAccount().userId + "' "), null);
    }

    /**
     * 删除消息
     * 根据消息Id删除
     *
     * @param messageId
     * @return
     */
    public long delMsgById(final String messageId) {
        // Deletes by MessageId alone, with no UserId condition.
        return this.dbInstance.delete(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, "MessageId = ?",
                new String[]{String.valueOf(messageId)});
    }

    /**
     * 删除会话
     * 根据会话Id
     *
     * @param threadId
     * @return
     */
    public long delSessionByGroup(final String threadId) {
        // Deletes the session row by ThreadId for every user; the session's messages stay in their
        // table, and delMsgByGroupId removes them.
        return this.dbInstance.delete(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, "ThreadId = ?",
                new String[]{String.valueOf(threadId)});
    }

    /**
     * 删除消息
     * 根据会话Id
     *
     * @param groupId
     * @return
     */
    public long delMsgByGroupId(final String groupId) {
        // Removes one session's messages for the current user only.
        return this.dbInstance.delete(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, "SessionId = " +
                "? and UserId='" + (MyViewTool.getAccount().userId + "' "), new String[]{String.valueOf(groupId)});
    }

    /**
     * 删除消息
     *
     * @return
     */
    public long delAllMsgByUserId() {
        // Removes every message belonging to the current user from the older message table.
        return this.dbInstance.delete(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, "UserId='" + (MyViewTool.getAccount().userId +
                "' "), null);
    }

    /**
     * 获取聊天内容未读数量
     * 根据会话Id
     *
     * @param groupId
     * @return
     */
    public int getMsgUnRead(final String groupId) {
        // Same count as getMsgUnRead() but limited to one session.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"IsRead"}
                        , "IsRead = '0' and SessionId=? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                        new String[]{String.valueOf(groupId)},
                        null, null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 新增会话列表信息
     *
     * @param
     * @return
     */
    public long insterSessionList(List<ChatSessionDomain> chatSessionDomains) {
        // Inserts sessions in one transaction; entries with an empty ThreadId add 0 because
        // insertSessionDomain skips them, and the rest add their row ids.
        long result = 0;
        if (chatSessionDomains != null) {
            this.dbInstance.beginTransaction();
            for (ChatSessionDomain domain : chatSessionDomains) {
                result += insertSessionDomain(domain);
            }
            this.dbInstance.setTransactionSuccessful();
            this.dbInstance.endTransaction();
        }
        return result;
    }

    /**
     * 修改会话
     *
     * @param domain
     * @return
     */
    public long updateSessionDomain(ChatSessionDomain domain) {
        // Overwrites every column of the session matching ThreadId for the current user, and
        // forces UserId to the signed-in account whatever domain.UserId holds.
        ContentValues values = new ContentValues();
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("ThreadId", domain.ThreadId);
        values.put("ContactId", domain.ContactId);
        values.put("UnreadCount", domain.UnreadCount);
        values.put("Snippet", domain.Snippet);
        values.put("Date", domain.Date);
        values.put("BoxType", domain.BoxType);
        values.put("Name", domain.Name);
        values.put("Remark", domain.Remark);
        values.put("Description", domain.Description);
        values.put("OrderDate", domain.OrderDate);
        return this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "ThreadId = ? and UserId='" + MyViewTool.getAccount().userId + "'",
                new String[]{String.valueOf(domain.ThreadId)});
    }

    /**
     * 更新会话Id
     *
     * @param
     * @return
     */
    public long updateSessionIds(Map<String, String> sessionIds) {
        // Renames sessions: for each key, rows whose ThreadId equals the key get the mapped value,
        // for all users. Returns -1 for a null or empty map, otherwise the total rows changed.
        // Updates run in key-set order, so chained entries interact: with {a->b, b->c}, if a is
        // handled first, its rows become b and are then renamed again to c along with the original
        // b rows.
        long result = -1;
        if (sessionIds != null && sessionIds.size() != 0) {
            result = 0;
            this.dbInstance.beginTransaction();
            for (Object key : sessionIds.keySet()) {
                ContentValues values = new ContentValues();
                values.put("ThreadId", sessionIds.get(key));
                result += this.dbInstance.update(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, values,
                        "ThreadId = ?", new String[]{String.valueOf(key)});
            }
            this.dbInstance.setTransactionSuccessful();
            this.dbInstance.endTransaction();
        }
        return result;
    }

    /**
     * 更新消息的会话Id
     *
     * @param
     * @return
     */
    public long updateSessionIdsForMsg(Map<String, String> sessionIds) {
        // Applies the same key-to-value renaming to the SessionId of messages, so sessions and
        // their messages can be moved to new ids together; the same ordering rule applies to
        // chained entries.
        long result = -1;
        if (sessionIds != null && sessionIds.size() != 0) {
            result = 0;
            this.dbInstance.beginTransaction();
            for (Object key : sessionIds.keySet()) {
                ContentValues values = new ContentValues();
                values.put("SessionId", sessionIds.get(key));
                result += this.dbInstance.update(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, values,
                        "SessionId = ?", new String[]{String.valueOf(key)});
            }
            this.dbInstance.setTransactionSuccessful();
            this.dbInstance.endTransaction();
        }
        return result;
    }

    /**
     * 新增会话
     *
     * @param domain
     * @return
     */
    public long insertSessionDomain(ChatSessionDomain domain) {
        // Returns 0 and inserts nothing when ThreadId is empty, which differs from the -1 that a
        // failed insert returns. A non-positive UserId is replaced by the current account's id.
        long result = 0;
        if (TextUtils.isEmpty(domain.ThreadId)) {
            return result;
        }

        ContentValues values = new ContentValues();
        if (domain.UserId > 0) {
            values.put("UserId", domain.UserId);
        } else {
            values.put("UserId", MyViewTool.getAccount().userId);
        }
        values.put("ThreadId", domain.ThreadId);
        values.put("ContactId", domain.ContactId);
        values.put("UnreadCount", domain.UnreadCount);
        values.put("Snippet", domain.Snippet);
        values.put("Date", domain.Date);
        values.put("BoxType", domain.BoxType);
        values.put("Name", domain.Name);
        values.put("Remark", domain.Remark);
        values.put("Description", domain.Description);
        values.put("OrderDate", domain.OrderDate);
        result = this.dbInstance.insert(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, null, values);

        return result;
    }

    /**
     * 通过会话Id查找会话
     *
     * @return
     */
    public ChatSessionDomain getSessionById(final String ThreadId) {
        // Finds a session of the current user by ThreadId and returns null when none matches; Id
        // is set from the argument, not from a column.
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                        new String[]{
                                "UserId",
                                "ThreadId",
                                "ContactId",
                                "UnreadCount",
                                "Snippet",
                                "Date",
                                "BoxType",
                                "Name",
                                "Remark",
                                "Description",
                                "OrderDate"
                        }
                        , "ThreadId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                        new String[]{String.valueOf(ThreadId)},
                        null, null, null);
        ChatSessionDomain domain = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                domain = new ChatSessionDomain();
                domain.Id = ThreadId;
                domain.UserId = cursor.getInt(0);
                domain.ThreadId = cursor.getString(1);
                domain.ContactId = cursor.getString(2);
                domain.UnreadCount = cursor.getInt(3);
                domain.Snippet = cursor.getString(4);
                domain.Date = cursor.getLong(5);
                domain.BoxType = cursor.getInt(6);
                domain.Name = cursor.getString(7);
                domain.Remark = cursor.getString(8);
                domain.Description = cursor.getString(9);
                domain.OrderDate = cursor.getInt(10);
            }
            cursor.close();
        }
        return domain;
    }

    /**
     * 获取SQLite中保存的所有会话信息
     *
     * @return
     */
    public List<ChatSessionDomain> getSessionsByOrderDate() {
        // Returns the current user's sessions that have a positive OrderDate, largest OrderDate
        // first; sessions with OrderDate 0 are left out.
        List<ChatSessionDomain> chatSessionDomains = new ArrayList<ChatSessionDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "ThreadId",
                        "ContactId",
                        "UnreadCount",
                        "Snippet",
                        "Date",
                        "BoxType",
                        "Name",
                        "Remark",
                        "Description",
                        "OrderDate"
                }, "OrderDate > '0' and UserId='" + (MyViewTool.getAccount().userId + "' "), null, null, null,
                "OrderDate DESC ");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatSessionDomain domain = new ChatSessionDomain();
                domain.UserId = cursor.getInt(0);
                domain.ThreadId = cursor.getString(1);
                domain.ContactId = cursor.getString(2);
                domain.UnreadCount = cursor.getInt(3);
                domain.Snippet = cursor.getString(4);
                domain.Date = cursor.getLong(5);
                domain.BoxType = cursor.getInt(6);
                domain.Name = cursor.getString(7);
                domain.Remark = cursor.getString(8);
                domain.Description = cursor.getString(9);
                domain.OrderDate = cursor.getInt(10);

                chatSessionDomains.add(domain);
            }
            cursor.close();
        }

        return chatSessionDomains;
    }

    /**
     * 获取SQLite中保存的所有会话信息
     *
     * @return
     */
    public List<ChatSessionDomain> getSessions() {
        // Returns all of the current user's sessions, newest Date first, with no OrderDate filter.
        List<ChatSessionDomain> chatSessionDomains = new ArrayList<ChatSessionDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "ThreadId",
                        "ContactId",
                        "UnreadCount",
                        "Snippet",
                        "Date",
                        "BoxType",
                        "Name",
                        "Remark",
                        "Description",
                        "OrderDate"
                }, "UserId = '" + (MyViewTool.getAccount().userId + "'"), null, null, null,
                "Date DESC ");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatSessionDomain domain = new ChatSessionDomain();
                domain.UserId = cursor.getInt(0);
                domain.ThreadId = cursor.getString(1);
                domain.ContactId = cursor.getString(2);
                domain.UnreadCount = cursor.getInt(3);
                domain.Snippet = cursor.getString(4);
                domain.Date = cursor.getLong(5);
                domain.BoxType = cursor.getInt(6);
                domain.Name = cursor.getString(7);
                domain.Remark = cursor.getString(8);
                domain.Description = cursor.getString(9);
                domain.OrderDate = cursor.getInt(10);

                chatSessionDomains.add(domain);
            }
            cursor.close();
        }

        return chatSessionDomains;
    }

    /**
     * 获取SQLite中保存的所有会话Id
     *
     * @return
     */
    public List<ChatSessionDomain> getSessionsWithoutUserId() {
        // Grouping by ThreadId across every user's rows yields each distinct session id once; only
        // ThreadId is filled in the returned objects.
        List<ChatSessionDomain> chatSessionDomains = new ArrayList<ChatSessionDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "ThreadId",
                }, null, null, "ThreadId", null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatSessionDomain domain = new ChatSessionDomain();
                domain.ThreadId = cursor.getString(0);

                chatSessionDomains.add(domain);
            }
            cursor.close();
        }

        return chatSessionDomains;
    }

    /**
     * Joins the current user's session ids with commas, skipping "workspace" and "sys_info", and
     * leaves a trailing comma: sessions a, workspace, b give "a,b,". With no other sessions the
     * result is an empty string.
     */
    public String getSessionIdsWithoutWorkspaceNSystem() {
        List<ChatSessionDomain> sessions = getSessions();
        StringBuffer bu = new StringBuffer();
        for (ChatSessionDomain chatSessionDomain : sessions) {
            if (!"workspace".equals(chatSessionDomain.ThreadId) && !"sys_info".equals(chatSessionDomain
                    .ThreadId)) {
                bu.append(chatSessionDomain.ThreadId);
                bu.append(",");
            }
        }
        String sessionIds = bu.toString();
        return sessionIds;
    }

    /**
     * 获取SQLite中保存的所有消息信息
     *
     * @return
     */
    public List<ChatMessageDomain> getMessageWithoutUserId() {
        // Reads SessionId and IsRead of every message for all users, and as a side effect writes
        // that list as JSON to "messageAllLog.log" through LogStoreHelper before returning it.
        List<ChatMessageDomain> chatMessageDomains = new ArrayList<ChatMessageDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "SessionId", "IsRead"
                }, null, null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatMessageDomain domain = new ChatMessageDomain();
                domain.SessionId = cursor.getString(0);
                domain.IsRead = cursor.getInt(1);

                chatMessageDomains.add(domain);
            }
            cursor.close();
        }
        LogStoreHelper helper = new LogStoreHelper();
        helper.saveFile(GsonUtil.toJson(chatMessageDomains), "messageAllLog.log");
        return chatMessageDomains;
    }

    /**
     * Synchronized so concurrent callers do not interleave their inserts. Returns -1 for a null
     * message, a null conversation or an empty peer; otherwise inserts a conversation row built
     * from the message and returns its row id.
     */
    public synchronized long insertConversation(TIMMessage timMessage) {
        long result = -1;
        if (timMessage == null) {
            return result;
        }
        TIMConversation conversation = timMessage.getConversation();
        if (conversation == null) {
            return result;
        }
        if (TextUtils.isEmpty(conversation.getPeer())) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("Peer", conversation.getPeer());
        values.put("Identifer", conversation.getIdentifer());
        // The unread count is computed from the V2 message table at this moment, so messages
        // marked read or added later change it only when a later update recomputes it.
        values.put("UnreadCount", getTXMessageUnReadByPeer(conversation.getPeer()));
        values.put("LastMessage", timMessage.getMsgId());
        values.put("Date", timMessage.timestamp());
        values.put("Snippet", MessageFactory.getMessage(timMessage).getSummary());
        // The conversation type is stored as its enum ordinal; getConversationByPeer passes that
        // int back into the NomalConversation constructor.
        values.put("TXConversationType", conversation.getType().ordinal());
        // New rows start with OrderDate 0 and Status 0; updateConversationOrderDate and
        // deleteConversationNotFromDB change these later.
        values.put("OrderDate", 0);

        values.put("Status", 0);

        result = this.dbInstance.insert(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, null, values);

        return result;
    }

    /**
     * Creates a row for a conversation that has no message yet: LastMessage is empty, Date is 0
     * and the snippet is a fixed placeholder. Returns -1 for a null conversation or empty peer.
     */
    public synchronized long insertConversationFromTIMConversation(TIMConversation
                                                                           csonversation) {
        long result = -1;
        if (csonversation == null) {
            return result;
        }
        if (TextUtils.isEmpty(csonversation.getPeer())) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("Peer", csonversation.getPeer());
        values.put("Identifer", csonversation.getIdentifer());
        values.put("UnreadCount", getTXMessageUnReadByPeer(csonversation.getPeer()));
        values.put("LastMessage", "");
        // Date 0 places these rows after every dated conversation in the Date DESC order of
        // getConversations.
        values.put("Date", 0);//无消息时，无法比对时间
        values.put("Snippet", "[暂无消息]");
        values.put("TXConversationType", csonversation.getType().ordinal());
        values.put("OrderDate", 0);
        values.put("Status", 0);

        result = this.dbInstance.insert(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, null, values);
        return result;
    }

    /**
     * Returns the current user's first conversation row for the peer, or null. The constructor
     * receives the peer and the TXConversationType ordinal; the UserId, Identifer and BoxType
     * columns are selected but not read.
     */
    public NomalConversation getConversationByPeer(final String Peer) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                        new String[]{
                                "UserId",
                                "Peer",
                                "UnreadCount",
                                "LastMessage",
                                "Date",
                                "ConversationType",
                                "OrderDate",
                                "Name",
                                "Status",
                                "TXConversationType",
                                "Snippet",
                                "Identifer",
                                "BoxType"
                        }
                        , "Peer = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                        new String[]{String.valueOf(Peer)},
                        null, null, null);
        NomalConversation domain = null;
        if (null != cursor) {
            if (cursor.moveToNext()) {
                domain = new NomalConversation(cursor.getString(1), cursor.getInt(9));
                domain.groupId = cursor.getString(1);
                domain.unreadCount = cursor.getInt(2);
                domain.lastMessageId = cursor.getString(3);
                domain.date = cursor.getLong(4);
                domain.groupType = cursor.getInt(5);
                domain.order = cursor.getLong(6);
                domain.groupName = cursor.getString(7);
                domain.status = cursor.getInt(8);
                domain.snippet = cursor.getString(10);
            }
            cursor.close();
        }
        return domain;
    }

    /**
     * Returns all of the current user's conversations, newest Date first, including rows whose
     * Status is -1; callers must check status themselves to leave soft-deleted rows out.
     */
    public List<ConversationDomain> getConversations() {
        List<ConversationDomain> conversationDomains = new ArrayList<ConversationDomain>();
        Cursor cursor = this.dbInstance.query(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "Peer",
                        "UnreadCount",
                        "LastMessage",
                        "Date",
                        "ConversationType",
                        "OrderDate",
                        "Name",
                        "Status",
                        "TXConversationType",
                        "Snippet",
                        "Identifer",
                        "BoxType"
                }, "UserId = '" + (MyViewTool.getAccount().userId + "'"), null, null, null,
                "Date DESC ");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                NomalConversation domain = new NomalConversation(cursor.getString(1), cursor.getInt
                        (9));
                domain.groupId = cursor.getString(1);
                domain.unreadCount = cursor.getInt(2);
                domain.lastMessageId = cursor.getString(3);
                domain.date = cursor.getLong(4);
                domain.groupType = cursor.getInt(5);
                domain.order = cursor.getLong(6);
                domain.groupName = cursor.getString(7);
                domain.status = cursor.getInt(8);
                domain.snippet = cursor.getString(10);

                conversationDomains.add(domain);
            }
            cursor.close();
        }

        return conversationDomains;
    }

    /**
     * Same mapping as getConversations, further limited to rows whose ConversationType equals
     * groupType.
     */
    public List<ConversationDomain> getConversationsByGroupType(int groupType) {

        Cursor cursor = this.dbInstance.query(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "Peer",
                        "UnreadCount",
                        "LastMessage",
                        "Date",
                        "ConversationType",
                        "OrderDate",
                        "Name",
                        "Status",
                        "TXConversationType",
                        "Snippet",
                        "Identifer",
                        "BoxType"
                }, "UserId = '" + (MyViewTool.getAccount().userId + "'")
                        + "and ConversationType = '" + groupType + "'", null, null, null,
                "Date DESC ");
        List<ConversationDomain> conversationDomains = new ArrayList<ConversationDomain>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                NomalConversation domain = new NomalConversation(cursor.getString(1), cursor.getInt
                        (9));
                domain.groupId = cursor.getString(1);
                domain.unreadCount = cursor.getInt(2);
                domain.lastMessageId = cursor.getString(3);
                domain.date = cursor.getLong(4);
                domain.groupType = cursor.getInt(5);
                domain.order = cursor.getLong(6);
                domain.groupName = cursor.getString(7);
                domain.status = cursor.getInt(8);
                domain.snippet = cursor.getString(10);

                conversationDomains.add(domain);
            }
            cursor.close();
        }

        return conversationDomains;
    }

    /**
     * Joins the current user's conversation peers with commas and a trailing comma, so peers p1
     * and p2 give "p1,p2,"; no conversations gives an empty string.
     */
    public String getConversationPeers() {
        List<ConversationDomain> domains = getConversations();
        if (domains == null) {
            return null;
        }
        StringBuffer bu = new StringBuffer();
        for (ConversationDomain conversationDomain : domains) {
            bu.append(conversationDomain.groupId);
            bu.append(",");
        }
        String sessionIds = bu.toString();

        return sessionIds;
    }

    /**
     * Refreshes the stored conversation for the message's peer: unread count, last message id,
     * date and snippet. Returns -1 for a null message or conversation, otherwise the rows updated,
     * where 0 means no row exists yet for that peer and user, the case insertConversation handles.
     */
    public long updateConversationFromTXMsg(TIMMessage timMessage) {
        long result = -1;
        if (timMessage == null) {
            return result;
        }
        TIMConversation conversation = timMessage.getConversation();
        if (conversation == null) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("UnreadCount", getTXMessageUnReadByPeer(conversation.getPeer()));
        values.put("LastMessage", timMessage.getMsgId());
        values.put("Date", timMessage.timestamp());
        values.put("Snippet", MessageFactory.getMessage(timMessage).getSummary());
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("Peer", conversation.getPeer());
        values.put("Identifer", conversation.getIdentifer());

        result = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "Peer = ? and UserId='" + MyViewTool.getAccount()
                        .userId + "'", new String[]{String.valueOf(conversation.getPeer())});
        return result;
    }

    /**
     * Accepts only NomalConversation instances and returns -1 for anything else. It writes type,
     * name, status and a recomputed unread count, and overwrites LastMessage only when the new id
     * is non-empty, so a blank id keeps the stored one.
     */
    public long updateConversation(ConversationDomain domainEntity) {
        long result = -1;
        if (domainEntity == null || !(domainEntity instanceof NomalConversation)) {
            return result;
        }
        NomalConversation domain = (NomalConversation) domainEntity;
        ContentValues values = new ContentValues();
        values.put("ConversationType", domain.groupType);
        values.put("Name", domain.groupName);
        if (!TextUtils.isEmpty(domainEntity.lastMessageId)) {
            values.put("LastMessage", domainEntity.lastMessageId);
        }
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("Peer", domainEntity.groupId);
        // The unread count is looked up by getIdentify() while the row is matched by groupId; both
        // come from the same object.
        values.put("UnreadCount", getTXMessageUnReadByPeer(domainEntity.getIdentify()));
        values.put("Status", domainEntity.status);

        result = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "Peer = ? and UserId='" + MyViewTool.getAccount()
                        .userId + "'", new String[]{String.valueOf(domainEntity.groupId)});
        return result;
    }

    /**
     * Runs updateConversation for each item in one transaction and sums the results; a rejected
     * item adds -1. Example: two items updating one row each and one item that is not a
     * NomalConversation give 1 + 1 - 1 = 1. A null or empty list returns -1.
     */
    public long updateConversationList(List<ConversationDomain> domains) {
        long result = -1;
        if (domains == null || domains.size() == 0) {
            return result;
        }
        result = 0;
        this.dbInstance.beginTransaction();
        for (ConversationDomain domain : domains) {
            result += updateConversation(domain);
        }
        this.dbInstance.setTransactionSuccessful();
        this.dbInstance.endTransaction();
        return result;
    }

    /**
     * A negative time leaves Date unchanged and only replaces the snippet; for example, time -1
     * keeps the existing sort position in getConversations.
     */
    public long updateConversationSnippet(String peer, String snippet, long time) {
        ContentValues values = new ContentValues();
        if (time >= 0) {
            values.put("Date", time);
        }
        values.put("Snippet", snippet);
        long update = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                values, "Peer = ? and UserId='" + MyViewTool.getAccount().userId +
                        "'", new String[]{String.valueOf(peer)});

        return update;
    }

    /**
     * Sets one snippet on every conversation of the current user and zeroes their unread counts,
     * but does not change the messages' IsRead flags, so the next recompute from the message table
     * can bring the counts back.
     */
    public long updateAllConversationSnippet(String snippet, long time) {
        ContentValues values = new ContentValues();
        if (time >= 0) {
            values.put("Date", time);
        }
        values.put("Snippet", snippet);
        values.put("UnreadCount", 0);
        long update = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                values,
                " UserId='" + MyViewTool.getAccount().userId +
                        "'", null);

        return update;
    }

    /**
     * 更新一条会话排序时间
     *
     * @return
     */
    public int updateConversationOrderDate(final String peer, final long orderDate) {
        // Writes the ordering value for one conversation; a Date update does not change it.
        ContentValues values = new ContentValues();
        values.put("OrderDate", orderDate);
        int update_count = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "Peer = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(peer)});
        return update_count;
    }

    /**
     * 将一条会话标记为已删除（Status = -1），不从数据库移除
     *
     * @return
     */
    public int deleteConversationNotFromDB(final String peer) {
        // Soft delete: the row stays with Status -1, so getConversationByPeer and getConversations
        // still return it.
        ContentValues values = new ContentValues();
        values.put("Status", -1);
        int update_count = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, values,
                "Peer = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(peer)});
        return update_count;
    }

    /**
     * Removes the conversation row for the current user; that peer's messages stay in the message
     * table.
     */
    public long deleteConversationFromDB(final String peer) {
        long result = this.dbInstance.delete(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                "Peer = ? and UserId='" + (MyViewTool.getAccount().userId) + "' ", new String[]{String.valueOf(peer)});
        return result;
    }

    /**
     * 更新一条会话已读
     *
     * @return
     */
    public int updateConversationRead(final String peer) {
        // Zeroes the stored unread count first, then marks the peer's messages read, so a later
        // recompute from the message table also finds 0.
        ContentValues values = new ContentValues();
        values.put("UnreadCount", 0);
        int update = this.dbInstance.update(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME,
                values, "Peer = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(peer)});
        setTXMessageRead(peer);
        return update;
    }

    /**
     * Inserts into the V2 message table without checking for an existing MessageId;
     * updateOrInsertTXMessage and insertTXMessageList do that check first. The image list is
     * stored as JSON and MessageStatus starts at 0.
     */
    public long insertTXMessage(TXChatMessageDomain domain) {
        ContentValues values = new ContentValues();
        values.put("UserId", MyViewTool.getAccount().userId);
        values.put("MessageId", domain.messageId);
        values.put("Peer", domain.conversationPeer);
        values.put("Date", domain.date);
        values.put("Sender", domain.sender);
        values.put("Text", domain.text);
        values.put("UserData", domain.userData);
        values.put("ImageList", GsonUtil.toJson(domain.imageList));
        values.put("FilePath", domain.filePath);

        values.put("SendStatus", domain.sendStatus);
        values.put("UniqueMsgId", domain.uniqueMessageId);
        values.put("MessageType", domain.messageType);
        values.put("Duration", domain.duration);
        values.put("IsRead", domain.isRead);
        values.put("IsSelf", domain.isSelf);
        values.put("VoiceSize", domain.voiceSize);
        values.put("MessageStatus", 0);
        return this.dbInstance.insert(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, null, values);
    }

    /**
     * Upsert keyed on messageId: updates when a row exists for the current user, otherwise
     * inserts. The result is the number of rows updated in the first case and the new row id in
     * the second.
     */
    public long updateOrInsertTXMessage(TXChatMessageDomain domain) {
        long result = 0;
        if (isExistMsg(domain.messageId)) {
            result += updateTXMsg(domain);
        } else {
            result += insertTXMessage(domain);
        }

        return result;
    }

    /**
     * Inserts, in one transaction, only messages whose id is not yet stored for the current user.
     * The result sums row ids, and entries already present add nothing. A null or empty list
     * returns -1.
     */
    public long insertTXMessageList(List<TXChatMessageDomain> domains) {

        long result = -1;
        if (domains == null || domains.size() == 0) {
            return result;
        }
        result = 0;
        this.dbInstance.beginTransaction();
        for (TXChatMessageDomain domain : domains) {
            if (!isExistMsg(domain.messageId)) {
                result += insertTXMessage(domain);
            }
        }

        this.dbInstance.setTransactionSuccessful();
        this.dbInstance.endTransaction();

        return result;
    }

    /**
     * Updates the local file path of the message matching msgId, with no UserId condition; returns
     * the rows changed.
     */
    public int updateTXMsgFilePath(String msgId, String filaPath) {
        ContentValues values = new ContentValues();
        values.put("FilePath", filaPath);

        int result = this.dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values,
                "MessageId = ?", new String[]{String.valueOf(msgId)});
        return result;
    }

    /**
     * Rewrites the content and status columns of the message matching messageId, leaving
     * MessageId, Peer, UserId and UniqueMsgId as stored and resetting MessageStatus to 0.
     */
    public int updateTXMsg(TXChatMessageDomain domain) {
        ContentValues values = new ContentValues();

        values.put("Date", domain.date);
        values.put("Sender", domain.sender);
        values.put("Text", domain.text);
        values.put("UserData", domain.userData);
        values.put("ImageList", GsonUtil.toJson(domain.imageList));
        values.put("FilePath", domain.filePath);

        values.put("SendStatus", domain.sendStatus);
        values.put("MessageType", domain.messageType);
        values.put("Duration", domain.duration);
        values.put("IsRead", domain.isRead);
        values.put("IsSelf", domain.isSelf);
        values.put("VoiceSize", domain.voiceSize);
        values.put("MessageStatus", 0);
        return this.dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values, "MessageId = ?",
                new String[]{String.valueOf(domain.messageId)});
    }

    /**
     * Only the presence of a row for this messageId and the current user matters; the selected
     * columns are never read. The user id is passed as a bound string argument.
     */
    public boolean isExistMsg(String messageId) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,

                        new String[]{
                                "MessageId",
                                "Date",
                                "Sender",
                                "Text",
                                "UserData",
                                "ImageList",
                                "FilePath",
                                "Peer",
                                "VoiceSize",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "IsSelf",
                                "IsRead",
                                "MessageStatus",
                                "_id"
                        }
                        , "MessageId=? and UserId=?",
                        new String[]{messageId, MyViewTool.getAccount().userId + ""},
                        null,
                        null, null, null);

        if (null != cursor) {
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Returns the first row matching msgId for the current user, or null; the loop returns inside
     * its first pass.
     */
    public TXChatMessageDomain getTXMsgById(final String msgId) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,

                        new String[]{
                                "MessageId",
                                "Date",
                                "Sender",
                                "Text",
                                "UserData",
                                "ImageList",
                                "FilePath",
                                "Peer",
                                "VoiceSize",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "IsSelf",
                                "IsRead",
                                "MessageStatus",
                                "_id"
                        }
                        , "MessageId= ? and UserId='" + MyViewTool.getAccount
                                ().userId + "'",
                        new String[]{String.valueOf(msgId)},
                        null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                TXChatMessageDomain domain = new TXChatMessageDomain();
                domain.userId = MyViewTool.getAccount().userId;
                domain.messageId = cursor.getString(0);
                domain.date = cursor.getLong(1);
                domain.sender = cursor.getString(2);
                domain.text = cursor.getString(3);
                domain.userData = cursor.getString(4);
                // ImageList holds JSON written by insertTXMessage or updateTXMsg; the TypeToken
                // supplies the element type that the generic list would otherwise lose at runtime.
                domain.imageList = GsonUtil.toList(cursor.getString(5),
                        new TypeToken<ArrayList<TXImageDomain>>() {
                        }.getType());
                domain.filePath = cursor.getString(6);
                domain.conversationPeer = cursor.getString(7);
                domain.voiceSize = cursor.getLong(8);

                domain.sendStatus = cursor.getInt(9);
                domain.messageType = cursor.getInt(10);
                domain.duration = cursor.getInt(11);
                domain.isSelf = cursor.getInt(12);
                domain.isRead = cursor.getInt(13);
                domain.messageStatus = cursor.getInt(14);
                domain._id = cursor.getInt(15);

                cursor.close();
                return domain;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Same paging rule as getMsgs on the V2 table, but the list is not reversed, so it comes back
     * newest first. Example: ids 1 to 10, limit 3, _id 0 gives 10, 9, 8; passing _id 8 next gives
     * 7, 6, 5.
     */
    public List<TXChatMessageDomain> getTXMsgs(final String peer, final int limit, final int
            _id) {
        String Limit = null;
        if (limit > 0) {
            Limit = "" + limit;
        }
        String _idStr = "";
        if (_id > 0) {
            _idStr = " and _id < '" + _id + "'";
        }
        List<TXChatMessageDomain> chatMessageDomains = new ArrayList<TXChatMessageDomain>();
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{
                                "MessageId",
                                "Date",
                                "Sender",
                                "Text",
                                "UserData",
                                "ImageList",
                                "FilePath",
                                "Peer",
                                "VoiceSize",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "IsSelf",
                                "IsRead",
                                "MessageStatus",
                                "_id"
                        }
                        , "Peer= ? and UserId='" + (MyViewTool.getAccount().userId +
                                "' ") + _idStr,
                        new String[]{String.valueOf(peer)},
                        null, null, "_id DESC", Limit);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                TXChatMessageDomain domain = new TXChatMessageDomain();
                domain.userId = MyViewTool.getAccount().userId;
                domain.messageId = cursor.getString(0);
                domain.date = cursor.getLong(1);
                domain.sender = cursor.getString(2);
                domain.text = cursor.getString(3);
                domain.userData = cursor.getString(4);
                domain.imageList = GsonUtil.toList(cursor.getString(5),
                        new TypeToken<ArrayList<TXImageDomain>>() {
                        }.getType());
                domain.filePath = cursor.getString(6);
                domain.conversationPeer = cursor.getString(7);
                domain.voiceSize = cursor.getLong(8);

                domain.sendStatus = cursor.getInt(9);
                domain.messageType = cursor.getInt(10);
                domain.duration = cursor.getInt(11);
                domain.isSelf = cursor.getInt(12);
                domain.isRead = cursor.getInt(13);
                domain.messageStatus = cursor.getInt(14);
                domain._id = cursor.getInt(15);

                chatMessageDomains.add(domain);
            }
            cursor.close();
        }

        return chatMessageDomains;
    }

    /**
     * Walks the peer's messages from the highest _id and returns the first whose send status is
     * neither SendFail nor Sending, comparing the stored ordinals. Returns null when there are no
     * rows or every row is failed or sending.
     */
    public TXChatMessageDomain getLastTXMsg(final String peer) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{
                                "MessageId",
                                "Date",
                                "Sender",
                                "Text",
                                "UserData",
                                "ImageList",
                                "FilePath",
                                "Peer",
                                "VoiceSize",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "IsSelf",
                                "IsRead",
                                "MessageStatus",
                                "_id"
                        }
                        , "Peer= ? and UserId='" + (MyViewTool.getAccount().userId +
                                "' "),
                        new String[]{String.valueOf(peer)},
                        null, null, "_id DESC", null);
        TXChatMessageDomain domain=null;
        if (null != cursor) {
            while (cursor.moveToNext()) {

                int sendStatus = cursor.getInt(9);
                if (sendStatus == TIMMessageStatus.SendFail.ordinal() || sendStatus == TIMMessageStatus
                        .Sending.ordinal()) {
                    continue;
                }

                domain = new TXChatMessageDomain();
                domain.userId = MyViewTool.getAccount().userId;
                domain.messageId = cursor.getString(0);
                domain.date = cursor.getLong(1);
                domain.sender = cursor.getString(2);
                domain.text = cursor.getString(3);
                domain.userData = cursor.getString(4);
                domain.imageList = GsonUtil.toList(cursor.getString(5),
                        new TypeToken<ArrayList<TXImageDomain>>() {
                        }.getType());
                domain.filePath = cursor.getString(6);
                domain.conversationPeer = cursor.getString(7);
                domain.voiceSize = cursor.getLong(8);

                domain.sendStatus = cursor.getInt(9);
                domain.messageType = cursor.getInt(10);
                domain.duration = cursor.getInt(11);
                domain.isSelf = cursor.getInt(12);
                domain.isRead = cursor.getInt(13);
                domain.messageStatus = cursor.getInt(14);
                domain._id = cursor.getInt(15);
                break;
            }
            cursor.close();
        }

        return domain;
    }

    /**
     * Returns the second message, counting from the highest _id, whose status is neither SendFail
     * nor Sending. Example: _id 9 Sending, 8 SendSucc, 7 SendFail, 6 SendSucc returns the row with
     * _id 6. With only one such message it returns null.
     */
    public TXChatMessageDomain getLastSecondTXMsg(final String peer) {
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{
                                "MessageId",
                                "Date",
                                "Sender",
                                "Text",
                                "UserData",
                                "ImageList",
                                "FilePath",
                                "Peer",
                                "VoiceSize",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "IsSelf",
                                "IsRead",
                                "MessageStatus",
                                "_id"
                        }
                        , "Peer= ? and UserId='" + (MyViewTool.getAccount().userId +
                                "' "),
                        new String[]{String.valueOf(peer)},
                        null, null, "_id DESC", null);
        TXChatMessageDomain domain=null;
        if (null != cursor) {
            while (cursor.moveToNext()) {

                int sendStatus = cursor.getInt(9);
                if (sendStatus == TIMMessageStatus.SendFail.ordinal() || sendStatus == TIMMessageStatus
                        .Sending.ordinal()) {
                    continue;
                }else{
                    // After the first valid row, scanning continues on the same cursor, so rows
                    // already passed are never read again.
                    while (cursor.moveToNext()){
                        sendStatus = cursor.getInt(9);
                        if (sendStatus == TIMMessageStatus.SendFail.ordinal() || sendStatus == TIMMessageStatus
                                .Sending.ordinal()) {
                            continue;
                        }else{
                            domain = new TXChatMessageDomain();
                            domain.userId = MyViewTool.getAccount().userId;
                            domain.messageId = cursor.getString(0);
                            domain.date = cursor.getLong(1);
                            domain.sender = cursor.getString(2);
                            domain.text = cursor.getString(3);
                            domain.userData = cursor.getString(4);
                            domain.imageList = GsonUtil.toList(cursor.getString(5),
                                    new TypeToken<ArrayList<TXImageDomain>>() {
                                    }.getType());
                            domain.filePath = cursor.getString(6);
                            domain.conversationPeer = cursor.getString(7);
                            domain.voiceSize = cursor.getLong(8);

                            domain.sendStatus = cursor.getInt(9);
                            domain.messageType = cursor.getInt(10);
                            domain.duration = cursor.getInt(11);
                            domain.isSelf = cursor.getInt(12);
                            domain.isRead = cursor.getInt(13);
                            domain.messageStatus = cursor.getInt(14);
                            domain._id = cursor.getInt(15);
                            break;
                        }
                    }
                    // 只取第二条有效消息，找到或遍历结束都停止
                    break;
                }
            }
            cursor.close();
        }

        return domain;
    }

    /**
     * Deletes by MessageId with no UserId condition; returns the rows removed.
     */
    public long deleteTXMsgById(final String messageId) {
        return this.dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "MessageId = " +
                "?", new String[]{String.valueOf(messageId)});
    }

    /**
     * Counts the current user's unread messages across every peer in the V2 table.
     */
    public int getTXMessageUnRead() {
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{"IsRead"}
                        , "IsRead = '0' and UserId='" + (MyViewTool.getAccount().userId + "' "), null,
                        null, null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Used by the conversation insert and update methods to derive UnreadCount, so a
     * conversation's stored counter mirrors the IsRead flags at the moment it is written.
     */
    public int getTXMessageUnReadByPeer(String peer) {
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{"IsRead"}
                        , "Peer = ? and IsRead = '0' and UserId='" + (MyViewTool.getAccount().userId + "' "),
                        new String[]{String.valueOf(peer)},
                        null, null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 删除消息
     *
     * @return
     */
    public long delAllTXMessageByUserId() {
        // Removes the current user's messages from the V2 table; conversation rows are left as
        // they are.
        return this.dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "UserId='" +
                (MyViewTool.getAccount().userId +
                        "' "), null);
    }

    /**
     * 更新根据会话Id更新制定的聊天内容为已读
     *
     * @return
     */
    private int setTXMessageRead(final String peer) {
        // Marks every message of one peer read for the current user; called after the
        // conversation's counter is zeroed in updateConversationRead.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);

        return this.dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values,
                "Peer = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(peer)});
    }

    /**
     * 更新一条消息为已读
     *
     * @return
     */
    public int setOneTXMessageRead(String messageId) {
        // Marks a single message read without touching the conversation's UnreadCount, which
        // changes only when a later conversation update recomputes it.
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);

        return this.dbInstance.update(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, values,
                "MessageId = ? and UserId='" + (MyViewTool.getAccount().userId + "' "),
                new String[]{String.valueOf(messageId)});
    }

    /**
     * 删除消息
     * 根据会话Id
     *
     * @param peer
     * @return
     */
    public long delTXMessageByGroupId(final String peer) {
        // Deletes one peer's messages for the current user, passing both values as bound
        // arguments.
        return this.dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, "Peer=? " +
                "and UserId=?", new String[]{peer
                , MyViewTool.getAccount().userId + ""});
    }

    /**
     * 获取聊天内容数量
     *
     * @param peer
     * @return
     */
    public int getTXMessageCount(final String peer) {
        // Counts one peer's messages for the current user from the row count of the cursor.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{"MessageId"}
                        , "Peer= ? and UserId='" + (MyViewTool.getAccount().userId +
                                "' "), new String[]{String.valueOf(peer)}, null,
                        null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 获取聊天内容全部数量
     *
     * @return
     */
    public int getAllTXMsgCount() {
        // Counts all of the current user's messages in the V2 table.
        int count = 0;
        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{"MessageId"}
                        , "UserId='" + (MyViewTool.getAccount().userId + "' "), null, null,
                        null, null);
        if (null != cursor) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Builds the list of images for one peer, oldest first, from rows with MessageType 2, the type
     * messageECToTIM gives to messages carrying an image list. A local file with a size above 0 is
     * preferred; otherwise the URL comes from the image list by size: index 2 when there are more
     * than two entries, index 1 when two, index 0 when one.
     */
    public ArrayList<PhotoInfo> getImagesFromTXByGroup(String peer) {
        ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();

        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                        new String[]{"MessageId", "ImageList", "IsSelf", "FilePath"}
                        , "Peer= ? and MessageType='2' " + " and UserId='" +
                                (MyViewTool.getAccount().userId + "' "), new String[]{String.valueOf(peer)}, null,
                        null, "_id ASC");
        if (null != cursor) {
            // Declared outside the loop, but every path that reaches the add below assigns it
            // again first, because rows with an empty image list are skipped and a list of size
            // one or more always hits one of the size branches.
            PhotoInfo photoInfo = null;
            while (cursor.moveToNext()) {
                TXChatMessageDomain domain = new TXChatMessageDomain();
                domain.messageId = cursor.getString(0);
                domain.imageList = GsonUtil.toList(cursor.getString(1),
                        new TypeToken<ArrayList<TXImageDomain>>() {
                        }.getType());
                domain.isSelf = cursor.getInt(2);
                domain.filePath = cursor.getString(3);

                if (domain.imageList == null || domain.imageList.size() == 0) {
                    continue;
                }
                if (TextUtils.isEmpty(domain.filePath)) {
                    // For migrated rows the list is written as Original, Thumb, Large, so index 2
                    // picks the Large entry; all three carry the same URL there.
                    if (domain.imageList.size() > 2) {
                        photoInfo = new PhotoInfo(domain.imageList.get(2).url, domain.imageList.get
                                (2).url);
                    } else if (domain.imageList.size() == 2) {
                        photoInfo = new PhotoInfo(domain.imageList.get(1).url, domain.imageList.get
                                (1).url);
                    } else if (domain.imageList.size() == 1) {
                        photoInfo = new PhotoInfo(domain.imageList.get(0).url, domain.imageList.get
                                (0).url);
                    }
                } else {
                    // A stored path counts only if the file is present with a size above 0;
                    // otherwise the choice falls back to the same index rule as above.
                    if (FileTool.getFileSize(domain.filePath) > 0) {
                        photoInfo = new PhotoInfo(domain.filePath, domain.filePath);
                    } else {
                        if (domain.imageList.size() > 2) {
                            photoInfo = new PhotoInfo(domain.imageList.get(2).url, domain.imageList.get
                                    (2).url);
                        } else if (domain.imageList.size() == 2) {
                            photoInfo = new PhotoInfo(domain.imageList.get(1).url, domain.imageList.get
                                    (1).url);
                        } else if (domain.imageList.size() == 1) {
                            photoInfo = new PhotoInfo(domain.imageList.get(0).url, domain.imageList.get
                                    (0).url);
                        }
                    }

                }
                // The message id is attached so a selected photo can be traced back to its
                // message.
                photoInfo.MessageId = domain.messageId;
                list.add(photoInfo);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * 迁移旧会话表数据到腾讯IM会话表
     */
    public long sessionECToTIM() {
        // Copies every user's sessions from the older session table into the TIM conversation
        // table, skipping "workspace" and "sys_info". The dates are divided by 1000 on the way.
        // Rows are collected first, then inserted in one transaction. Returns -1 when nothing
        // qualifies, otherwise the sum of inserted row ids.
        long result = -1;
        List<ChatSessionDomain> insertECToTxSession = new ArrayList<ChatSessionDomain>();

        Cursor cursor = this.dbInstance.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "ThreadId",
                        "ContactId",
                        "UnreadCount",
                        "Snippet",
                        "Date",
                        "BoxType",
                        "Name",
                        "Remark",
                        "Description"
                }, null, null, null, null,
                "Date DESC ");
        if (null != cursor) {
            while (cursor.moveToNext()) {
                if ("workspace".equals(cursor.getString(1)) || "sys_info".equals(cursor.getString(1))) {
                    continue;
                }
                ChatSessionDomain domain = new ChatSessionDomain();
                domain.UserId = cursor.getInt(0);
                domain.ThreadId = cursor.getString(1);
                domain.ContactId = cursor.getString(2);
                domain.UnreadCount = cursor.getInt(3);
                domain.Snippet = cursor.getString(4);
                // Integer division drops the last three digits: a stored 1500000123 becomes
                // 1500000.
                domain.Date = cursor.getLong(5) / 1000;
                domain.BoxType = cursor.getInt(6);
                domain.Name = cursor.getString(7);
                domain.Remark = cursor.getString(8);
                domain.Description = cursor.getString(9);

                insertECToTxSession.add(domain);
            }
            cursor.close();
        }

        // The list is created above and never null, so only the size check decides this early
        // return.
        if (insertECToTxSession == null || insertECToTxSession.size() == 0) {
            return result;
        }
        result = 0;
        this.dbInstance.beginTransaction();
        for (ChatSessionDomain domain : insertECToTxSession) {
            // Each insert also queries the older message table for that session's latest message
            // id, and these reads happen inside the open transaction.
            result += insertConversationFromChatSession(domain);
        }
        this.dbInstance.setTransactionSuccessful();
        this.dbInstance.endTransaction();
        return result;
    }

    /**
     * 迁移旧消息表数据到腾讯IM消息表
     */
    public long messageECToTIM() {
        // Copies every user's messages from the older message table into the V2 table, oldest _id
        // first. Creation and receive dates are divided by 1000. Returns -1 when the table is
        // empty, otherwise the sum of the per-row results, where rows skipped by
        // insertTXMessageFromECChatMessage add 0.
        long result = -1;
        List<ChatMessageDomain> insertECToTxMessage = new ArrayList<ChatMessageDomain>();

        Cursor cursor = this.dbInstance.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                new String[]{
                        "UserId",
                        "SessionId",
                        "MessageId",
                        "CreateDate",
                        "Sender",
                        "Text",
                        "UserData",
                        "FileUrl",
                        "FilePath",
                        "FileIsDownload",
                        "BoxType",
                        "SendStatus",
                        "MessageType",
                        "Duration",
                        "FileExt",
                        "IsRead",
                        "ReceiveDate",
                        "Receiver"
                }, null, null, null, null, "_id ASC", null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatMessageDomain domain = new ChatMessageDomain();
                domain.UserId = cursor.getInt(0);
                domain.SessionId = cursor.getString(1);
                domain.MessageId = cursor.getString(2);
                domain.CreateDate = cursor.getLong(3) / 1000;
                domain.Sender = cursor.getString(4);
                domain.Text = cursor.getString(5);
                domain.UserData = cursor.getString(6);
                domain.FileUrl = cursor.getString(7);
                domain.FilePath = cursor.getString(8);
                domain.FileIsDownload = cursor.getInt(9);
                domain.BoxType = cursor.getInt(10);
                domain.SendStatus = cursor.getInt(11);
                domain.MessageType = cursor.getInt(12);
                domain.Duration = cursor.getInt(13);
                domain.FileExt = cursor.getString(14);
                domain.IsRead = cursor.getInt(15);
                domain.ReceiveDate = cursor.getLong(16) / 1000;
                domain.Receiver = cursor.getString(17);

                insertECToTxMessage.add(domain);
            }
            cursor.close();
        }

        if (insertECToTxMessage == null || insertECToTxMessage.size() == 0) {
            return result;
        }
        result = 0;

        this.dbInstance.beginTransaction();
        for (ChatMessageDomain domain : insertECToTxMessage) {
            result += insertTXMessageFromECChatMessage(domain);
        }
        this.dbInstance.setTransactionSuccessful();
        this.dbInstance.endTransaction();
        return result;
    }


    /**
     * Only messages whose SendStatus is 1 are inserted; any other status returns 0 and writes
     * nothing. Peer takes the old SessionId, Date takes CreateDate, and IsRead is forced to 1.
     */
    public long insertTXMessageFromECChatMessage(ChatMessageDomain domain) {
        long result = 0;

        ContentValues values = new ContentValues();
        values.put("UserId", domain.UserId);
        values.put("MessageId", domain.MessageId);
        values.put("Peer", domain.SessionId);
        values.put("Date", domain.CreateDate);
        values.put("Sender", domain.Sender);
        values.put("Text", domain.Text);
        values.put("UserData", domain.UserData);
        // Old type-4 messages get an image list of three entries for the same file URL, one per
        // image type, listed Original, Thumb, Large; getImagesFromTXByGroup relies on this order
        // when it picks index 2.
        if (domain.MessageType == 4) {
            List<TXImageDomain> list = new ArrayList<TXImageDomain>();
            TXImageDomain domainThumb = new TXImageDomain(domain.MessageId, domain.FileUrl,
                    TIMImageType.Thumb.ordinal());
            TXImageDomain domainOriginal = new TXImageDomain(domain.MessageId, domain.FileUrl,
                    TIMImageType.Original.ordinal());
            TXImageDomain domainLarge = new TXImageDomain(domain.MessageId, domain.FileUrl,
                    TIMImageType.Large.ordinal());
            list.add(domainOriginal);
            list.add(domainThumb);
            list.add(domainLarge);
            values.put("ImageList", GsonUtil.toJson(list));
        }
        values.put("FilePath", domain.FilePath);

        // The stored send status becomes the SendSucc ordinal, so migrated rows pass the status
        // filter in getLastTXMsg.
        if (domain.SendStatus == 1) {
            values.put("SendStatus", TIMMessageStatus.SendSucc.ordinal());
            // 旧消息类型转换：1 文本 -> 1，2 语音 -> 3，4 图片 -> 2
            if (domain.MessageType == 1) {
                values.put("MessageType", 1);
            } else if (domain.MessageType == 2) {
                values.put("MessageType", 3);
            } else if (domain.MessageType == 4) {
                values.put("MessageType", 2);
            }
            values.put("Duration", domain.Duration);
            values.put("IsRead", 1);
            // BoxType 0 in the older table becomes IsSelf 1; every other BoxType becomes 0.
            values.put("IsSelf", domain.BoxType == 0 ? 1 : 0);
            values.put("VoiceSize", 0);
            values.put("MessageStatus", 0);

            result = this.dbInstance.insert(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2,
                    null, values);

        }

        return result;
    }

    /**
     * Builds a conversation row from an older session. It looks up the session's newest message
     * for the same user to fill LastMessage, leaving that column out when the session has no
     * messages. Returns -1 for a null session, otherwise the insert result.
     */
    public long insertConversationFromChatSession(ChatSessionDomain sessionDomain) {
        long result;
        if (sessionDomain == null) {
            return -1;
        }

        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{
                                "MessageId"
                        }
                        , "SessionId= ? and UserId='" + (sessionDomain
                                .UserId + "' "), new String[]{String.valueOf(sessionDomain.ThreadId)},
                        null, null, "_id DESC", null);

        ContentValues values = new ContentValues();
        values.put("UserId", sessionDomain.UserId);
        values.put("Peer", sessionDomain.ThreadId);
        // Identifer is filled with the session's UserId, and the type is set to the Group ordinal
        // for every migrated session.
        values.put("Identifer", sessionDomain.UserId);
        values.put("UnreadCount", sessionDomain.UnreadCount);
        if (null != cursor) {
            if (cursor.moveToNext()) {
                values.put("LastMessage", cursor.getString(0));
            }
            cursor.close();
        }

        values.put("Date", sessionDomain.Date);
        values.put("Snippet", sessionDomain.Snippet);

        values.put("Name", sessionDomain.Name);

        values.put("TXConversationType", TIMConversationType.Group.ordinal());
        values.put("OrderDate", 0);

        values.put("Status", 0);

        result = this.dbInstance.insert(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, null, values);

        return result;
    }

    /**
     * Empties the TIM conversation table and the first TIM message table, not the V2 one, and
     * returns the total number of rows deleted from both.
     */
    public int deleteTXTable() {
        int result = 0;
        result += this.dbInstance.delete(DatabaseHelper.TXSESSIONSTORAGE_ACTION_TABLE_NAME, null, null);
        result += this.dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME, null, null);
        return result;
    }

    /**
     * 迁移旧腾讯IM消息表数据到新消息表
     */
    public long oldMessageToNewMessageTable() {
        // Copies every row of the first TIM message table into the V2 table, oldest _id first,
        // keeping all values including the stored ImageList JSON, FileUrl and FileIsDownload.
        // Returns -1 when the source is empty, otherwise the sum of inserted row ids.
        long result = -1;
        List<OldMessageToNewMessage> insertOldToNew = new ArrayList<OldMessageToNewMessage>();

        Cursor cursor = this.dbInstance
                .query(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME,
                        new String[]{"UserId",
                                "MessageId",
                                "Peer",
                                "Date",
                                "Sender",
                                "IsSelf",
                                "Text",
                                "UserData",
                                "FileUrl",
                                "FilePath",
                                "ImageList",
                                "FileIsDownload",
                                "SendStatus",
                                "MessageType",
                                "Duration",
                                "VoiceSize",
                                "MessageStatus",
                                "IsRead"
                        }
                        , null,
                        null, null, null, "_id ASC", null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                OldMessageToNewMessage domain = new OldMessageToNewMessage();
                domain.userId = cursor.getInt(0);
                domain.messageId = cursor.getString(1);
                domain.conversationPeer = cursor.getString(2);
                domain.date = cursor.getLong(3);
                domain.sender = cursor.getString(4);
                domain.isSelf = cursor.getInt(5);
                domain.text = cursor.getString(6);
                domain.userData = cursor.getString(7);
                domain.fileUrl = cursor.getString(8);
                domain.filePath = cursor.getString(9);
                domain.imageList = cursor.getString(10);
                domain.fileIsDownload = cursor.getInt(11);
                domain.sendStatus = cursor.getInt(12);
                domain.messageType = cursor.getInt(13);
                domain.duration = cursor.getLong(14);
                domain.voiceSize = cursor.getLong(15);
                domain.messageStatus = cursor.getInt(16);
                domain.isRead = cursor.getInt(17);


                insertOldToNew.add(domain);
            }
            cursor.close();
        }

        // The list is created above and never null, so only an empty source table ends the
        // migration here.
        if (insertOldToNew == null || insertOldToNew.size() == 0) {
            return result;
        }
        result = 0;
        this.dbInstance.beginTransaction();
        for (OldMessageToNewMessage domain : insertOldToNew) {
            result += insertTXMessageFromOldToNew(domain);
        }
        this.dbInstance.setTransactionSuccessful();
        this.dbInstance.endTransaction();
        return result;
    }

    /**
     * Writes one copied row column for column; unlike insertTXMessage, it keeps the stored
     * MessageStatus and sets no UniqueMsgId.
     */
    public long insertTXMessageFromOldToNew(OldMessageToNewMessage domain) {
        long result = 0;

        ContentValues values = new ContentValues();

        values.put("UserId", domain.userId);
        values.put("MessageId", domain.messageId);
        values.put("Peer", domain.conversationPeer);
        values.put("Date", domain.date);
        values.put("Sender", domain.sender);
        values.put("Text", domain.text);
        values.put("UserData", domain.userData);
        // ImageList is already a JSON string in the source row, so it is written unchanged without
        // parsing.
        values.put("ImageList", domain.imageList);
        values.put("FilePath", domain.filePath);

        values.put("MessageType", domain.messageType);
        values.put("IsRead", domain.isRead);
        values.put("IsSelf", domain.isSelf);
        values.put("VoiceSize", domain.voiceSize);
        values.put("MessageStatus", domain.messageStatus);
        values.put("Duration", domain.duration);
        values.put("SendStatus", domain.sendStatus);
        values.put("FileUrl", domain.fileUrl);
        values.put("FileIsDownload", domain.fileIsDownload);

        result = this.dbInstance.insert(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, null, values);


        return result;
    }


    /**
     * Deletes every row of the V2 message table for all users and returns how many were removed.
     */
    public int deleteNewTXMessageTable() {
        int result = 0;
        result += this.dbInstance.delete(DatabaseHelper.TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2, null, null);
        return result;
    }


}
