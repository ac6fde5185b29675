package com.torsavel.postop.sdk.android.tool;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名称：GsonUtil
 * 类描述：json 与对象之间的转换。Malformed json throws JsonSyntaxException to the caller.
 */
public class GsonUtil {
	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T toDomain(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	/**
	 * Reads the envelope {sysStatus, apiStatus, info, timestamp, data} with data read as clazz.
	 */
	public static <T> BaseDomain<T> toNewDomain(String json, Class<T> clazz) {
		Type type = TypeToken.getParameterized(BaseDomain.class, clazz).getType();
		return gson.fromJson(json, type);
	}

	public static <T> List<T> toList(String json, Type type) {
		return gson.fromJson(json, type);
	}

	/**
	 * A json object read as a HashMap of its keys to values of clazz (a primitive class reads as its
	 * wrapper).
	 */
	public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
		JsonObject object = JsonParser.parseString(json).getAsJsonObject();
		Map<String, T> map = new HashMap<String, T>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(entry.getKey(), gson.fromJson(entry.getValue(), clazz));
		}
		return map;
	}
}
