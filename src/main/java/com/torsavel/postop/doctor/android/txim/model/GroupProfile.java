/*
 * Immutable name and avatar pair for one group; a null name is stored as an empty string, while
 * the avatar may stay null.
 */
package com.torsavel.postop.doctor.android.txim.model;

/**
 * 群资料：名称和头像
 */
public class GroupProfile {
    final String name;
    private final String avatarUrl;

    GroupProfile(String name, String avatarUrl) {
        this.name = name == null ? "" : name;
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
