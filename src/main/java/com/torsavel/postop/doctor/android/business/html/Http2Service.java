/*
 * Builds and sends the app's HTTP requests and reports each outcome to an IDataCallBack under the
 * caller's what code. doHttp and doNewHttp resolve an ActionDomain href against HttpPath.HOST and
 * choose a builder by method. Each builder checks connectivity, merges query pairs into the
 * parameter map, creates a NoHttp request with 60-second timeouts, and attaches signed headers and
 * the default HTTPS settings before queueing it on CallServer. The upload methods follow the same
 * steps with file parts. doPost with a plain url goes through HttpResultTool.basePost with
 * unsigned headers, while tempMultHttpWithoutBinary writes a multipart form over HttpURLConnection
 * on its own thread and posts results back through PosterHandler.
 */
package com.torsavel.postop.doctor.android.business.html;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.nohttp.CallServer;
import com.torsavel.postop.doctor.android.business.nohttp.utils.SSLContextUtil;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultStartTokenDomain;
import com.torsavel.postop.doctor.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.html.MyAjaxCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Http2Service
{
	public static String STR_TAG = "Http2Service";


	public static final int HTTP_NETWORK_ERROR = -4;

	/**
	 * Reported by tempMultHttpWithoutBinary when a SocketTimeoutException is caught.
	 */
	public static final int HTTP_TIMEOUT_ERROR = -5;

	/**
	 * Reported by tempMultHttpWithoutBinary when the host name cannot be resolved
	 * (UnknownHostException).
	 */
	public static final int HTTP_UNKNOWNHOST_ERROR = -3;

	/**
	 * Applied to every NoHttp request built here, as the last step before it is queued.
	 */
	private static void useDefaultHttps(Request<String> request)
	{
		SSLContext sslContext = SSLContextUtil.getDefaultSLLContext();
		// When SSLContextUtil yields no context, no socket factory is set and the request keeps
		// the library's own default; the hostname verifier is set either way.
		if (sslContext != null) request.setSSLSocketFactory(sslContext.getSocketFactory());
		request.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
	}

	private static void setRequestTimeout(Request<String> request)
	{
		// Both limits are 60 000 ms; the HttpURLConnection path in tempMultHttpWithoutBinary uses
		// its own 8 s connect and 30 s read limits instead.
		request.setConnectTimeout(60 * 1000);

		request.setReadTimeout(60 * 1000);

	}

	/**
	 * Used by the builders for a query string left over after splitting a url on '?'; how pairs
	 * are parsed and merged is up to HttpResultTool.setParams2Map.
	 */
	private static void setParams2Map(String str, Map<String, String> maps)
	{
		HttpResultTool.setParams2Map(str, maps);
	}

	/**
	 * Merges query pairs from action.href, then from action.params, into maps and returns href
	 * without its query. Keys already in maps are kept, so the caller's map wins over href, and
	 * href wins over params. Runs of '&' count as one separator. A pair needs a non-empty value,
	 * and everything after the first '=' is kept, its percent escapes decoded: "a=b=c" gives
	 * a -> b=c, and "a=" is dropped. The query is split off only when href has exactly one '?'
	 * followed by text; otherwise href comes back unchanged. maps must not be null.
	 */
	private static String setParams2Map(ActionDomain action, Map<String, String> maps)
	{
		String url = action.href;
		if (action.href.contains("?"))
		{
			String[] temp = action.href.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				// A leading '&' yields an empty first token: "&a=1" gives ["", "a=1"], and ""
				// splits to a single element, so that token fails the length check and is skipped.
				String[] str_params = temp[1].split("&+");
				if (str_params != null && str_params.length > 0)
				{
					for (String str_param : str_params)
					{
						String[] keyValue = str_param.split("=", 2);
						if (keyValue != null && keyValue.length >= 2 && keyValue[1].length() > 0)
						{
							if (!maps.containsKey(keyValue[0])) maps.put(keyValue[0], HttpResultTool.decodeQueryValue(keyValue[1]));
						}
					}
				}
			}
		}
		if (!TextUtils.isEmpty(action.params))
		{
			String[] str_params = action.params.split("&+");
			if (str_params != null && str_params.length > 0)
			{
				for (String str_param : str_params)
				{
					String[] keyValue = str_param.split("=", 2);
					if (keyValue != null && keyValue.length >= 2 && keyValue[1].length() > 0)
					{
						if (!maps.containsKey(keyValue[0])) maps.put(keyValue[0], HttpResultTool.decodeQueryValue(keyValue[1]));
					}
				}
			}
		}
		return url;
	}

	public static void uploadDeviceInfoToken(String url, DeviceInfoDomain deviceInfoDomain, IDataCallBack callBack, int what)
	{

		// With a null deviceInfoDomain, an empty string is sent under the same key.
		String param = "";
		if (deviceInfoDomain != null) param = GsonUtil.toJson(deviceInfoDomain);
		Map<String, String> params = new HashMap<String, String>();
		// The JSON travels as the value of the "BodyEntit" entry; this public doPost hands the map
		// to HttpResultTool.basePost, so it does not reach the BodyEntit check in the private
		// builders.
		params.put("BodyEntit", param);
		doPost(HttpResultStartTokenDomain.class, url, params, callBack, what);
	}

	public static <T> void uploadImage(Class<T> clazz, String url, List<String> pathList, final IDataCallBack callBack, final int what)
	{

		// An empty or null list returns without any callback, unlike the network and url checks
		// below, which report a code.
		if (pathList == null || pathList.size() == 0) return;
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}

		// url判断
		if (TextUtils.isEmpty(url))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (pathList != null)
		{
			for (String path : pathList)
				LogHelper.i(STR_TAG, "fileLength:" + FileTool.getFileSize(path));
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}

		final Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
		setRequestTimeout(mRequest);
		try
		{
			// Each file has its own try, so a path that fails to wrap as a FileBinary is skipped
			// and the rest are still sent; the outer catch reports HTTP_ERROR for anything thrown
			// outside it.
			for (int i = 0; i < pathList.size(); i++)
			{
				try
				{
					BasicBinary fileBinary = new FileBinary(new File(pathList.get(i)));
					// The form field name is the file's base name, for example "/sdcard/a/img.jpg"
					// is sent under "img.jpg".
					mRequest.add(new File(pathList.get(i)).getName(), fileBinary);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		} catch (Exception e)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
			return;
		}
		// Headers are built after the file parts are added, so the signing helper receives the
		// request with its parts already in place.
		Map<String, String> headers = getHeader(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * Uploads the files like uploadImage. The reply is parsed by clazz, so a class that is not an
	 * HttpResultDomain comes back as BaseDomain of it.
	 */
	public static <T> void uploadNewImage(Class<T> clazz, String url, List<String> pathList, final IDataCallBack callBack, final int what)
	{
		uploadImage(clazz, url, pathList, callBack, what);
	}

	public static <T> void uploadImage(Class<T> clazz, String url, Map<String, String> textMsgMap, List<String> pathList, final IDataCallBack callBack,
		final int what)
	{
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}

		// url判断
		if (TextUtils.isEmpty(url))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (pathList != null)
		{
			for (String path : pathList)
				LogHelper.i(STR_TAG, "fileLength:" + FileTool.getFileSize(path));
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}

		final Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
		setRequestTimeout(mRequest);
		try
		{
			// With no files, multipart is switched on explicitly so the text fields still go out
			// as form parts; with files, the text fields are added first and the files after them.
			if (pathList == null || pathList.size() == 0)
			{
				mRequest.setMultipartFormEnable(true);
				if (textMsgMap != null && textMsgMap.size() != 0)
				{
					for (Map.Entry<String, String> item : textMsgMap.entrySet())
					{
						mRequest.add(item.getKey(), item.getValue());
					}
				}
			} else
			{
				if (textMsgMap != null && textMsgMap.size() != 0)
				{
					for (Map.Entry<String, String> item : textMsgMap.entrySet())
					{
						mRequest.add(item.getKey(), item.getValue());
					}
				}
				for (int i = 0; i < pathList.size(); i++)
				{
					try
					{
						BasicBinary fileBinary = new FileBinary(new File(pathList.get(i)));
						// A failing file is skipped silently here, without a stack trace, unlike
						// the single-list uploadImage.
						mRequest.add(new File(pathList.get(i)).getName(), fileBinary);
					} catch (Exception e)
					{
					}
				}
			}
		} catch (Exception e)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
			e.printStackTrace();
			return;
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * 请求url操作
	 *
	 * @param clazz
	 *            接收对象类
	 * @param action
	 *            请求Url的Action对象
	 * @param map
	 *            post时的参数
	 * @param callBack
	 *            请求返回时的接口回调
	 */
	public static <T> void doHttp(Class<T> clazz, ActionDomain action, Map<String, String> map, IDataCallBack callBack, int what)
	{
		if (action != null && !TextUtils.isEmpty(action.href))
		{
			if (map == null) map = new HashMap<String, String>();
			if (!action.href.contains("http://") && !action.href.contains("https://")) action.href = HttpPath.HOST + action.href;
			// Any method other than POST, PUT or DELETE, including a null method, falls through to
			// GET. A null action or empty href does nothing and calls back nothing.
			if ("POST".equalsIgnoreCase(action.method))
			{
				doPost(clazz, action, map, callBack, what);
			} else if ("PUT".equalsIgnoreCase(action.method))
			{
				doPut(clazz, action, map, callBack, what);
			} else if ("DELETE".equalsIgnoreCase(action.method))
			{
				doDelete(clazz, action, map, callBack, what);
			} else
			{
				doGet(clazz, action, map, callBack, what);
			}
		}
	}

	/**
	 * 请求url操作（新接口地址）
	 *
	 * @param clazz
	 *            接收对象类
	 * @param action
	 *            请求Url的Action对象
	 * @param map
	 *            post时的参数
	 * @param callBack
	 *            请求返回时的接口回调
	 */
	public static <T> void doNewHttp(Class<T> clazz, ActionDomain action, Map<String, String> map, IDataCallBack callBack, int what)
	{
		if (action != null && !TextUtils.isEmpty(action.href))
		{
			if (map == null) map = new HashMap<String, String>();
			// Same dispatch as doHttp, but to the doNew* builders, which differ from the older
			// ones in how they handle an empty url and, for DELETE, in how they merge parameters.
			if (!action.href.contains("http://") && !action.href.contains("https://")) action.href = HttpPath.HOST + action.href;
			if ("POST".equalsIgnoreCase(action.method))
			{
				doNewPost(clazz, action, map, callBack, what);
			} else if ("PUT".equalsIgnoreCase(action.method))
			{
				doNewPut(clazz, action, map, callBack, what);
			} else if ("DELETE".equalsIgnoreCase(action.method))
			{
				doNewDelete(clazz, action, map, callBack, what);
			} else
			{
				doNewGet(clazz, action, map, callBack, what);
			}
		}
	}

	private static <T> void doPost(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		// Works on a copy, so any href rewrite below stays local and the caller's ActionDomain
		// keeps its value.
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		// Returns href with its query split off; the query pairs and action.params are merged into
		// map without overwriting keys the caller already set.
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(action.href))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		// Only reached when href had a '?' that setParams2Map did not split, such as "a?b?c" or a
		// trailing "?". The same split is repeated here, so this branch returns without a
		// callback.
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
		setRequestTimeout(mRequest);
		// A "BodyEntit" entry turns the request into a raw application/json body holding that
		// value, and all other map entries are then left out of the request.
		if (map.containsKey("BodyEntit"))
		{
			try
			{
				mRequest.setDefineRequestBody(map.get("BodyEntit"), "application/json");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			for (String key : map.keySet())
			{
				mRequest.add(key, map.get(key));
			}
		}
		// Signed headers are computed after the parameters or body are set, so the request passed
		// to the signer already carries them.
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * Post请求
	 *
	 * @param clazz
	 * @param actionDomain
	 * @param map
	 * @param callBack
	 * @param what
	 * @param <T>
	 */
	private static <T> void doNewPost(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		// Same sequence as doPost; the New variants are reached only through doNewHttp.
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(action.href))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
		setRequestTimeout(mRequest);
		if (map.containsKey("BodyEntit"))
		{
			try
			{
				mRequest.setDefineRequestBody(map.get("BodyEntit"), "application/json");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			for (String key : map.keySet())
			{
				mRequest.add(key, map.get(key));
			}
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	private static <T> void doPut(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		// PUT sends every map entry as a request parameter; there is no BodyEntit branch as in the
		// POST builders.
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(action.href))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.PUT);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * Put请求
	 *
	 * @param clazz
	 * @param actionDomain
	 * @param map
	 * @param callBack
	 * @param what
	 * @param <T>
	 */
	private static <T> void doNewPut(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		// Unlike doPut, there is no HTTP_URL_NULL callback here: an empty url, for example from
		// href "?a=1", is only logged and the method returns silently.
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.PUT);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	private static <T> void doGet(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(action.href))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * Get请求
	 *
	 * @param clazz
	 * @param actionDomain
	 * @param map
	 * @param callBack
	 * @param what
	 * @param <T>
	 */
	private static <T> void doNewGet(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, IDataCallBack callBack, int what)
	{
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		// As in doNewPut, an empty url ends the call with a log line and no callback.
		String url = setParams2Map(action, map);
		// url判断
		if (TextUtils.isEmpty(url))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (url.contains("?"))
		{
			String[] temp = url.split("\\?");
			if (temp.length == 2)
			{
				url = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * post请求
	 *
	 * @param clazz
	 *            返回数据的std对象
	 * @param url
	 *            请求的url
	 * @param map
	 *            参数列表
	 * @param callBack
	 *            回调接口
	 * @param what
	 *            请求标示
	 */
	public static <T> void doPost(final Class<T> clazz, String url, Map<String, String> map, final IDataCallBack callBack, final int what)
	{
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}

		// url判断
		if (TextUtils.isEmpty(url))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}

		HttpResultTool.basePost(url, map, getHeader(), new MyAjaxCallBack()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				super.onSuccess(responseInfo);
				// The platform status check runs first; if it already reported a non-zero
				// sysStatus, nothing more is sent for this reply.
				if (checkCentreState(responseInfo.result, callBack, what))
				{
					try
					{
						// A null parse result and a JsonSyntaxException both end at
						// HTTP_JSON_ERROR below; only a non-null result gives HTTP_OK.
						T tResult = GsonUtil.toDomain(responseInfo.result, clazz);
						if (tResult != null)
						{
							callBack.handleHttpResult(HttpResultTool.HTTP_OK, what, tResult);
							return;
						}

					} catch (JsonSyntaxException e)
					{
						e.printStackTrace();
					}
					callBack.handleHttpResult(HttpResultTool.HTTP_JSON_ERROR, what, null);
				}
			}

			@Override
			public void onFailure(HttpException error, String strMsg)
			{
				super.onFailure(error, strMsg);
				// Transport failures all map to HTTP_ERROR; the exception and message are not
				// passed to the callback.
				callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);

			}

		});
	}

	/**
	 * 请求url操作
	 *
	 * @param clazz
	 *            接收对象类
	 * @param actionDomain
	 *            请求Url的Action对象
	 * @param map
	 *            post时的参数
	 * @param callBack
	 *            请求返回时的接口回调
	 */
	public static <T> void doDelete(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, final IDataCallBack callBack, final int what)
	{
		// Public, so map may arrive null; it is replaced at the null check before use.
		// setParams2Map(action, map) is not called here, so action.params is not merged; only the
		// href query is merged, through the string helper.
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}

		// url判断
		if (TextUtils.isEmpty(action.href))
		{

			callBack.handleHttpResult(HttpResultTool.HTTP_URL_NULL, what, null);
			return;
		}

		// url判断
		if (TextUtils.isEmpty(action.href))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (action.href.contains("?"))
		{
			String[] temp = action.href.split("\\?");
			if (temp.length == 2)
			{
				// Rewrites only the local copy's href, which then becomes the request url.
				action.href = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(action.href, RequestMethod.DELETE);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * Delete 请求
	 * 
	 * @param clazz
	 * @param actionDomain
	 * @param map
	 * @param callBack
	 * @param what
	 * @param <T>
	 */
	private static <T> void doNewDelete(Class<T> clazz, ActionDomain actionDomain, Map<String, String> map, final IDataCallBack callBack, final int what)
	{
		ActionDomain action = new ActionDomain(actionDomain.rel, actionDomain.href, actionDomain.text, actionDomain.method, actionDomain.params);
		// 网络判断
		if (NetworkTool.NetworkType(GoGoApp.getContext()) < 0)
		{
			callBack.handleHttpResult(HttpResultTool.HTTP_NO_NETWORK, what, null);
			return;
		}
		// The returned url is discarded, so action.href still holds its query. The pairs from href
		// and params land in map here, and the href query is split again below and handed to the
		// string helper as well.
		setParams2Map(action, map);
		if (TextUtils.isEmpty(action.href))
		{
			LogHelper.i(STR_TAG, "url为空");
			return;
		}
		if (map == null) map = new HashMap<String, String>();
		if (action.href.contains("?"))
		{
			String[] temp = action.href.split("\\?");
			if (temp.length == 2)
			{
				action.href = temp[0];
				setParams2Map(temp[1], map);
			} else
			{
				return;
			}
		}
		Request<String> mRequest = NoHttp.createStringRequest(action.href, RequestMethod.DELETE);
		setRequestTimeout(mRequest);
		for (String key : map.keySet())
		{
			mRequest.add(key, map.get(key));
		}
		Map<String, String> headers = getHeader(mRequest);
		testRequest(mRequest);
		for (String keys : headers.keySet())
		{
			mRequest.setHeader(keys, headers.get(keys));
		}
		showLog(mRequest);
		useDefaultHttps(mRequest);
		CallServer.getRequestInstance().add(clazz, what, mRequest, callBack, true, true);
	}

	/**
	 * 用于测试请求，在调用测试时加热方法
	 *
	 * @param request
	 */
	public static void testRequest(Request<String> request)
	{

	}

	/**
	 * 用于测试，显示请求数据,在调用测试是随便加入参数
	 *
	 * @param request
	 *            请求
	 */
	public static void showLog(Request request)
	{

	}

	public static Map<String, String> getHeader(Request<String> Request)
	{

		// The header set comes from HttpSignHeader for this specific request; the upload and
		// builder paths use this, while basePost and the HttpURLConnection path use the unsigned
		// getHeader().
		Map<String, String> headers = HttpSignHeader.getDortorSignHeader(Request);
		return headers;
	}

	public static Map<String, String> getHeader()
	{
		Map<String, String> headers = new HashMap<String, String>();

		if (TextUtils.isEmpty(MyViewTool.getAccount().token))
		{
		}
		// The token, channel and version are read fresh on each call, so the headers reflect the
		// account and app state at request time.
		headers.put("token", MyViewTool.getAccount().token);
		headers.put("channel", MyViewTool.getChannelName());
		headers.put("native", "true");
		headers.put("mobileOs", "android");
		headers.put("serverEdition", Constants.HTTP_TAG);
		headers.put("version", DeviceInfoTool.getVersionName(GoGoApp.getContext()));
		// APP_TYPE_DOCTOR is turned into a string by concatenation with "".
		headers.put("appType", "" + DeviceInfoTool.APP_TYPE_DOCTOR);
		// The uuid header is added only once CommUtil.DEVICEINFODOMAIN has been set.
		if (CommUtil.DEVICEINFODOMAIN != null) headers.put("uuid", CommUtil.DEVICEINFODOMAIN.uuid);
		return headers;
	}

	/**
	 * 检测平台状态
	 *
	 * @param s
	 *            返回的数据
	 * @param what
	 *            请求标示
	 * @return 是否是可以使用的平台
	 */
	public static boolean checkCentreState(String s, IDataCallBack callBack, int what)
	{
		try
		{
			// Any exception while parsing or reading sysStatus is swallowed, and the method then
			// returns true, so the caller goes on to its own parse.
			HttpResultDomain httpResultDomain = GsonUtil.toDomain(s, HttpResultDomain.class);
			LogHelper.i(STR_TAG, "平台status:" + httpResultDomain.sysStatus);
			if (httpResultDomain.sysStatus != 0)
			{
				// A non-zero sysStatus is passed on as the result code itself, with info as the
				// payload; the caller then skips parsing.
				callBack.handleHttpResult(httpResultDomain.sysStatus, what, httpResultDomain.info);
				return false;
			}
		} catch (Exception e)
		{
		}

		return true;
	}

	/**
	 * 请求url操作(multipart表单，不带二进制数据)
	 *
	 * @param clazz
	 *            接收对象类
	 * @param url
	 *            请求Url的地址
	 * @param params
	 *            post时的参数
	 * @param callBack
	 *            请求返回时的接口回调
	 */
	private static <T> void tempMultHttpWithoutBinary(final Class<T> clazz, final String url, final Map<String, String> params, final IDataCallBack callBack, final int what)
	{
		// The request runs on a new thread. Results are posted back through PosterHandler, except
		// the non-200 and status-check callbacks, which are invoked directly on this thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection connection = null;
				// -100 means "no caught failure"; the finally block posts an error only if a catch
				// clause replaced it.
				int error = -100;
				try
				{
					// A fresh random boundary per request keeps it from appearing in the field
					// values in practice.
					final String BOUNDARY = UUID.randomUUID().toString(); // 数据分隔线
					final String PREFIX = "--";
					final String LINE_END = "\r\n";
					final String START_BOUNDARY = PREFIX + BOUNDARY; // 起始标签分割线
					final String END_BOUNDARY = START_BOUNDARY + PREFIX; // 结束标签分割线
					final String CONTENT_TYPE = "multipart/form-data";
					URL httpUrl = new URL(url);
					// Installs a process-wide default SSLSocketFactory on HttpsURLConnection, so
					// it also applies to HTTPS connections opened elsewhere afterwards.
					useDefaultTrustManagers();

					if (httpUrl.getProtocol().toLowerCase().equals("https"))
					{
						connection = (HttpsURLConnection)httpUrl.openConnection();
						((HttpsURLConnection)connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
					}
					else
					{
						connection = (HttpURLConnection)httpUrl.openConnection();
					}
					connection.setConnectTimeout(8000);
					connection.setReadTimeout(30000);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Charset", "UTF-8");
					connection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

					tempMultSetHeader(connection);
					Logger.i("Request address: " + url);
					Logger.i("Request method: " + "POST");

					final OutputStream writer = IOUtils.toBufferedOutputStream(connection.getOutputStream());

					Logger.i("-------Send request data start-------");
					tempMultSetParams(params, writer, LINE_END, START_BOUNDARY);

					// Closes the form with "--" + boundary + "--"; each part written before it
					// already ended with CRLF.
					writer.write(END_BOUNDARY.getBytes());

					IOUtils.flushQuietly(writer);
					IOUtils.closeQuietly(writer);
					Logger.i("-------Send request data end-------");

					final int responseCode = connection.getResponseCode();
					// A non-200 reply calls back HTTP_ERROR here and returns with error still
					// -100, so the finally block does not post a second failure.
					if (HttpURLConnection.HTTP_OK != responseCode)
					{
						callBack.handleHttpResult(HttpResultTool.HTTP_ERROR, what, null);
						return;
					}

					final T response;
					final InputStream input = connection.getInputStream();
					final String s = tempGetStringFromInputStream(input);
					// Requires clazz to have an accessible no-argument constructor; otherwise
					// InstantiationException or IllegalAccessException is caught and reported as
					// HTTP_ERROR.
					if (clazz.newInstance() instanceof HttpResultDomain)
					{
						response = GsonUtil.toDomain(s, clazz);
						LogHelper.i("Http2Service", s);
						if (tempCheckCentreState(response, what, callBack))
						{
							// A null parse result posts nothing, so the callback is never called
							// for that reply.
							if (response != null)
							{
								MyThreadPoster successThread= new MyThreadPoster(what, callBack);
								successThread.onResponse(HttpResultTool.HTTP_OK, response);
								PosterHandler.getInstance().post(successThread);
							}
						}
					}
					else
					{
						BaseDomain baseDomain = GsonUtil.toDomain(s, BaseDomain.class);
						// Non-HttpResultDomain classes are read as a BaseDomain wrapper: its data
						// is serialized back to JSON and parsed again as clazz, then stored back
						// into data, so the callback receives the wrapper with a typed payload.
						response = GsonUtil.toDomain(GsonUtil.toJson(baseDomain.data), clazz);
						LogHelper.i("Http2Service", s);
						baseDomain.data = response;
						if (tempCheckCentreState(baseDomain, what, callBack))
						{
							if (baseDomain != null)
							{
								MyThreadPoster successThread = new MyThreadPoster(what, callBack);
								successThread.onResponse(HttpResultTool.HTTP_OK, baseDomain);
								PosterHandler.getInstance().post(successThread);
							}
						}
					}
				} catch (InstantiationException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} catch (UnknownHostException e)
				{
					error = HTTP_UNKNOWNHOST_ERROR;
					e.printStackTrace();
				} catch (SocketTimeoutException e)
				{
					error = HTTP_TIMEOUT_ERROR;
					e.printStackTrace();
				} catch (SocketException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} catch (ProtocolException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} catch (MalformedURLException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} catch (IOException e)
				{
					error = HttpResultTool.HTTP_ERROR;
					e.printStackTrace();
				} finally
				{
					if (connection != null) connection.disconnect();
					if (-100 != error)
					{
						MyThreadPoster faileThread = new MyThreadPoster(what, callBack);
						faileThread.onResponse(error, null);
						PosterHandler.getInstance().post(faileThread);
					}
				}
			}
		}).start();
	}

	/**
	 * Each entry becomes one part. Key "n" with value "x" is written as
	 * "--B\r\nContent-Disposition: form-data; name=\"n\"\r\nContent-Type: text/plain;
	 * charset=UTF-8\r\n\r\nx\r\n", where B is the boundary.
	 */
	private static void tempMultSetParams(Map<String, String> params, OutputStream writer, String LINE_END, String START_BOUNDARY) throws IOException
	{
		if (params != null && params.size() != 0)
		{
			for (Map.Entry<String, String> item : params.entrySet())
			{
				String key = item.getKey();
				String value = item.getValue();
				Logger.i(key + "=" + value);
				// 文本数据的内容
				StringBuilder stringFieldBuilder = new StringBuilder(START_BOUNDARY).append(LINE_END);
				stringFieldBuilder.append("Content-Disposition: form-data; name=").append("\"").append(key).append("\"").append("\r\n");
				stringFieldBuilder.append("Content-Type: text/plain; charset=").append("UTF-8").append("\r\n").append("\r\n");
				writer.write(stringFieldBuilder.toString().getBytes("UTF-8"));
				writer.write(value.getBytes("UTF-8"));
				writer.write("\r\n".getBytes());
			}
		}
	}

	private static void tempMultSetHeader(HttpURLConnection connection)
	{
		// Keep-alive is requested only above KITKAT (API 19); on KITKAT and older the connection
		// is closed after each request.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			connection.setRequestProperty("Connection", "keep-alive");
		}
		else
		{
			connection.setRequestProperty("Connection", "close");
		}

		// Uses the unsigned header set, applied after the Connection header, so a key of the same
		// name in it would replace that value.
		Map<String, String> headers = getHeader();
		for (String keys : headers.keySet())
		{
			connection.setRequestProperty(keys, headers.get(keys));
		}
	}

	/**
	 * Reads to the end of the stream in chunks of up to 2048 bytes, then decodes the whole as
	 * UTF-8. An empty stream gives "".
	 */
	@NonNull
	private static String tempGetStringFromInputStream(InputStream in) throws IOException
	{
		int len;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[2048];
		while ((len = in.read(b)) != -1)
		{
			bos.write(b, 0, len);
		}
		return new String(bos.toByteArray(), "UTF-8");
	}

	private static void useDefaultTrustManagers()
	{
		// Install an SSL context backed by the platform's default trust managers
		try
		{
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store. If any
			// step throws, the exception is printed and the previous default factory stays in
			// place.
			trustManagerFactory.init((KeyStore) null);
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 检测平台状态
	 *
	 * @param object
	 *            解析后的返回数据
	 * @param what
	 *            请求标示
	 * @return 是否是可以使用的平台
	 */
	public static boolean tempCheckCentreState(Object object, int what, IDataCallBack callBack)
	{
		try
		{
			// Only HttpResultDomain instances are checked; any other object, including null,
			// passes as usable and returns true.
			if (object instanceof HttpResultDomain)
			{
				HttpResultDomain httpResultDomain = (HttpResultDomain)object;
				LogHelper.i(STR_TAG, "平台status:" + httpResultDomain.sysStatus);
				if (httpResultDomain.sysStatus != 0)
				{
					// As in checkCentreState, a non-zero sysStatus is reported as the result code
					// with info as the payload; here the callback runs on the caller's thread.
					callBack.handleHttpResult(httpResultDomain.sysStatus, what, httpResultDomain.info);
					return false;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
}
