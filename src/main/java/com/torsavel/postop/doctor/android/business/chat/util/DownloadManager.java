/*
 * Downloads voice-message files one at a time through a static queue. startUnLoadVoice reloads the
 * queue from CommDBDAO and starts the chain when nothing is downloading. startDownLoading takes
 * the head of the queue and saves the file to a timestamped .amr path. On success it stores the
 * path, the download flag, an estimated duration and the MD5 on the message, updates the database,
 * then calls itself for the next item. All state is static and shared by every caller.
 */
package com.torsavel.postop.doctor.android.business.chat.util;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.tool.FileTool;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {

    public static final int DOWNLOAD_STATUS_UNLOAD = 0;
    public static final int DOWNLOAD_STATUS_PAUSE = 1;
    public static final int DOWNLOAD_STATUS_LOADING = 2;
    public static final int DOWNLOAD_STATUS_LOADED = 3;

    private static Context ct;
    private static DownloadManager instance;
    /**
     * Message being downloaded, or null when idle; startUnLoadVoice uses it as the busy flag.
     */
    private static ChatMessageDomain donwLoading;
    private static ArrayList<ChatMessageDomain> unLoadVoice;
    private static int errorNum = 0;

    /**
     * Public, and it writes static fields, so each direct construction swaps in a new empty queue
     * for all callers; getInstance constructs only once.
     */
    public DownloadManager(Context ct) {
        DownloadManager.ct = ct;
        unLoadVoice = new ArrayList<ChatMessageDomain>();
    }

    public synchronized static DownloadManager getInstance(Context ct) {
        if (instance == null) {
            instance = new DownloadManager(ct);
        }
        return instance;
    }

    protected static void startUnLoadVoice() {

        // Replaces the whole queue with the database list, so entries re-queued after a failure
        // remain only if the database still reports them. The cast needs the DAO to return an
        // ArrayList at runtime.
        unLoadVoice = (ArrayList<ChatMessageDomain>) CommDBDAO.getInstance().getMsgUnLoadVoice();
        if (unLoadVoice.size() != 0) {
            // While a download runs, its message is taken out of the fresh list so it is not
            // fetched twice, and the method returns; the running request's callback then continues
            // with this refreshed queue.
            if (donwLoading != null) {
                ChatMessageDomain delMsg = null;
                for (ChatMessageDomain tempMsg : unLoadVoice) {
                    if (tempMsg.MessageId.equals(donwLoading.MessageId)) {
                        delMsg = tempMsg;
                        break;
                    }
                }
                if (delMsg != null) {
                    unLoadVoice.remove(delMsg);
                }
                return;
            }
            startDownLoading();
        }
    }

    /**
     * Handle of the latest request; it is cancelled before a new one starts, so at most one
     * transfer is active.
     */
    static HttpHandler mHttpHandler;

    private static void startDownLoading() {
        if (unLoadVoice != null && unLoadVoice.size() > 0) {

            // The head is removed before the request starts, so a later start cannot pick the same
            // message again.
            donwLoading = unLoadVoice.get(0);
            unLoadVoice.remove(donwLoading);
            if (mHttpHandler != null) {
                mHttpHandler.cancel();
            }
            final String filePath = PathUtil.CACHEVOICE + "/" + System.currentTimeMillis() + ".amr";
            mHttpHandler = HttpResultTool.baseDownload(donwLoading.FileUrl, filePath, Http2Service.getHeader(), new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    if (donwLoading != null) {
                        donwLoading.FilePath = filePath;
                        donwLoading.FileIsDownload = 1;
                        // 按文件大小估算语音时长（秒）
                        int duration = (int) Math.ceil(FileTool.getFileSize(donwLoading.FilePath) / 650.0);
                        // Example: a size of 3000 gives 3000/650.0 ≈ 4.62, which rounds up to 5.
                        // An empty file gives 0, which is raised here so the duration is at least
                        // 1.
                        if (duration < 1) {
                            duration = 1;
                        }
                        donwLoading.Duration = duration;
                        try {
                            // If hashing throws, FileExt keeps its previous value and the database
                            // update still runs.
                            donwLoading.FileExt = FileTool.getFileMD5(filePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommDBDAO.getInstance().updateVoiceMsgStatus(donwLoading);
                        // Clearing the busy flag before chaining lets startUnLoadVoice start the
                        // chain again once the queue is empty.
                        donwLoading = null;
                        startDownLoading();
                    } else {
                        startDownLoading();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Static and never reset, so three retries are shared by all messages. A retry
                    // goes to the queue's end; past the limit the message is dropped from this run
                    // and the next queued download starts.
                    errorNum++;
                    // When no current message is set, nothing further starts, so the chain stops
                    // here.
                    if (donwLoading != null) {
                        // Trace: failures 1 to 3 re-queue their message; from the fourth on, each
                        // failed message is dropped.
                        if (errorNum <= 3) {
                            unLoadVoice.add(donwLoading);
                        }
                        donwLoading = null;
                        startDownLoading();
                    }
                }
            });
        }
    }

}
