package com.torsavel.postop.doctor.android.domain.base;

import android.util.Log;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.io.Serializable;

/**
 * JPush的内容信息。
 *
 */
public class JPushNotification implements Serializable{

    private static final long serialVersionUID = 1L;
    /**
     * 会话 URL.
     */
    public String u;
    /**
     * 提醒 MSG
     */
    public String msg;

    /**
     * @Fields c : 消息编码.
     */
    public String c;
    /**
     * @Fields extra : 额外信息.
     */
    public String extra;
    /**
     * 
     * @Fields action : Action 基类.
     */
    public String action;

    /**
     * @Fields paramStr : 参数内容.
     */
    public String paramStr;
    /**
     * @Fields text : 文本信息.
     */
    public String text;
    /**
     * @Fields title : 标题信息.
     */
    public String title;
    /**
     * @Fields category : 类别
     */
    public String category;

    public String mt;
    /**
     * 获取 ActionDomain.
     * @return Action 域.
     */
    public ActionDomain  getActionDomain(){
        // Parses the action JSON string again on every call.
        ActionDomain act =null;
        try{
            act = GsonUtil.toDomain(action, ActionDomain.class);
        }catch(Exception ex){
            Log.d("JPush","jjjj"+ex.getMessage());
        }
        return act;
    }

}
