package com.torsavel.postop.doctor.android.dao;

/**
 * Rows come back sorted by firstLetter from CommOrmDBDAO.getAddressList.
 */
public class Address {
  
    
	public int id;//ID
	public String name;//省或市
	public String code;//代号
	public String firstLetter;//省或市首字母
	public String fullLetter;//全拼
}
