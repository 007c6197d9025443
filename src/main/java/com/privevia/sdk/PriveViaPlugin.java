/*
 * Bridges the game framework's PluginProtocol to OpenGameSDK, turning SDK callbacks into
 * ChannelSdkManager results that use 1 for success and 2 for failure. initActivity must run first:
 * it activates the SDK and, only on success, starts initialization and registers the login and pay
 * callbacks, while failed activation ends the process. Login fills uid and token for getLoginData,
 * and uploadRole fills the shared roleInfo that pay attaches to each order.
 */
package com.privevia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.shjuhe.sdk.callback.ExitListener;
import com.shjuhe.sdk.callback.OnSplashFinishListener;
import com.shjuhe.sdk.callback.RealNameCallBack;
import com.shjuhe.sdk.config.Configurationer;
import com.shjuhe.sdk.manager.ChannelSdkManager;
import com.shjuhe.sdk.plugin.PluginProtocol;
import com.shjuhe.sdk.wrapper.ChannelListenerContainer;
import com.privovo.cqsdk.api.OpenGameSDK;
import com.privovo.cqsdk.callback.OnActivationSDKCallback;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.PaymentInfo;
import com.privovo.cqsdk.model.RoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PriveViaPlugin implements PluginProtocol {

	 /**
	  * Set only by the init callbacks; while false, login(Context) reports a failed login instead
	  * of opening the SDK login.
	  */
	 private boolean isInit;
	 /**
	  * One instance, updated in place by uploadRole and attached to every payment, so pay carries
	  * the role data from the latest uploadRole call.
	  */
	 private RoleInfo roleInfo= new RoleInfo();
	 private Activity activity;
	 private String level = "0";
	 private String vip = "0";
	 /**
	  * Set from the login callback's sessionId and userId; both stay null until a successful
	  * login.
	  */
	 private String token;
	 private String uid;
	 
	  
	 @Override
	 public void initApplication(Context app) {
	 }

	 @Override
	 public void initActivity(Context activity) {
		 // Stored for initSDk, which runs later from the activation callback; the context must be
		 // an Activity or this cast throws ClassCastException.
		 this.activity  = (Activity)activity;
		 OpenGameSDK.getInstance().activationSDK((Activity) activity, true, new OnActivationSDKCallback() {
	         @Override
	         public void actionStatus(boolean actionStatus) {
	             if (actionStatus) {
	                 // sdk激活成功，初始化sdk
	            	 ChannelSdkManager.getInstance().onChannelInit(true);
	                 initSDk();

	             } else {
	                 // sdk激活失败，退出
	            	 ChannelSdkManager.getInstance().onChannelInit(false);
	                 // Terminates the whole process right after the failure has been reported.
	                 System.exit(0);
	             }
	         }
	     });
	 }
	 
	 /**
	  * Starts initialization and registers the login and pay callbacks in the same pass, without
	  * waiting for the init result, so those callbacks exist even if init fails.
	  */
	 private void initSDk (){
		 OpenGameSDK.getInstance().initSDK(activity, new OnInitSDKCallback() {
	         @Override
	         public void initSuccess(int status, String msg) {

	             // "初始化成功"
	        	 PriveViaPlugin.this.isInit = true;
	         }

	         @Override
	         public void initFailed(int status, String msg) {
	             //"初始化失败"
	        	 PriveViaPlugin.this.isInit = false;
	        	 Log.e("sdkiiiii", "sdk init failed code = " + status + " , msg = " + msg);
	         }
	     });

	     OpenGameSDK.getInstance().addLoginCallback(new OnLoginSDKCallback() {
	         @Override
	         public void onLoginSuccess(String userId, String sessionId) {
	        	 PriveViaPlugin.this.uid = userId;
	        	 PriveViaPlugin.this.token = sessionId;
	        	 //登陆成功
	        	 ChannelSdkManager.getInstance().onChannelLogined(1, "login success", null);
	         }

	         @Override
	         public void onLoginFailed(int status, String msg) {
	             //"登陆失败"
	        	 ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
	        	 Log.e("sdkiiiii", "sdk login failed code = " + status + " , msg = " + msg);
	         }

	         // 登出成功
	         @Override
	         public void onLogoutSuccess(int status, String msg) {
	             // Logout goes to ChannelListenerContainer with result code 7, not through
	             // ChannelSdkManager like login and pay.
	             ChannelListenerContainer.getInstance().onResult(7, "logout", null);
	         }
	     });
	     OpenGameSDK.getInstance().addPayCallback(new OnPayCallback() {
	         // 支付成功
	         @Override
	         public void onPaySuccess(String orderId, String status) {
	        	 ChannelSdkManager.getInstance().onChannelPay(1,"pay success",null);
	         }

	         @Override
	         public void onPayError(int status, String msg) {
	        	 ChannelSdkManager.getInstance().onChannelPay(2,"pay failed",null);
	             Log.e("sdkiiiii", "sdk pay failed code = " + status + " , msg = " + msg);
	         }
	     });
	 }

	 @Override
	 public void initActivity(Context activity, Bundle savedInstanceState) {
	 }

	 @Override
	 public void login(Context actx) {
		 // Until initSuccess has fired, including before initActivity or after a failed init, the
		 // caller gets login result 2 at once.
		 if (isInit) {
		   this.login(actx, 0);
		 }else {
		   ChannelSdkManager.getInstance().onChannelLogined(2, "login failed", null);
		 }
	 }
	 @Override
	 public void login(Context actx, int orientation) {
		 // Both arguments are ignored, and this method itself reports no result to
		 // ChannelSdkManager.
		 OpenGameSDK.getInstance().login();
	 }

	 @Override
	 public boolean isLogined() {
	  return false;
	 }

	 @Override
	 public void accountSwitch(Context actx) {

	 }

	 @Override
	 public void pay(JSONObject payInfo) throws JSONException {
		  // Each getString throws JSONException when its key is missing, so the order is sent only
		  // if extend, amount, product_id, product_name and order are all present.
		  PaymentInfo paymentInfo = new PaymentInfo();
		  paymentInfo.setCp_ext(payInfo.getString("extend"));
		  String amount = payInfo.getString("amount");
		  // amount must be a whole-number string: "600" gives 600, while "6.00" throws
		  // NumberFormatException before the SDK is called.
		  paymentInfo.setMoney(Integer.parseInt(amount));
		  paymentInfo.setProduct_id(payInfo.getString("product_id"));
		  paymentInfo.setProduct_name(payInfo.getString("product_name"));
		  paymentInfo.setProduct_dest(payInfo.getString("product_name"));
		  paymentInfo.setCp_order_no(payInfo.getString("order"));
		  paymentInfo.setRoleInfo(roleInfo);
		  paymentInfo.setProduct_num(String.valueOf(1));
		  OpenGameSDK.getInstance().pay(paymentInfo);
	 }

	 @Override
	 public void uploadRole(Map gameMapRole) {
		  // Every value goes through safelyGet, so absent, null or empty entries fall back to
		  // defaults before roleInfo is overwritten.
		  level = safelyGet(gameMapRole, "level", "0");
		  vip  = safelyGet(gameMapRole, "vip", "0");
		  String gameCallType = safelyGet(gameMapRole, "type", "unknown");
		  roleInfo.setServer_id(safelyGet(gameMapRole, "server_id", "0"));
		  roleInfo.setServer_name(safelyGet(gameMapRole, "server_name", "0"));
		  roleInfo.setRole_id(safelyGet(gameMapRole, "role_id", "0"));
		  roleInfo.setRole_name(safelyGet(gameMapRole, "role_name", "0"));
		  // safelyGet does not check format, so a level or vip such as "10a" throws
		  // NumberFormatException here, leaving roleInfo partly updated.
		  roleInfo.setRole_level(Integer.parseInt(level));
		  roleInfo.setRole_vip(Integer.parseInt(vip));
		  // Only create, upgrade and start are forwarded, as roleCreate, roleUplevel and
		  // enterGame; any other type just updates roleInfo for later payments.
		  if (gameCallType.equals("create")) {
		   OpenGameSDK.getInstance().uploadRoleInfo("roleCreate", roleInfo);
		  } else if (gameCallType.equals("upgrade")) {
		   OpenGameSDK.getInstance().uploadRoleInfo("roleUplevel", roleInfo);
		  } else if (gameCallType.equals("start")) {
		   OpenGameSDK.getInstance().uploadRoleInfo("enterGame", roleInfo);
		  }
	 }
	 /**
	  * Returns the entry as a string, or defaultValue when it is empty or String.valueOf yields
	  * "null": for {vip=3} and key vip it returns "3", for a missing key defaultValue. The catch
	  * turns any lookup exception, such as from a null map, into defaultValue.
	  */
	 private String safelyGet(Map gameMapRole, String key, String defaultValue) {
		  String value = defaultValue;
		  try {
		   value = String.valueOf(gameMapRole.get(key));
		   if (value.equals("") || value.equals("null")) {
		    value = defaultValue;
		   }
		  } catch (Exception e) {
		   value = defaultValue;
		  }
		  return value;
	 }
	 @Override
	 public void onDestory(Context actx) {
		 OpenGameSDK.getInstance().onDestroy();
	 }

	 @Override
	 public void onExit(ExitListener el) {

	 }

	 @SuppressWarnings("unchecked")
	 @Override
	 public HashMap<String, Object> getLoginExt() {
	  // Holds only channel_sdk_version from the channel configuration; on JSONException the map is
	  // returned empty.
	  HashMap<String, Object> result = new HashMap<String, Object>();
	  String key = null;
	  String value = null;
	  try {
	   key = "channel_sdk_version";
	   value = Configurationer.getChannelConf().getValue(key).toString();
	   result.put(key, value);

	  } catch (JSONException e) {
	   e.printStackTrace();

	  }

	  return result;
	 }

	 @SuppressWarnings("unchecked")
	 @Override
	 public HashMap<String, Object> getPayExt() {
	  HashMap<String, Object> result = new HashMap<String, Object>();
	  String key = null;
	  String value = null;
	  try {
	   key = "channel_sdk_version";
	   value = Configurationer.getChannelConf().getValue(key).toString();
	   result.put(key, value);

	  } catch (JSONException e) {
	   e.printStackTrace();

	  }

	  return result;
	 }

	 @Override
	 public JSONObject getLoginData() {
	  // Before a successful login uid and token are null, and org.json drops a key put with a null
	  // value, so the object may be empty.
	  JSONObject loginData = new JSONObject();
	  try {
	   loginData.put("pid", uid);
	   loginData.put("token", token);
	  } catch (JSONException e) {
	   e.printStackTrace();
	  }
	  return loginData;
	 }

	 @Override
	 public JSONObject getPayData() {
	  return null;
	 }

	 @Override
	 public HashMap<String, Object> getLoginResult() {
	  return null;
	 }

	 @Override
	 public HashMap<String, Object> geyPayResult() {
	  return null;
	 }

	 @Override
	 public void passPayInfo(Map payInfo) {
	 }

	 @Override
	 public void loginDataCallback(JSONObject rs) {

	 }


	 @Override
	 public void splashAction(Context activity) {
	 }

	 @Override
	 public boolean isSupportLogout() {
	  return false;
	 }

	 @Override
	 public void logout() {
	  // Forwards to OpenGameSDK; a logout reported through the onLogoutSuccess callback registered
	  // in initSDk reaches ChannelListenerContainer as code 7.
	  OpenGameSDK.getInstance().logout();
	 }

	 @Override
	 public boolean isSupportLogoutCallback() {
	  return false;
	 }

	@Override
	public void splashAction(Context activity, OnSplashFinishListener arg1) {
		
	}

	@Override
	public void ownLogined(JSONObject arg0) {
		
	}

	@Override
	public void verifyRealName(RealNameCallBack arg0) {
	}

	@Override
	public Map<String, Object> getIdentityInfo() {
		return null;
	}
}
