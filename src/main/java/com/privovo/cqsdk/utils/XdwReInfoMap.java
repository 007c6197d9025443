/*
 * Holds one snapshot of pid, gid, mid and a seconds timestamp, filled when the lazily created
 * singleton is constructed. getXdwReInfoMap turns it by reflection into a TreeMap keyed by field
 * name. Because the snapshot is never rebuilt, tm keeps the value from the first getInstance call.
 */
package com.privovo.cqsdk.utils;

import com.privovo.cqsdk.model.XdwReInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class XdwReInfoMap {

	private XdwReInfo xdwReInfo;

	private XdwReInfoMap() {
		xdwReInfo = getXdwReInfo();
	}


	private XdwReInfo getXdwReInfo() {
		XdwReInfo xdwReInfo = new XdwReInfo();
		xdwReInfo.pid = XdwUtils.getPid();
		xdwReInfo.gid = XdwUtils.getGid();
		xdwReInfo.mid = XdwUtils.getMid();
		xdwReInfo.tm = System.currentTimeMillis() / 1000 + "";
		return xdwReInfo;
	}

	public Map<String, String> getXdwReInfoMap() {
		Map<String, String> map = new TreeMap<>();
		try {
			// If format or putAll throws, the exception is printed and the map comes back empty.
			Map<String, String> infoMap = format(xdwReInfo);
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
	 * Returns null for null input. Every declared field of the entity's own class becomes a key,
	 * and nulls become "".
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
			// A failed read is printed and recorded as "" so the key still appears.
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
		 * Class initialisation of the holder makes construction lazy, one-time and thread-safe.
		 */
		private static XdwReInfoMap instance = new XdwReInfoMap();
	}

	public static XdwReInfoMap getInstance() {

		return SingletonHolder.instance;
	}

	public static final String GID = "gid";
	
	public static final String PID = "pid";
	
	public static final String MID = "mid";
}
