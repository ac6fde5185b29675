/*
 * Opens the SQLite database "patient" at schema version 7 through a synchronized singleton. It
 * holds the create statements for the account, public action, user, message and session tables,
 * including the TX message and session tables. A fresh install runs onCreate, which creates every
 * table. An existing database runs onUpgrade, which creates only the tables added since its
 * version.
 */
package com.torsavel.postop.doctor.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper singleton = null;
	/**
	 * Evaluated when the class is loaded, so GoGoApp.getContext() must already return a context at
	 * that point.
	 */
	public static final String PACKAGE_NAME = GoGoApp.getContext()
			.getPackageName();
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";

	public static final String DATABASE_NAME = "patient";

	public static final String MSG_DATABASE_NAME = "PostOp" + ".db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which then
	 * needs a branch for the new version.
	 */
	private static final int DATABASE_VERSION = 7;

	public static String ACCOUNT_TABLE_NAME = "account_table";
	public static String USER_TABLE_NAME = "user_table";
	public static String PUBLIC_ACTION_TABLE_NAME = "public_action_table";
	public static String MESSAGESTORAGE_ACTION_TABLE_NAME = "MessageStorage"; // 消息存储
	public static String SESSIONSTORAGE_ACTION_TABLE_NAME = "SessionStorage"; // 会话存储

	public static String TXMESSAGESTORAGE_ACTION_TABLE_NAME = "TXMessageStorage"; // 消息存储
	public static String TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2 = "TXMessageStorage_v2"; // 消息存储
	public static String TXSESSIONSTORAGE_ACTION_TABLE_NAME = "TXSessionStorage"; // 会话存储

	private static final String CREATE_ACCOUNT_TABLE = "create table "
			+ ACCOUNT_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, token text, userId INTEGER)";

	public static final String CREATE_PUBLIC_ACTION_TABLE = "create table "
			+ PUBLIC_ACTION_TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, rel text NOT NULL UNIQUE,href text, _text text,method text,params text )";

	private static final String CREATE_USER_TABLE = "create table "
			+ USER_TABLE_NAME
			+ " (_id text PRIMARY KEY, userId INTEGER, json_str text )";
	// 会话列表
	private static final String CREATE_SESSIONSTORAGE_TABLE = "create table "
			+ SESSIONSTORAGE_ACTION_TABLE_NAME
			+ " (Id integer PRIMARY KEY AUTOINCREMENT,"
			+ "UserId integer, ThreadId varchar(20) NOT NULL ,ContactId varchar(50) ,"
			+ "UnreadCount integer ,Snippet varchar(100) ,Date bigint ,BoxType integer ,"
			+ "Name varchar(100) ,Remark varchar(50) ,Description varchar(50) ,OrderDate bigint" + ")";
	// 消息
	private static final String CREATE_MESSAGESTORAGE_TABLE = "create table "
			+ MESSAGESTORAGE_ACTION_TABLE_NAME
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, UserId integer, MessageId text NOT NULL UNIQUE, SessionId varchar ,"
			+ "CreateDate bigint ,ReceiveDate bigint ,Sender varchar(20) ,Receiver varchar(20) ,Text varchar(600) ,"
			+ "UserData varchar(600) ,FileUrl varchar(300) ,FilePath varchar(300) ,ThumbnailUrl varchar(300) ,"
			+ "ThumbnailPath varchar(300) ,ThumbnailIsDownload integer ,FileIsDownload integer ,BoxType integer ,"
			+ "SendStatus integer ,MessageType integer ,Duration integer ,FileExt varchar(50) ,IsRead integer " + ")";

	private static final String CREATE_TXSESSIONSTORAGE_TABLE = "create table "
			+ TXSESSIONSTORAGE_ACTION_TABLE_NAME
			+ " (Id integer PRIMARY KEY AUTOINCREMENT,"
			+ "UserId integer, Peer varchar(20) NOT NULL ,Identifer varchar(50) ,Snippet varchar(100) ,"
			+ "UnreadCount integer ,LastMessage varchar(600) ,Date bigint ,BoxType integer ,"
			+ "ConversationType integer ,Name varchar(50) ,TXConversationType integer ,"
			+ "ConversationData varchar(600) ,Status integer ,OrderDate bigint" + ")";

	// 消息
	private static final String CREATE_TXMESSAGESTORAGE_TABLE = "create table "
			+ TXMESSAGESTORAGE_ACTION_TABLE_NAME
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, UserId integer, MessageId text NOT NULL UNIQUE, Peer varchar ,"
			+ "Date bigint ,Sender varchar(20) ,IsSelf integer ,Text varchar(600) ,"
			+ "UserData text ,FileUrl varchar(300) ,FilePath varchar(300) ,ImageList text ,"
			+ "FileIsDownload integer ,SendStatus integer ,MessageType integer ,Duration bigint ,VoiceSize bigint ,"
			+ "MessageStatus integer ,IsRead integer " + ")";

	// 消息
	private static final String CREATE_TXMESSAGESTORAGE_TABLE_V2 = "create table "
			+ TXMESSAGESTORAGE_ACTION_TABLE_NAME_V2
			+ " (_id integer PRIMARY KEY AUTOINCREMENT, UserId integer, MessageId text NOT NULL, UniqueMsgId text,Peer varchar ,"
			+ "Date bigint ,Sender varchar(20) ,IsSelf integer ,Text varchar(600) ,"
			+ "UserData text ,FileUrl varchar(300) ,FilePath varchar(300) ,ImageList text ,"
			+ "FileIsDownload integer ,SendStatus integer ,MessageType integer ,Duration bigint ,VoiceSize bigint ,"
			+ "MessageStatus integer ,IsRead integer " + ")";

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public synchronized static DatabaseHelper getInstance() {

		if (singleton == null) {
			singleton = new DatabaseHelper(GoGoApp.getInstance());
		}
		return singleton;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogHelper.i("databse onCreate");
		// 创建用户信息表
		db.execSQL(CREATE_ACCOUNT_TABLE);
		// 初始化用户信息
		db.execSQL("INSERT INTO " + ACCOUNT_TABLE_NAME
				+ " (token)  VALUES ('');");
		db.execSQL(CREATE_PUBLIC_ACTION_TABLE);
		db.execSQL(CREATE_USER_TABLE);
		db.execSQL(CREATE_MESSAGESTORAGE_TABLE);
		db.execSQL(CREATE_SESSIONSTORAGE_TABLE);
		db.execSQL(CREATE_TXSESSIONSTORAGE_TABLE);
		db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE);
		db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE_V2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogHelper.i("databse onUpgrade");
		// The checks add up step by step. A database at version 5 runs both blocks and gains the
		// two TX tables plus the v2 table, while a database at version 6 gains only the v2 table.
		// Tables from earlier versions are not touched.
		if (oldVersion < 6) {
			db.execSQL(CREATE_TXSESSIONSTORAGE_TABLE);
			db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE);
		}
		if (oldVersion < 7){
			db.execSQL(CREATE_TXMESSAGESTORAGE_TABLE_V2);
		}
	}

	private void deleteAllOldTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + ACCOUNT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PUBLIC_ACTION_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE_NAME);
	}

}
