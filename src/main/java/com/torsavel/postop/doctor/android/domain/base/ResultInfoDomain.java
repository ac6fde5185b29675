package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

/**
 * 返回信息.
 *
 */
public class ResultInfoDomain implements Serializable {

    /**
     * 
     * @Fields result : 反馈信息.
     */
     public String  result;

}
