/*
 * Acts as a lazily created singleton over an xUtils DbUtils database. It keeps a single
 * MsgNumTable row of counts, and each count change asks MainTabActivity, if it is open, to refresh
 * its group number. Action results are cached as JSON in ActionToDataTable rows, keyed per
 * signed-in user through CommDBDAO. It also loads the Address list.
 */
package com.torsavel.postop.doctor.android.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.List;

public class CommOrmDBDAO {
    private CommOrmDBDAO(Context context) {
        // Holds the application context so the singleton does not keep an Activity alive.
        this.context = context.getApplicationContext();
        db = DbUtils.create(context);

    }

    public MsgNumTable getMsgNum() {
        try {
            MsgNumTable entity = db.findFirst(Selector.from(MsgNumTable.class));
            return entity;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean saveMsgPatientNum(int patientnum) {
        Boolean result = false;
        // Reads the existing row first so the other two counts survive, because saveOne replaces
        // the whole table.
        MsgNumTable msgnum = getMsgNum();
        if (msgnum == null) {
            msgnum = new MsgNumTable();
        }
        msgnum.patientApplyCount = patientnum;
        result = saveOne(msgnum);
        // Refreshes the tab even when the save failed, so the display reads whatever the database
        // now holds.
        refreshRedNum();
        return result;
    }

    public Boolean saveMsgWorkNum(int worknum) {
        Boolean result = false;
        MsgNumTable msgnum = getMsgNum();
        if (msgnum == null) {
            msgnum = new MsgNumTable();
        }
        msgnum.workGroupNum = worknum;
        result = saveOne(msgnum);
        refreshRedNum();
        return result;
    }

    public Boolean saveMsgTeamNum(int teamnum) {
        Boolean result = false;
        MsgNumTable msgnum = getMsgNum();
        if (msgnum == null) {
            msgnum = new MsgNumTable();
        }
        msgnum.notJoinTeamCount = teamnum;
        result = saveOne(msgnum);
        refreshRedNum();
        return result;
    }

    void refreshRedNum() {
        MainTabActivity mt = GoGoActivityManager.getActivityManager()
                .getActivity(MainTabActivity.class);
        if (mt != null) {
            mt.setGroupNum();
        }
    }

    
	static CommOrmDBDAO instance;

	public static CommOrmDBDAO getInstance() {
		if (instance == null) {
			instance = new CommOrmDBDAO(GoGoApp.getInstance()
					.getApplicationContext());
		}
		return instance;
	}

	DbUtils db;
	Context context;

	public boolean save(Object entity) {
		try {
			db.save(entity);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes every row of the entity's class before saving, which keeps at most one row in that
	 * table. If the save fails after the delete, the table is left empty.
	 */
	public boolean saveOne(Object entity) {
		try {
			db.deleteAll(entity.getClass());
			db.save(entity);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Updates the existing row's JSON when one matches the computed key, and inserts a new row
	 * otherwise. A database error during the lookup or update also falls through to an insert.
	 * Returns false when no user is signed in.
	 */
	public boolean save(ActionDomain act, Object data) {
		if (act == null) {
			return false;
		}
		if (data == null) {
			return false;
		}
		UserDomain user;
		user = CommDBDAO.getInstance().getUserDomain();
		if (user == null) {
			return false;
		}
		if (user.user == null) {
			return false;
		}
		String json = GsonUtil.toJson(data);
		ActionToDataTable da = new ActionToDataTable(act, user.user.id, json);
		try {
            ActionToDataTable entity = db.findFirst(Selector.from(ActionToDataTable.class)
				            .where("key", "=", da.key));
			if(entity !=null){
				entity.data = json;
				db.update(entity);
				return true;
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		
		
		return this.save(da);

	}

	public ActionToDataTable getDataByAction(ActionDomain act) {
		
		if (act == null) {
			return null;
		}
		UserDomain user;
		user = CommDBDAO.getInstance().getUserDomain();
		if (user == null) {
			return null;
		}
		if (user.user == null) {
			return null;
		}
		// Builds a row with empty data only to compute the same MD5 key that save used.
		ActionToDataTable da = new ActionToDataTable(act, user.user.id,"");
		try {
			ActionToDataTable entity = db.findFirst(Selector
					.from(ActionToDataTable.class)
					.where("key", "=", da.key));
			return entity;
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns null when no user is signed in.
	 */
	public ActionToDataTable getDataByRel(String rel) {
		
		
		UserDomain user;
		user = CommDBDAO.getInstance().getUserDomain();
		if (user == null) {
			return null;
		}
		if (user.user == null) {
			return null;
		}
		try {
			ActionToDataTable entity = db.findFirst(Selector
					.from(ActionToDataTable.class)
					.where("rel", "=", rel));
			return entity;
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Returns rows sorted by firstLetter, or null on a database error rather than an empty list.
	 */
	public List<Address> getAddressList() {
		try {
            List<Address> list = db.findAll(Selector.from(Address.class)
					.orderBy("firstLetter"));
			return list;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	


}
