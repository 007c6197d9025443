/*
 * Builds two parameter snapshots from ids read through XdwUtils and turns them into string maps by
 * reflection. The singleton is created on the first getInstance call. Its constructor fills both
 * snapshots once, including the timestamp, so every later map repeats those values for the life of
 * the instance. Both getters copy the reflected fields into a TreeMap ordered by field name. The
 * key constants name the stored entries that XdwUtils reads.
 */
package com.privovo.cqsdk.utils;

import com.privovo.cqsdk.model.XdwAgreeBsInfo;
import com.privovo.cqsdk.model.XdwBsInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class XdwBsInfoMap {
	private XdwAgreeBsInfo agreeBsInfo;

	private XdwBsInfo cqBaseInfo;

	private XdwBsInfoMap() {
		cqBaseInfo = getXdwBsInfo();
		agreeBsInfo = getAgreeInfo();
	}

	private XdwBsInfo getXdwBsInfo() {
		XdwBsInfo cqBaseInfo = new XdwBsInfo();
		cqBaseInfo.pid = XdwUtils.getPid();
		cqBaseInfo.platform_id = "0";
		cqBaseInfo.gid = XdwUtils.getGid();
		cqBaseInfo.mid = XdwUtils.getMid();
		cqBaseInfo.client = "android";
		// Whole seconds since the epoch as text: 1700000000123 ms gives "1700000000".
		cqBaseInfo.tm = System.currentTimeMillis() / 1000 + "";
		return cqBaseInfo;
	}

	private XdwAgreeBsInfo getAgreeInfo() {
		XdwAgreeBsInfo agreeBsInfo = new XdwAgreeBsInfo();
		agreeBsInfo.pid = XdwUtils.getPid();
		agreeBsInfo.gid = XdwUtils.getGid();
		agreeBsInfo.tm = System.currentTimeMillis() / 1000 + "";
		return agreeBsInfo;
	}

	public Map<String, String> getXdwAgreeInfoMap() {
		Map<String, String> map = new TreeMap<>();
		try {
			// Any exception here is printed and swallowed, leaving the caller an empty map rather
			// than a failure.
			Map<String, String> agreeMap = format(agreeBsInfo);
			map.putAll(agreeMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public Map<String, String> getXdwBsInfoMap() {
		Map<String, String> map = new TreeMap<>();
		try {
			Map<String, String> infoMap = format(cqBaseInfo);
			map.putAll(infoMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	public static void print(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
		}
	}


	/**
	 * Returns null for a null entity. Otherwise it returns one entry per field declared on the
	 * entity's own class, excluding superclass fields, with null values stored as "".
	 */
	public static Map<String, String> format(Object entity) {
		if (entity == null)
			return null;
		Map<String, String> map = new HashMap<>();

		//将所有字段添加进去（空值记为 ""）
		map.putAll(getParams(entity));

		return map;
	}

	private static Map<? extends String, ? extends String> getParams(Object obj) {
		Map<String, String> map = new TreeMap<>();
		Class cls = obj.getClass();
		Field[] fields = cls.getDeclaredFields();
		for (Field field : fields) {
			// This makes private fields readable. If reading still fails, value stays null and the
			// field is kept with "".
			field.setAccessible(true);
			Object value = null;
			try {
				value = field.get(obj);
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
			String val = value != null ? value.toString() : "";
			map.put(field.getName(), val);
		}
		return map;
	}

	private static class SingletonHolder {
		/**
		 * The holder class is initialised by the JVM on first use, so the instance is built lazily
		 * and only once, even across threads.
		 */
		private static XdwBsInfoMap instance = new XdwBsInfoMap();
	}

	public static XdwBsInfoMap getInstance() {

		return SingletonHolder.instance;
	}

	public static final String ACTION_SETID = "ACTION_SETID";

	public static final String GID = "gid";
	
	public static final String PID = "pid";
	
	public static final String MID = "mid";
	
	public static final String VERSION_KEY = "version_key";
	
	public static final String CHANNEL = "channel";
	
	public static final String SDK_URL = "sdk_url";

	public static final String APPSECRET_KEY = "APPSECRET_KEY";
	public static final String KSAppID = "KSAppID";
	public static final String KSAppName = "KSAppName";
	public static final String TTAppID = "TTAppID";


}
