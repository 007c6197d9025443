/*
 * Reads configuration for the SDK from the host app's manifest meta-data and from a named SPUtils
 * store, and reads the device IMEI. The id getters share their key constants with XdwBsInfoMap,
 * which calls them when it builds its snapshots. getMetaData depends on InnerSdkManager already
 * holding an application context.
 */
package com.privovo.cqsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.privovo.cqsdk.inner.InnerSdkManager;

import java.lang.reflect.Method;

/**
 * Utils for CQ
 */
public final class XdwUtils {

	/**
	 * 读取宿主应用 meta-data 中的值
	 */
	public static String getMetaData(String key) {
		// Returns "" when the package lookup fails or the host has no such meta-data.
		try {
			ApplicationInfo applicationInfo =
					InnerSdkManager.getInstance().getAppContext().
							getPackageManager().getApplicationInfo(
							InnerSdkManager.getInstance().getAppContext().getPackageName(),
							PackageManager.GET_META_DATA);

			// metaData is null when the manifest declares no meta-data at all, so it is checked
			// before lookup. Non-string values such as numbers are converted with toString.
			Object value = applicationInfo.metaData == null ? null : applicationInfo.metaData.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getGid() {
		// Each getter reads the same store under a key defined in XdwBsInfoMap, so writers must
		// use those constants.
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.GID);
	}

	public static String getPid() {
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.PID);
	}

	public static String getMid() {
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.MID);
	}

	public static String getVersionKey() {
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.VERSION_KEY);
	}

	public static String getSDKUrl() {
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.SDK_URL);
	}

	public static String getChannel() {
		return SPUtils.getInstance(SPUtils.SP_NAME).getString(XdwBsInfoMap.CHANNEL);
	}

	/**
	 * 获取imei
	 */
	public static String getIMEI(Context context) {
		// "111" is returned when the permission is missing, when any call throws, or when the
		// platform returns null.
		String imei = "111";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

				return "111";
			}

			// getImei exists only from API 26, so earlier versions read getDeviceId.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				imei = tm.getDeviceId();
			} else {
				// Calling getImei reflectively lets this compile against SDKs that lack the
				// method. If the call fails, imei keeps "111".
				Method method = tm.getClass().getMethod("getImei");
				imei = (String) method.invoke(tm);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (imei == null) {

			imei = "111";
		}

		return imei;
	}


}
