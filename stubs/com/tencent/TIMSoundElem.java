/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: a voice part of a message, from a file
 * or bytes; getSoundToFile writes it to the file asked for.
 */
package com.tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TIMSoundElem extends TIMElem {
    private static final int ERR_NO_SOUND = 6101;
    private static final int ERR_WRITE = 6102;

    private String path;
    private byte[] data;
    private long duration;
    private String uuid;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getDataSize() {
        if (data != null) {
            return data.length;
        }
        return path == null ? 0 : new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    void upload(String uuid) {
        if (this.uuid == null) {
            this.uuid = uuid;
        }
    }

    /**
     * Copies the bytes or the local file already held by this element, unlike Tencent IM, which
     * downloads the sound from its server by uuid.
     */
    public void getSoundToFile(final String filePath, final TIMCallBack callBack) {
        File target = new File(filePath);
        if (data == null && (path == null || !new File(path).isFile())) {
            TIMManager.getInstance().post(callBack, ERR_NO_SOUND, "no sound data");
            return;
        }
        if (!target.equals(new File(path == null ? "" : path))) {
            try {
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    if (data != null) {
                        out.write(data);
                    } else {
                        InputStream in = new FileInputStream(path);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                TIMManager.getInstance().post(callBack, ERR_WRITE, e.getMessage());
                return;
            }
        }
        TIMManager.getInstance().post(callBack, 0, null);
    }
}
