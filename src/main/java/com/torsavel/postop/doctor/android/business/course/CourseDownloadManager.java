/*
 * Downloads files over HTTP through HttpResultTool.baseDownload, keeping one current handler in a
 * static field that every start call cancels first, so a new download always aborts the previous
 * one. startDownLoading saves to a uniquely named zip under the course cache directory and, when
 * no callback is given, unzips it into that same directory on success. getInstance lazily builds
 * one shared instance, and the stored Context is static, so any constructor call replaces it for
 * all users.
 */
package com.torsavel.postop.doctor.android.business.course;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.doctor.android.business.course.util.Zip;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;

import java.io.File;

public class CourseDownloadManager {
	private static CourseDownloadManager instance;
	private static Context ct;

	public CourseDownloadManager(Context ct)
	{
         CourseDownloadManager.ct = ct;
	}
	
	public synchronized static CourseDownloadManager getInstance(Context ct) {
		if (instance == null){
			instance = new CourseDownloadManager(ct);
		}
		return (instance);
	}
	
	static HttpHandler mHttpHandler;
	public void startDownLoading(String donwloadUrl,RequestCallBack<File> requestCallBack) {
    	if(mHttpHandler!=null)mHttpHandler.cancel();
		 // The millisecond timestamp gives each call its own archive name unless two calls land in
		 // the same millisecond.
		 String filePath = PathUtil.CACHECOURSE + "/" + System.currentTimeMillis()+".zip";
		 RequestCallBack	back=requestCallBack==null?new RequestCallBack<File>() {
        	    @Override
        	    public void onSuccess(ResponseInfo<File> responseInfo) {
        	        try {
						// Extraction errors are only printed, so a corrupt archive leaves the
						// caller with no signal.
						Zip.unZipFiles(responseInfo.result, PathUtil.CACHECOURSE);
					} catch (Exception e) {
						e.printStackTrace();
					}
        	    }

        	    @Override
        	    public void onLoading(long total, long current, boolean isUploading) {
        	    }

        	    @Override
        	    public void onFailure(HttpException error, String msg) {
        			Log.e("tls_sdk", "download onFailure: "+msg);
        	    }
        	}:requestCallBack;
        mHttpHandler=HttpResultTool.baseDownload(donwloadUrl, filePath, Http2Service.getHeader(),back);

    }

	/**下载单个文件到指定路径**/
	public void startDownLoadingSingleAction(String donwloadUrl,String filePath,RequestCallBack<File> requestCallBack) {
		if(mHttpHandler!=null)mHttpHandler.cancel();
		// With a null path or callback nothing starts, yet the earlier download was already
		// cancelled and mHttpHandler still refers to that cancelled handler.
		if(filePath!=null&&requestCallBack!=null){
		mHttpHandler=HttpResultTool.baseDownload(donwloadUrl, filePath, Http2Service.getHeader(),requestCallBack);
		}
	}

}
