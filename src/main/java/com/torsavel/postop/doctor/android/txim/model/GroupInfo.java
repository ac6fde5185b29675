/*
 * Process-wide cache of group names and avatars, keyed first by group type and then by group id.
 * putGroupProfile fills it; getGroupName looks up by id alone and scans every type, while
 * getGroupProfile needs both keys. All three methods synchronize on the single instance, so
 * readers and writers on different threads take turns on the nested maps.
 */
package com.torsavel.postop.doctor.android.txim.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 群资料缓存，按群类型（如 "Public"）和群 id 查找；由服务器返回的会话列表填写
 */
public class GroupInfo {

    private static GroupInfo instance;
    private final Map<String, Map<String, GroupProfile>> groups = new HashMap<String, Map<String, GroupProfile>>();

    private GroupInfo() {
    }

    public static synchronized GroupInfo getInstance() {
        if (instance == null) {
            instance = new GroupInfo();
        }
        return instance;
    }

    /**
     * 记下一个群的名称和头像
     */
    public synchronized void putGroupProfile(String type, String id, String name, String avatarUrl) {
        // The inner map for a type is created on first use; a repeated id under the same type
        // replaces the earlier profile.
        Map<String, GroupProfile> typeGroups = groups.get(type);
        if (typeGroups == null) {
            typeGroups = new HashMap<String, GroupProfile>();
            groups.put(type, typeGroups);
        }
        typeGroups.put(id, new GroupProfile(name, avatarUrl));
    }

    /**
     * 群名称，不认识的群返回 ""
     */
    public synchronized String getGroupName(String id) {
        // Type maps are scanned in HashMap order, so if one id exists under two types, which of
        // their names is returned is not fixed.
        for (Map<String, GroupProfile> typeGroups : groups.values()) {
            GroupProfile profile = typeGroups.get(id);
            if (profile != null) {
                return profile.name;
            }
        }
        return "";
    }

    /**
     * 某类型下的群资料，不认识的群返回空资料（无头像）
     */
    public synchronized GroupProfile getGroupProfile(String type, String id) {
        Map<String, GroupProfile> typeGroups = groups.get(type);
        GroupProfile profile = typeGroups == null ? null : typeGroups.get(id);
        // Callers never receive null: a missing type or id yields a fresh profile with an empty
        // name and a null avatar.
        return profile == null ? new GroupProfile("", null) : profile;
    }
}
