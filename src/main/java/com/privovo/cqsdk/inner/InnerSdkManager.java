/*
 * A process-wide singleton that sits between the game and a dynamically loaded SDK core (XdwSdkDL
 * loads it and XdwSdkCore runs it). activationSDK runs the agreement and permission consent flow,
 * and initSdk loads the plugin and starts the core. After that, login, pay, role and logout
 * requests are posted to the main thread and forwarded to the core. The core reports back through
 * SdkHostApi into the onSDK* methods, which update isInit and isLogin and relay results to the
 * listeners the game registered. mainHandler also handles update-download and agreement messages
 * (codes 1001 to 1007) and drives the update and consent dialogs, all using the Activity stored in
 * context.
 */
package com.privovo.cqsdk.inner;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privovo.cqsdk.SdkConfig;
import com.privovo.cqsdk.callback.OnActivationSDKCallback;
import com.privovo.cqsdk.callback.OnInitSDKCallback;
import com.privovo.cqsdk.callback.OnLoginSDKCallback;
import com.privovo.cqsdk.callback.OnPayCallback;
import com.privovo.cqsdk.model.AgreementInfo;
import com.privovo.cqsdk.model.PaymentInfo;
import com.privovo.cqsdk.model.RoleInfo;
import com.privovo.cqsdk.model.SdkAgreementDefault;
import com.privovo.cqsdk.tt.TTSDK;
import com.privovo.cqsdk.utils.DialogSDKNolTipsUtil;
import com.privovo.cqsdk.utils.DialogSDKPrivacyUtil;
import com.privovo.cqsdk.utils.DialogSDKRequestTipsUtil;
import com.privovo.cqsdk.utils.DialogSDKTipsUtil;
import com.privovo.cqsdk.utils.DialogSDKUpdateUtil;
import com.privovo.cqsdk.utils.DialogUtil;
import com.privovo.cqsdk.utils.InstallOpenBugFix;
import com.privovo.cqsdk.utils.Logger;
import com.privovo.cqsdk.utils.PermissionUtil;
import com.privovo.cqsdk.utils.PluginListUtil;
import com.privovo.cqsdk.utils.SDKInfoCache;
import com.privovo.cqsdk.utils.SPUtils;
import com.privovo.cqsdk.utils.ThreadPoolUtil;
import com.privovo.cqsdk.utils.XdwUtils;

import java.util.ArrayList;

public class InnerSdkManager {

    /**
     * Identifiers handed over by the core through SdkHostApi.actionReSuccess.
     */
    private String devid;
    private String ag_id;


    private InnerSdkManager() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates SingletonHolder.instance once,
     * thread-safely, the first time getInstance touches the holder class.
     */
    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public void actionReSuccess(String did,String agid){
        this.devid = did;
        this.ag_id = agid;
    }

    public static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();
    }

    /**
     * Derived from the stored Activity, so it throws NullPointerException until initSdk or
     * activationSDK has set context.
     */
    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public Activity getActivity() {
        return context;
    }

    /**
     * The last Activity passed to initSdk or activationSDK; every dialog, toast, permission
     * request and core call here uses it.
     */
    private Activity context;

    /**
     * 是否初始化成功
     */
    private boolean isInit = false;
    /**
     * 是否登录成功
     */
    private boolean isLogin = false;

    private OnInitSDKCallback onInitSdkListener;
    private OnLoginSDKCallback onLoginListener;

    private OnPayCallback paymentListener;
    private AgreementInfo agreementInfo;
    private OnActivationSDKCallback actionSDKCallback;

    /**
     * Static so it survives for the process: once the plugin has loaded, later loadSdk calls skip
     * loading and only re-initialise the core.
     */
    private static boolean isLoadOK = false;

    /**
     * The result arrives asynchronously through onSDKInitSuccess or onSDKInitError, which call
     * initSdkListener without a null check, so it must be non-null.
     */
    public void initSdk(Activity activity, OnInitSDKCallback initSdkListener) {
        this.context = activity;
        this.onInitSdkListener = initSdkListener;
        InstallOpenBugFix.bugFix(activity.getApplication());
        //加载插件
        loadSdk();
    }

    /**
     * The phone-state group is requested with code 10004 and the storage group with code 10005 by
     * the consent dialogs in mainHandler.
     */
    String[] phoneStatePermissions = {"android.permission.READ_PHONE_STATE"};
    String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * True while a system permission request is treated as pending; the storage dialog's OK
     * handler only reports activation itself when this is false.
     */
    private boolean isRequesting = false;
    /**
     * The total comes from SDK_DOWN_ALL_SIZE and the running sum from SDK_DOWN_PROGRESS; together
     * they give the update dialog's percentage.
     */
    private int allNeedUpdateSize = 0;
    private int downloadedSize = 0;
    /**
     * Copied from the last PaymentInfo passed to showPay and reported to TTSDK.TTPay when payment
     * succeeds.
     */
    private float tt_money;
    private String tt_pro_name;
    private String tt_pro_id;

    /**
     * The code of the most recent request. 10005 (storage) is the last consent step, so its result
     * stores PREF_IS_AGREE and reports activation.
     */
    private int lastRequestCode = 10004;
    /**
     * One shared listener for every request. Each outcome clears isRequesting, and forbidden or
     * denied answers still record is_agree_phone as true.
     */
    private final PermissionUtil.OnPermissionsListener permissionsListener = new PermissionUtil.OnPermissionsListener() {
        @Override
        public void onPermissionsOwned() {
            isRequesting = false;
        }

        @Override
        public void onPermissionsForbidden(String[] permissions, int[] grantResults, ArrayList<String> backPermissions) {
            isRequesting = false;
            SPUtils.getInstance(SPUtils.SP_NAME).put("is_agree_phone", true);
        }

        @Override
        public void onPermissionsDenied(String[] permissions, int[] grantResults, ArrayList<String> backPermissions) {
            isRequesting = false;
            // A denied storage request (10005) still stores the agreement and reports activation
            // as true, while a denied phone request (10004) only records is_agree_phone.
            if (lastRequestCode == 10005) {
                SPUtils.getInstance(SPUtils.SP_NAME).put(SPUtils.PREF_IS_AGREE, true);
                Log.e("ZZZ", "sdk=====2");
                onSDKActionSuccess(true);
            }
            SPUtils.getInstance(SPUtils.SP_NAME).put("is_agree_phone", true);
        }

        @Override
        public void onPermissionsSucceed() {
            isRequesting = false;
            if (lastRequestCode == 10005) {
                SPUtils.getInstance(SPUtils.SP_NAME).put(SPUtils.PREF_IS_AGREE, true);
                Log.e("ZZZ", "sdk=====3");
                onSDKActionSuccess(true);
            }
            // Runs after a grant for either code; the IMEI from XdwUtils is cached in the SDK's
            // preference file.
            SPUtils.getInstance("com.privovo.cqsdk.pref").put("pref_device_imei", XdwUtils.getIMEI(context));
        }
    };

    /**
     * lastRequestCode is assigned after the call, so any listener callback delivered synchronously
     * inside it still sees the earlier code.
     */
    public void requestByPermissionName(String[] permissionName, int requestCode) {
        isRequesting = true;
        PermissionUtil.requestByPermissionName(context, permissionName, requestCode, permissionsListener);
        lastRequestCode = requestCode;
    }

    private boolean isShow = false;

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public void reMid() {
    }

    private boolean isActionReported = false;

    /**
     * Sets context and refreshes SdkConfig's key and server URL from XdwUtils. If the agreement is
     * already stored, the callback gets true at once; if not, agreement info is fetched on a new
     * thread and the consent dialogs start from the SDK_AGREE_DESC message.
     */
    public void activationSDK(Activity activity, final boolean actionCallBack, OnActivationSDKCallback actionSDKCallback) {
        this.context = activity;
        this.actionSDKCallback = actionSDKCallback;
        SDKInfoCache.getDefault(activity);
        SdkConfig.CONFIG_SDK_KEY = XdwUtils.getVersionKey();
        SdkConfig.updateServer = XdwUtils.getSDKUrl();
        if (actionSDKCallback != null) {
            // This direct report bypasses onSDKActionSuccess, so isActionReported stays false and
            // a later success can still reach the callback.
            if (SPUtils.getInstance(SPUtils.SP_NAME).getBoolean(SPUtils.PREF_IS_AGREE)) {
                actionSDKCallback.actionStatus(true);
            }
        }
        if (!SPUtils.getInstance(SPUtils.SP_NAME).getBoolean(SPUtils.PREF_IS_AGREE, false)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PluginListUtil.getAgreementInfo();
                }
            }).start();
        }
    }

    public String getAppName() {
        return PermissionUtil.getAppName(getAppContext());
    }

    public void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * Loads the plugin on ThreadPoolUtil's executor behind a progress dialog, then initialises the
     * core on the main thread. onSDKInitSuccess or onSDKInitError dismisses the dialog.
     */
    public void loadSdk() {

        // Fast path when the plugin is already loaded in this process: no dialog and no background
        // work.
        if (isLoadOK) {
            XdwSdkCore.getInstance().init(getInstance().getActivity());
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(context, "初始化中，请稍后");
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Written on the worker thread; onPostExecute then runs on the main thread with
                // the same value.
                isLoadOK = XdwSdkDL.getInstance().load();
                return isLoadOK;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // An exception from core init is reported the same way as a failed load, with
                    // code -1.
                    try {
                        XdwSdkCore.getInstance().init(getInstance().getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onSDKInitError(-1, "插件加载失败,请重新打开应用");
                    }

                } else {
                    onSDKInitError(-1, "插件加载失败,请重新打开应用");
                }

            }
        }.executeOnExecutor(ThreadPoolUtil.THREAD_POOL_EXECUTOR);

    }

    /**
     * 登陆
     */
    public void showLogin() {
        // Before onSDKInitSuccess sets isInit, the call does nothing and reports nothing.
        if (isInit) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    XdwSdkCore.getInstance().showLogin(context);
                }
            });
        }

    }

    public void showPay(final PaymentInfo payInfo) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // isLogin is checked when the runnable runs on the main thread, not when showPay
                // is called. PaymentInfo reaches the core as Gson JSON.
                if (isLogin) {
                    tt_pro_name = payInfo.getProduct_name();
                    tt_pro_id = payInfo.getProduct_id();
                    tt_money = payInfo.getMoney();
                    XdwSdkCore.getInstance().showPay(context, new Gson().toJson(payInfo));
                } else {
                    Toast.makeText(context, "请先登录!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void setRole(final String type, final RoleInfo roleInfo) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // RoleInfo is serialised to JSON with Gson; type is passed through unchanged.
                XdwSdkCore.getInstance().setRole(type, new Gson().toJson(roleInfo));
            }
        });
    }

    public void logout() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                XdwSdkCore.getInstance().logout();
            }
        });

    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one; addPayCallback works
     * the same way.
     */
    public void addLoginListener(OnLoginSDKCallback onLoginCallback) {
        this.onLoginListener = onLoginCallback;
    }

    public void addPayCallback(OnPayCallback paymentListener) {
        this.paymentListener = paymentListener;
    }



    /*******************************************回调至统一入口，再回调给游戏方********************************************/
    public void onSDKInitSuccess(final int code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                isInit = true;
                // isInit is set before the game's callback runs, so the callback can call
                // showLogin straight away.
                onInitSdkListener.initSuccess(code, msg);
            }
        });
    }

    public void onSDKActionSuccess(final boolean actionSuccess) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // isActionReported makes the activation callback fire at most once per process. Later
                // successes are ignored.
                if (actionSDKCallback != null && !isActionReported) {
                    // Clears the pending-request flag together with the first report.
                    isRequesting = false;
                    isActionReported = true;
                    actionSDKCallback.actionStatus(actionSuccess);
                }
            }
        });
    }

    public void onSDKInitError(final int code, final String msg) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                // Keeps showLogin disabled after a failed init.
                isInit = false;
                onInitSdkListener.initFailed(code, msg);
            }
        });
    }

    public void onSDKLoginSuccess(final String uid, final String token) {
        //保存uid
        if (onLoginListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    // isLogin and loginUid are set on the main thread before the game's callback runs.
                    isLogin = true;
                    loginUid = uid;
                    onLoginListener.onLoginSuccess(uid, token);
                    // Registers the uid with TTSDK after the game has been told.
                    TTSDK.getInstance().TTRegister(uid);
                }
            });

        }
    }

    public void onSDKLogoutSuccess(final int code, final String msg) {
        // Without a registered listener the event is dropped and isLogin keeps its value.
        if (onLoginListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    isLogin = false;
                    onLoginListener.onLogoutSuccess(code, msg);
                }
            });

        }
    }

    public void onSDKLoginError(final int code, final String msg) {
        if (onLoginListener != null) {
            // Cleared at once on the calling thread; only the game's callback is posted to the
            // main thread.
            isLogin = false;
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    onLoginListener.onLoginFailed(code, msg);
                }
            });

        }
    }

    /**
     * desc holds the update description from SDK_DOWN_UPDATE_DESC, shown by the update dialog;
     * loginUid holds the uid of the last successful login.
     */
    private String desc;
    private String loginUid;

    /**
     * SdkHostApi passes cpTradeSn and xdwOrderId in as paytype and msg.
     */
    public void onSDKPaymentSuccess(final String paytype, final String msg) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.onPaySuccess(paytype, msg);
                    // The amount is truncated to int for TTSDK: a tt_money of 6.99 is reported as
                    // 6.
                    TTSDK.getInstance().TTPay(tt_pro_name, tt_pro_id, (int) tt_money);
                }
            });
        }
    }

    public void onSDKPaymentError(final int code, final String msg) {
        if (paymentListener != null) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    paymentListener.onPayError(code, msg);
                }
            });
        }
    }


    /**
     * Bound to the main looper, so every runnable from runMainThread and every message below runs
     * on the UI thread, in the order posted.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_DOWN_ALL_SIZE:
                    allNeedUpdateSize = msg.arg1;
                    Logger.e("down", "all size:" + allNeedUpdateSize);
                    break;

                case SDK_DOWN_PROGRESS:
                    // arg1 is a delta, so downloadedSize is the running total of downloaded bytes. Two
                    // messages of 400 and 600 give 1000.
                    downloadedSize += msg.arg1;
                    if (allNeedUpdateSize > 0) {
                        // The long multiplication keeps downloadedSize * 100 from overflowing int:
                        // 1000 of 4000 bytes gives 1000 * 100 / 4000 = 25.
                        DialogSDKUpdateUtil.setProgress((int) (downloadedSize * 100L / allNeedUpdateSize));
                    }
                    break;

                case SDK_DOWN_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    break;
                case SDK_DOWN_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(context, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                case SDK_UPDATE:
                    // msg.obj carries a Thread whose monitor is notified when the user chooses to
                    // download. notify needs that monitor held, hence the synchronized block.
                    final Thread thread = (Thread) msg.obj;
                    DialogSDKUpdateUtil.showDialog(context, desc, new DialogSDKUpdateUtil.OnDownListener() {
                        @Override
                        public void down() {
                            synchronized (thread) {
                                thread.notify();
                            }
                        }
                    });
                    break;
                case SDK_DOWN_UPDATE_DESC:
                    desc = (String) msg.obj;
                    break;
                case SDK_AGREE_DESC:
                    // The user and privacy links fall back to SdkAgreementDefault text when no
                    // agreement arrived or its field is empty.
                    agreementInfo = (AgreementInfo) msg.obj;
                    DialogSDKTipsUtil.showDialog(context, new DialogSDKTipsUtil.OnTipsClickListener() {
                        @Override
                        public void userClick() {
                            if (agreementInfo == null || TextUtils.isEmpty(InnerSdkManager.getInstance().getAgreementInfo().getUser())) {
                                DialogSDKPrivacyUtil.showDialog(context, "用户协议", SdkAgreementDefault.user);
                            } else {
                                DialogSDKPrivacyUtil.showDialog(context, "用户协议", InnerSdkManager.getInstance().getAgreementInfo().getUser());
                            }
                        }

                        @Override
                        public void privacyClick() {
                            if (agreementInfo == null || TextUtils.isEmpty(InnerSdkManager.getInstance().getAgreementInfo().getPrivacy())) {
                                DialogSDKPrivacyUtil.showDialog(context, "隐私政策", SdkAgreementDefault.privacy);
                            } else {
                                DialogSDKPrivacyUtil.showDialog(context, "隐私政策", InnerSdkManager.getInstance().getAgreementInfo().getPrivacy());
                            }
                        }

                        @Override
                        public void confirmClick() {
                            // Confirm chains two explanation dialogs: phone state (10004) first,
                            // then storage (10005) from the first dialog's OK.
                            DialogSDKRequestTipsUtil.showDialog(context, "设备信息收集说明", "为了方便您找回丢失的角色、物品等信息，我们将收集您的唯一设备号。如您拒绝，则您将无法使用该功能，但不影响您正常使用我们的产品的其他功能。", 10004, phoneStatePermissions, new DialogSDKRequestTipsUtil.OnRequestClickListener() {
                                @Override
                                public void isOkClick(boolean isSure) {
                                    DialogSDKRequestTipsUtil.showDialog(context, "存储权限获取说明", "为了保存游戏相关日志及风控数据，我们将获取您的文件夹目录读写权限（存储空间），如您拒绝，您将无法获得最佳游戏体验，但不影响您正常使用我们的产品的其他功能。", 10005, storagePermissions, new DialogSDKRequestTipsUtil.OnRequestClickListener() {
                                        @Override
                                        public void isOkClick(boolean isSure) {
                                            SPUtils.getInstance(SPUtils.SP_NAME).put(SPUtils.PREF_IS_ALL_OK, true);
                                            // If no permission request is pending, the agreement
                                            // is stored and activation is reported here. Otherwise
                                            // the listener does this when the 10005 result
                                            // arrives.
                                            if (isRequesting == false) {
                                                SPUtils.getInstance(SPUtils.SP_NAME).put(SPUtils.PREF_IS_AGREE, true);
                                                Log.e("ZZZ", "sdk=====1");
                                                onSDKActionSuccess(true);
                                            }
                                        }
                                    });
                                }

                            });
                        }

                        @Override
                        public void cancelClick() {
                            // Cancel only shows a notice; the agreement is not stored and
                            // activation is not reported.
                            DialogSDKNolTipsUtil.showDialog(context);
                        }
                    });
                    break;
            }

        }
    };

    /**
     * A system permission dialog pauses the Activity, so while a consent request (10004 or 10005)
     * is the latest one, onPause marks a request pending and onResume clears the mark.
     */
    public void onResume() {
        TTSDK.getInstance().TTResume(context);
        if (lastRequestCode == 10005 || lastRequestCode == 10004) {
            isRequesting = false;
        }
    }

    public void onPause() {
        TTSDK.getInstance().TTPause(context);
        if (lastRequestCode == 10005 || lastRequestCode == 10004) {
            isRequesting = true;
        }
    }

    /**
     * Drops pending main-thread work and recycles the core, then ends the process with
     * System.exit(0), so nothing after this call runs.
     */
    public void recycle() {
        mainHandler.removeCallbacksAndMessages(null);
        XdwSdkCore.getInstance().recycle();
        System.exit(0);
    }

    /**
     * Results are evaluated against the stored context and the shared listener, whose callbacks
     * branch on lastRequestCode.
     */
    public void onRequestPermissionsResult(final Activity mActivity, final int requestCode, final String[] permissions, final int[] grantResults) {
        isRequesting = false;
        if (context != null) {
            PermissionUtil.onRequestPermissionsResult(context, permissions, grantResults, permissionsListener, false);
        }
    }


    /*******************************************回调至统一入口，再回调给游戏方********************************************/


    public void runMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current work
        // finishes.
        mainHandler.post(runnable);
    }

    /**
     * Message codes handled by mainHandler.
     */
    public static final int SDK_UPDATE = 1001;
    public static final int SDK_DOWN_PROGRESS = 1002;
    public static final int SDK_DOWN_SUCCESS = 1003;
    public static final int SDK_DOWN_FAIL = 1004;
    public static final int SDK_DOWN_ALL_SIZE = 1005;
    public static final int SDK_DOWN_UPDATE_DESC = 1006;

    public static final int SDK_AGREE_DESC = 1007;

}
