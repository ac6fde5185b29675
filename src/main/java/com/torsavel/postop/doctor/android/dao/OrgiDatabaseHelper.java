/*
 * Migrates chat data from an older SQLite file, PostOp.db in the app's files directory, into the
 * current store through CommDBDAO. restoreDB opens that file only if it exists and first copies it
 * to PostOp1.db. It then has resetMessage and resetSession read every message and session row
 * through the shared db field, convert tick timestamps to epoch milliseconds, write each list as
 * JSON to a log file and pass non-empty lists to CommDBDAO. Finally it closes the connection and
 * deletes the old file. The two reset methods depend on db having been opened first, so they
 * belong inside restoreDB's sequence.
 */
package com.torsavel.postop.doctor.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.doctor.android.business.exception.LogStoreHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类。
 *
 */
public class OrgiDatabaseHelper {

    private static OrgiDatabaseHelper singleton = null;
    /**
     * Read once when the class is initialised, so GoGoApp's context must already be available by
     * then; it only feeds the default value of DB_PATH.
     */
    public static final String PACKAGE_NAME = GoGoApp.getContext().getPackageName();
    /**
     * @Fields MSG_DATABASE_NAME : 数据库名
     */
    public static final String MSG_DATABASE_NAME = "PostOp.db";// 数据库名
    public static final String MSG_DATABASE_NAME_BAK = "PostOp1.db";// 备份数据库名
    /**
     * Default path only; the constructor replaces it with the absolute path of
     * Context.getFilesDir(), which is where both database file names are resolved.
     */
    public String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME
            + "/files";
    /**
     * Connection to the old file, set by restoreDB and read by resetMessage and resetSession; it
     * is null until restoreDB opens it.
     */
    SQLiteDatabase db;

    CommDBDAO commDBDAO = CommDBDAO.getInstance();

    private OrgiDatabaseHelper(Context context) {
        File file = context.getFilesDir();
        DB_PATH = file.getAbsolutePath();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance, which is built with
     * GoGoApp.getInstance() as the Context.
     */
    synchronized public static OrgiDatabaseHelper getInstance() {
        if (singleton == null) {
            singleton = new OrgiDatabaseHelper(GoGoApp.getInstance());
        }
        return singleton;
    }

    /**
     * When the old file is missing, openDatabase returns null and the whole migration is skipped.
     * The backup is taken before any reading, and the file is deleted only after db.close(), so
     * the backup holds the data as it was before migration.
     */
    public void restoreDB() {
        db = openDatabase(DB_PATH + "/" + MSG_DATABASE_NAME);
        if (db != null) {
            //备份
            copyFile(DB_PATH + "/" + MSG_DATABASE_NAME, DB_PATH + "/" + MSG_DATABASE_NAME_BAK);//备份一份
            // Messages are migrated before sessions; copyFile handles its own errors, so migration
            // runs even if the backup failed.
            resetMessage();

            resetSession();
            db.close();

            //delete 旧的
            delOldDB(DB_PATH + "/" + MSG_DATABASE_NAME);
            LogHelper.sys("-success OrgiDatabaseHelper-");
        }
    }

    /**
     * Copies in 1444-byte chunks and logs the running byte total after each chunk. A missing
     * source copies nothing but still logs the success message, and any exception is caught and
     * logged, so callers never see a failure.
     */
    public void copyFile(String oldPath, String newPath) {

        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    LogHelper.sys("" + bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
            LogHelper.sys("数据库备份成功");
        } catch (Exception e) {
            LogHelper.sys("复制单个文件操作出错");
            e.printStackTrace();

        }
    }

    /**
     * 1 delete old db
     */
    private void delOldDB(String filePath) {
        File file = new File(filePath);
        if(file.exists()){
            FileTool.deleteFile(file);
        }
    }

    // 将 .NET ticks（100 纳秒，自 0001-01-01 起）转换为自 1970-01-01 起的毫秒数
    private long oldTime2NewTime(long time) {
        // Non-positive input means no time and returns 0 at once.
        if (time <= 0) return 0;
        // Subtracts the tick count at 1970-01-01 and divides by 10,000 ticks per millisecond; for
        // example, 621355968010000000 leaves 10,000,000 ticks, which is 1000 ms.
        time = (time - 621355968000000000L) / 10000;
        // Tick values before 1970 would give a negative result, so they are clamped to 0.
        if (time <= 0) time = 0L;
        return time;

    }

    public void resetMessage() {

        ArrayList<ChatMessageDomain> chatMsgDomains = new ArrayList<>();
        // Reads every row of the message table with no filter or ordering. The trailing comments
        // give the index each column is read by below, so the array order and the get calls must
        // change together.
        Cursor actionCursor = db.query(DatabaseHelper.MESSAGESTORAGE_ACTION_TABLE_NAME, new String[]{"UserId", //0
                        "MessageId", //1
                        "SessionId", //2
                        "CreateDate", //3
                        "ReceiveDate", //4
                        "Sender", //5
                        "Receiver", //6
                        "Text", //7
                        "UserData", //8
                        "FileUrl", //9
                        "FilePath", //10
                        "FileIsDownload", //11
                        "BoxType", //12
                        "SendStatus", //13
                        "MessageType", //14
                        "Duration", //15
                        "FileExt", //16
                        "IsRead" //17
                },
                null, null, null, null, null);
        ChatMessageDomain chatMessageDomain;
        if (actionCursor != null) {
            while (actionCursor.moveToNext()) {
                chatMessageDomain = new ChatMessageDomain();
                chatMessageDomain.UserId = actionCursor.getInt(0);

                chatMessageDomain.MessageId = actionCursor.getString(1);
                chatMessageDomain.SessionId = actionCursor.getString(2);
                // Both dates go through oldTime2NewTime, so a stored 0 or a pre-1970 value becomes
                // 0.
                chatMessageDomain.CreateDate = oldTime2NewTime(actionCursor.getLong(3));

                chatMessageDomain.ReceiveDate = oldTime2NewTime(actionCursor.getLong(4));
                chatMessageDomain.Sender = actionCursor.getString(5);
                chatMessageDomain.Receiver = actionCursor.getString(6);
                chatMessageDomain.Text = actionCursor.getString(7);

                chatMessageDomain.UserData = actionCursor.getString(8);
                chatMessageDomain.FileUrl = actionCursor.getString(9);
                chatMessageDomain.FilePath = actionCursor.getString(10);
                // A stored 0 becomes 1 and any other value is kept; for example, 0 gives 1 and 2
                // stays 2.
                chatMessageDomain.FileIsDownload = actionCursor.getInt(11) == 0 ? 1 : actionCursor.getInt(11);

                chatMessageDomain.BoxType = actionCursor.getInt(12);
                chatMessageDomain.SendStatus = actionCursor.getInt(13);
                chatMessageDomain.MessageType = actionCursor.getInt(14);
                chatMessageDomain.Duration = actionCursor.getInt(15);

                chatMessageDomain.FileExt = actionCursor.getString(16);
                chatMessageDomain.IsRead = actionCursor.getInt(17);
                // For gift messages, where Text contains [礼物] and UserData is non-empty, UserData
                // is parsed as GiftJsonDomain JSON. Text then takes the raw JSON, and UserData
                // becomes the prefix n|$|[礼物] followed by the gift title.
                if(!TextUtils.isEmpty(chatMessageDomain.Text) && chatMessageDomain.Text.contains("[礼物]") && !TextUtils.isEmpty(chatMessageDomain.UserData)) {
                    GiftJsonDomain giftJsonDomain=GsonUtil.toDomain(chatMessageDomain.UserData, GiftJsonDomain.class);
                    chatMessageDomain.Text = chatMessageDomain.UserData;
                    chatMessageDomain.UserData = "n|$|[礼物]"+giftJsonDomain.Title;
                }
                // The read flag is inverted: 1 becomes 0, and every other value, such as 0,
                // becomes 1.
                if(chatMessageDomain.IsRead==1){
                    chatMessageDomain.IsRead=0;
                }else{
                    chatMessageDomain.IsRead=1;
                }
                chatMsgDomains.add(chatMessageDomain);
            }
            actionCursor.close();
        }

        LogStoreHelper logStoreHelper = new LogStoreHelper();
        // The list is logged as JSON even when empty, but CommDBDAO is called only when at least
        // one row was read.
        logStoreHelper.saveFile(GsonUtil.toJson(chatMsgDomains), "messageDbLog.log");
        if (chatMsgDomains.size() > 0) {
            commDBDAO.insterChatMsgList(chatMsgDomains);
        }

    }

    public void resetSession() {

        ArrayList<ChatSessionDomain> chatSessionDomains = new ArrayList<>();

        // Follows the same pattern for the session table. Every row is read, Date is converted
        // like the message dates, and the list is logged to sessionDbLog.log and inserted only
        // when non-empty. Column order must match the index used in each get call.
        Cursor actionCursor = db.query(DatabaseHelper.SESSIONSTORAGE_ACTION_TABLE_NAME, new String[]{
                        "UserId", //0
                        "ThreadId", //1
                        "ContactId", //2
                        "UnreadCount", //3
                        "Snippet", //4
                        "Date", //5
                        "BoxType", //6
                        "Name", //7
                        "Remark", //8
                        "Description"
                },
                null, null, null, null, null);
        ChatSessionDomain chatSessionDomain;
        if (actionCursor != null) {
            while (actionCursor.moveToNext()) {
                chatSessionDomain = new ChatSessionDomain();
                chatSessionDomain.UserId = actionCursor.getInt(0);
                chatSessionDomain.ThreadId = actionCursor.getString(1);
                chatSessionDomain.ContactId = actionCursor.getString(2);
                chatSessionDomain.UnreadCount = actionCursor.getInt(3);
                chatSessionDomain.Snippet = actionCursor.getString(4);
                chatSessionDomain.Date = oldTime2NewTime(actionCursor.getLong(5));
                chatSessionDomain.BoxType = actionCursor.getInt(6);
                chatSessionDomain.Name = actionCursor.getString(7);
                chatSessionDomain.Remark = actionCursor.getString(8);
                chatSessionDomain.Description = actionCursor.getString(9);
                chatSessionDomains.add(chatSessionDomain);
            }
            actionCursor.close();
        }
        LogStoreHelper logStoreHelper = new LogStoreHelper();
        logStoreHelper.saveFile(GsonUtil.toJson(chatSessionDomains), "sessionDbLog.log");
        if (chatSessionDomains.size() > 0) {
            commDBDAO.insterSessionList(chatSessionDomains);
        }
    }




    /**
     * Returns null when the file does not exist or opening throws; the existence check means
     * openOrCreateDatabase never creates a new empty file here.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            if (FileTool.isExist(dbfile))
                database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        } catch (Exception e) {
            LogHelper.i("Database", "File not found");
        }
        return database;
    }

}
