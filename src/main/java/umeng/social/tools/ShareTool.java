/*
 * Sets up and starts social sharing through the Umeng SDK controller, which is looked up by a
 * fixed descriptor. init either adds QQ, QZone, WeChat and WeChat Moments handlers or removes
 * platforms from the share panel, following comma-separated settings. The share overloads then
 * either open the panel for all platforms or post platform-specific content straight to one
 * platform. shareShot takes a screenshot, writes it to a per-package directory on external storage
 * and shares it through the panel. A static post listener set by registerListener is passed to
 * every share call, and the resolved cache directory is kept in a static field.
 */
package umeng.social.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShareTool {

	/**
	 * Integer platform codes taken by the six-argument share; SHARE_MEDIA_ALL opens the panel
	 * instead of choosing a single platform.
	 */
	public static final int SHARE_MEDIA_WEIXIN = 1;
	public static final int SHARE_MEDIA_WEIXIN_CIRCLE = 2;
	public static final int SHARE_MEDIA_QQ = 3;
	public static final int SHARE_MEDIA_QZONE = 4;
	public static final int SHARE_MEDIA_SINA = 5;
	public static final int SHARE_MEDIA_TENCENT = 6;
	public static final int SHARE_MEDIA_ALL = -1;

	/**
	 * Shared by all share calls; while it is null, nothing is registered with the config and null
	 * is passed to openShare/postShare.
	 */
	private static SocializeListeners.SnsPostListener snsPostListener;
	public static void registerListener(SocializeListeners.SnsPostListener lis){
		snsPostListener = lis;
	}
	
	/**
	 * Each platform entry must split on commas into exactly four parts: name, app id, key and an
	 * enable flag; entries with any other part count are skipped. For example "QZone,a,b,false"
	 * removes QZone from the panel, while "QZone,a,b,true" adds a QZone handler using target and
	 * title.
	 */
	public static void init(Activity activity,String[] platform,String target,String title){
		
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");

		// Tencent Weibo is removed every time, before any entry is read.
		mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		// A null platform array throws here.
		for(String str : platform){
			String[]arr = str.split(",");
			if(arr.length == 4){
				
				Log.d(arr[0], arr[3]);
				// Only the exact lowercase string true enables a platform; any other flag value
				// takes the removal branch. There is no enabling handler for Sina here, so a Sina
				// entry only has an effect when it is disabled.
				if(arr[3].equals("true")){
					if("MobileQQ".equals(arr[0])){
						addQQ(activity, arr[1], arr[2], target, title);
					}else if("QZone".equals(arr[0])){
						addQZone(activity, arr[1], arr[2], target, title);
					}else if("WechatSession".equals(arr[0])){
						addWX(activity, arr[1], arr[2], target, title);
					}else if("WechatTimeline".equals(arr[0])){
						addWxCircle(activity, arr[1], arr[2], target, title);
					}
				}else{
					if("MobileQQ".equals(arr[0])){
						mController.getConfig().removePlatform(SHARE_MEDIA.QQ);
					}else if("Sina".equals(arr[0])){
						mController.getConfig().removePlatform(SHARE_MEDIA.SINA);
					}else if("QZone".equals(arr[0])){
						mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
					}else if("WechatSession".equals(arr[0])){
						mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN);
					}else if("WechatTimeline".equals(arr[0])){
						mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
					}
				}
				
			}
		}
	}
	
	/**
	 * Registers a QQ SSO handler; target URL and title are applied only when non-empty, so empty
	 * values leave them unset.
	 */
	private static void addQQ(Activity activity,String id,String secret,String target,String title) {
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, id,
				secret);
		if(!TextUtils.isEmpty(target)){
			qqSsoHandler.setTargetUrl(target);
		}
		if(!TextUtils.isEmpty(title)){
			qqSsoHandler.setTitle(title);
		}
		qqSsoHandler.addToSocialSDK();
	}

	/**
	 * Works like addQQ, but only the target URL is applied and the title parameter is not used.
	 */
	private static void addQZone(Activity activity,String id,String secret,String target,String title) {
		// 添加QQ空间平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				id, secret);
		if(!TextUtils.isEmpty(target)){
			qZoneSsoHandler.setTargetUrl(target);
		}
		qZoneSsoHandler.addToSocialSDK();
	}

	private static void addWX(Activity activity,String id,String secret,String target,String title) {
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, id, secret);
		if(!TextUtils.isEmpty(target)){
			wxHandler.setTargetUrl(target);
		}
		if(!TextUtils.isEmpty(title)){
			wxHandler.setTitle(title);
		}
		wxHandler.addToSocialSDK();
	}

	private static void addWxCircle(Activity activity,String id,String secret,String target,String title) {
		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, id, secret);
		if(!TextUtils.isEmpty(target)){
			wxCircleHandler.setTargetUrl(target);
		}
		if(!TextUtils.isEmpty(title)){
			wxCircleHandler.setTitle(title);
		}
		// The same handler type as addWX; this flag is what sends it to Moments rather than to a
		// chat session.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Shares without an image through the panel for all platforms.
	 */
	public static void share(Activity context,String title,String content,String target) {
		share(context, title, content, target, null);
	}
	
	public static void share(Activity context,String title,String content,String target,String imgurl) {
		share(context, title, content, target, imgurl, SHARE_MEDIA_ALL);
	}
	
	/**
	 * Builds the content object that matches the type code and posts it directly; for example,
	 * type 3 gives a QQShareContent posted to SHARE_MEDIA.QQ. An unrecognised code leaves
	 * shareContent null, and then nothing is shared.
	 */
	public static void share(Activity context,String title,String content,String target,String imgurl,int type){
		if(type == SHARE_MEDIA_ALL){
			share(context, title, content, target, imgurl, null,null);
		}else{
			
			BaseShareContent shareContent = null;
			SHARE_MEDIA plaform = null;
			if(type == SHARE_MEDIA_WEIXIN){
				plaform = SHARE_MEDIA.WEIXIN;
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent.setShareContent(content);
				weixinContent.setTitle(title);
				weixinContent.setTargetUrl(target);
				weixinContent.setShareImage(new UMImage(context, imgurl));
				shareContent = weixinContent;
			}else if(type == SHARE_MEDIA_WEIXIN_CIRCLE){
				plaform = SHARE_MEDIA.WEIXIN_CIRCLE;
				CircleShareContent circleMedia = new CircleShareContent();
				circleMedia.setShareContent(content);
				circleMedia.setTitle(title);
				circleMedia.setShareImage(new UMImage(context, imgurl));
				circleMedia.setTargetUrl(target);
				shareContent = circleMedia;
			}else if(type == SHARE_MEDIA_QQ){
				plaform = SHARE_MEDIA.QQ;
				QQShareContent  qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(content);
				qqShareContent.setTitle(title);
				qqShareContent.setShareImage(new UMImage(context, imgurl));
				qqShareContent.setTargetUrl(target);
				shareContent = qqShareContent;
				
			}else if(type == SHARE_MEDIA_QZONE){
				plaform = SHARE_MEDIA.QZONE;
				QZoneShareContent qzoneContent = new QZoneShareContent();
				qzoneContent.setShareContent(content);
				qzoneContent.setTargetUrl(target);
				qzoneContent.setTitle(title);
				qzoneContent.setShareImage(new UMImage(context, imgurl));
				shareContent = qzoneContent;
			}else if(type == SHARE_MEDIA_SINA){
				plaform = SHARE_MEDIA.SINA;
				SinaShareContent sinaShareContent = new SinaShareContent();
				sinaShareContent.setShareContent(content);
				sinaShareContent.setTargetUrl(target);
				sinaShareContent.setTitle(title);
				sinaShareContent.setShareImage(new UMImage(context, imgurl));
				shareContent = sinaShareContent;
			}else if(type == SHARE_MEDIA_TENCENT){
				plaform = SHARE_MEDIA.TENCENT;
				TencentWbShareContent tencentWbShareContent = new TencentWbShareContent();
				tencentWbShareContent.setShareContent(content);
				tencentWbShareContent.setTargetUrl(target);
				tencentWbShareContent.setTitle(title);
				tencentWbShareContent.setShareImage(new UMImage(context, imgurl));
				shareContent = tencentWbShareContent;
			}
			
			if(shareContent != null){
				share(context, title, content, target, imgurl,plaform,shareContent);
			}
		}
	}
	
	/**
	 * A null shareContent opens the multi-platform panel with plain text and an image; otherwise
	 * the content is posted to the given platform without showing the panel, so plaform must match
	 * the content type.
	 */
	public static void share(Activity context,String title,String content,String target,String imgurl,SHARE_MEDIA plaform,BaseShareContent shareContent) {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		if(snsPostListener != null){
			// Registered on every call while set; the same listener is also passed to
			// openShare/postShare below.
			mController.getConfig().registerListener(snsPostListener);
		}
		if(shareContent == null){
			mController.setShareContent(content);
			// In the panel branch the target URL is only logged, not set on the controller.
			if (!TextUtils.isEmpty(target))
				Log.d(target, target);
			// Without an image path, a fixed remote logo image is used, so the panel content
			// always carries an image.
			if (!TextUtils.isEmpty(imgurl))
				mController.setShareImage(new UMImage(context, imgurl));
			else
				mController.setShareImage(new UMImage(context, 
						"http://www.baidu.com/img/bdlogo.png"));
			mController.openShare(context, snsPostListener);
		}else{
			mController.setShareMedia(shareContent);
			mController.postShare(context, plaform, snsPostListener);
		}
	}

	/**
	 * Asynchronous: the method returns right after asking for the screenshot, and sharing happens
	 * later in onComplete; a null bitmap shares nothing.
	 */
	public static void shareShot(final Activity context,final String title,final String content,final String target) {
		UMShakeService mShakeController = 
				UMShakeServiceFactory.getShakeService("write.your.content");
		mShakeController.takeScrShot(context, new UMAppAdapter(context), 
				new UMScrShotController.OnScreenshotListener() {
			
			@Override
			public void onComplete(Bitmap bmp) {
				if (bmp != null) {
					// 保存截图
					if(cacheMainPath == null)
						cacheMainPath = getCacheMainPath(context);
					// The directory is resolved once and then reused, and every shot overwrites
					// the same shot.png file.
					File f = new File(cacheMainPath, "shot.png");
					if (f.exists()) {
						f.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(f);
						// PNG is lossless, so the quality value 90 does not change the output.
						bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						// Sharing starts only after the stream is closed, so the file is complete;
						// an IOException before this point skips sharing.
						share(context, title, content, target,f.getAbsolutePath(),SHARE_MEDIA_ALL);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Prefers <external storage>/<package>. If that directory cannot be created, it calls
	 * StorageManager's hidden getVolumePaths through reflection and takes the first volume where
	 * the package directory exists or can be made. If none succeeds or reflection fails, the
	 * earlier cached value is returned unchanged, and it may be null.
	 */
	private static String getCacheMainPath(Activity activity) {
		String path = getSDPath() + File.separator
				+ activity.getPackageName();
		File file = new File(path);
		if (!file.exists()) {
			// mkdir creates only the last path element, so a missing storage root also leads to
			// the volume scan.
			boolean mkdir = file.mkdir();
			if (mkdir) {
				cacheMainPath = path;
			} else {
				// 通过反射获取所有存储卷路径，取第一个可用的
				StorageManager storageManager = (StorageManager) activity
						.getSystemService(Context.STORAGE_SERVICE);
				try {
					Method getVolumePathsMethod = StorageManager.class
							.getMethod("getVolumePaths");
					getVolumePathsMethod.setAccessible(true);
					Object invoke = getVolumePathsMethod
							.invoke(storageManager);
					String[] pathes = (String[]) invoke;
					for (String pathItem : pathes) {
						path = pathItem + File.separator
								+ activity.getPackageName();
						File fileItem = new File(path);
						if (fileItem.exists() || fileItem.mkdir()) {

							cacheMainPath = pathItem + File.separator
									+ activity.getPackageName();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			cacheMainPath = getSDPath() + File.separator
					+ activity.getPackageName();
		}
		return cacheMainPath;
	}
	
	/**
	 * Result of getCacheMainPath, kept between calls.
	 */
	private static String cacheMainPath;
	
	/**
	 * Falls back to a fixed path when external storage is not mounted, without checking that the
	 * path exists.
	 */
	public static String getSDPath() {
		// 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// 获取根目录
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return "/sdcard";
		}
	}
	
}
