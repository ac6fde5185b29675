/*
 * Serializable training action with description texts, image and video data, count or time mode,
 * group and repetition limits, rest times, collect and detail actions, and UI fields such as
 * positionTag and isShowRestTime. The option lists groupCountCollection and
 * eachGroupKeepCollection can be turned into value-keyed maps through toMap or into text lists
 * through toDescList.
 */
package com.torsavel.postop.doctor.android.domain.course;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Action(动作实体类)
 */
public class TrainingActionDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These three strings are the expected actionType values.
     */
    public static final String TrainingActionType_CountAction="CountAction";//计数模式
    public static final String TrainingActionType_TimeAction="TimeAction";//时间模式
    public static final String TrainingActionType_Rest="Rest";//休息状态

    public long actionId;

    public String actionGageSummary;//动作介绍
    public String bodyParts;//主要部位
    public String description;//动作要领，动作描述
    public String imageUrl;//动作图片地址

    public String actionName;//动作名称
    public String actionType;//动作类型（TimeAction：时间模式，CountAction：计数模式）
    public List<KeyValueDomain> eachGroupKeepCollection;//每组要保持的时间描述集合
    public String keepTypeDesc;
    public int keepType;
    public int groupCount;//共几组
    public List<KeyValueDomain> groupCountCollection;//组数描述集合


    public int restTime;//组间休息时间
    public long videoTime;//视频播放的时间
    public String videoUrl;//视频地址
    public String videoName;

    public int groupCountMax;//最大组数
    public int groupCountMin;//最小组数
    public int repeatCountPerGroup;//动作次数
    public int repeatCountPerGroupMax;//最大次数
    public int repeatCountPerGroupMin;//最小次数
    public boolean isCollect;//已收藏

    public String instrument;//所需器材
    public String instrumentCode;

    public int positionTag; //所属阶段位置
    public boolean isShowRestTime = true;//是否显示休息时间
    public int interval;//间隔时间
    public int totalTime;//该动作所用的总时间

    public ActionDomain cancelCollectAction;
    public ActionDomain collectAction;
    public ActionDomain detailAction;
    public String typeCode;
    public LinkedHashMap<Integer, KeyValueDomain> linkedGroupCountCollectionMap;
    public LinkedHashMap<Integer, KeyValueDomain> linkedEachGroupKeepCollectionMap;
    public String unit;
    public String position;

    /**
     * Indexes options by their integer value in list order; a null list gives an empty map, but
     * the list must not contain null elements. For options ("3 groups", 3) and ("5 groups", 5) the
     * map has keys 3 then 5. If two options share a value, the later one replaces the earlier but
     * keeps the first one's position.
     */
    public LinkedHashMap<Integer, KeyValueDomain> toMap(List<KeyValueDomain> descSet){
        LinkedHashMap<Integer, KeyValueDomain> map = new LinkedHashMap<>();
        if(descSet != null){
            for (KeyValueDomain keyValueDomain : descSet) {
                map.put(keyValueDomain.value, keyValueDomain);
            }
        }
        return map;
    }
    
    /**
     * Collects each option's key text in list order, keeping duplicates; a null list gives an
     * empty list, and null elements are not allowed.
     */
    public List<String> toDescList(List<KeyValueDomain> descSet){
        List<String> descList = new ArrayList<>();
        if(descSet != null){
            for (KeyValueDomain keyValueDomain : descSet) {
                descList.add(keyValueDomain.key);
            }
        }
        return descList;
    }

    /**
     * One option pair; toMap keys it by value and toDescList reads its key.
     */
    public class KeyValueDomain implements Serializable{
        private static final long serialVersionUID = 1L;
        public String key;
        public int value;
    }
}
