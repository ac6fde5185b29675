package com.torsavel.postop.doctor.android.dao;

import com.lidroid.xutils.db.annotation.Id;

/**
 * Keeps a single row of three counts, rewritten through CommOrmDBDAO.saveOne.
 */
public class MsgNumTable
{
	@Id
	public int id;
	public int patientApplyCount;
	public int workGroupNum;
	public int notJoinTeamCount;
	
}
