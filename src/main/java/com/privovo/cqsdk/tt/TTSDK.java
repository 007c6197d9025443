/*
 * Singleton entry point whose init, register, pause and resume methods have empty bodies and
 * ignore their arguments. TTPay only writes the price to the error log under the tag "debug".
 */
package com.privovo.cqsdk.tt;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TTSDK {

    /**
     * The instance is created on the first getInstance call, and JVM class initialization makes
     * that creation happen exactly once without locks.
     */
    public static class SingletonHolder{
        public static final TTSDK instance = new TTSDK();
    }

    private TTSDK(){}

    public static TTSDK getInstance(){
        return SingletonHolder.instance;
    }

    public void TTInit(Activity mActivity, String appId){
    }

    public void KSInit(Activity mActivity, String appId, String appName){
    }

    public void TTRegister(String accountId){
    }

    public void TTPay(String extOrderId, String itemDesc, int price){
        Log.e("debug", "de======" + price);
    }

    public void TTPause(Context context){
    }
    public void TTResume(Context context){
    }
}
