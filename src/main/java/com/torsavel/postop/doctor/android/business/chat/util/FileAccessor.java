/*
 * Creates the voice, picture and temporary cache folders named in PathUtil, skipping any that
 * already exist; mkdirs also creates missing parent folders.
 */
package com.torsavel.postop.doctor.android.business.chat.util;

import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;

import java.io.File;

/**
 * 聊天文件（语音、图片）的存放目录
 */
public class FileAccessor {

    /**
     * 建好聊天文件的目录
     */
    public static void initFileAccess() {
        String[] dirs = {PathUtil.CACHEVOICE, PathUtil.PHOTOCACHEPIC, PathUtil.CACHETEMP};
        for (String path : dirs) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
