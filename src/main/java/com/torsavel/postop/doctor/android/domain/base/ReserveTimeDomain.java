package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;
import java.util.List;

/**
 * 预约时间的实体信息. 
 *
 */
public class ReserveTimeDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @Fields date : 日期字段.
     */
    public String date;
    /**
     * @Fields week : 星期字段.
     */
    public String week;

    /**
     * @Fields time : 时间字段.
     */
    public String time;

    /**
     * @Fields id : Id值.
     */
    public String id;
    /**
     * @Fields status : 标识状况.
     */
    public int status;

    /**
     * 预约的时间.
     */
    public List<ReserveTimeDomain> time_list;
}
