/*
 * Asks the user before a runtime permission request. Cancel closes the dialog and reports false to
 * the listener. Confirm closes it, passes the permission names and request code to
 * InnerSdkManager.requestByPermissionName, and reports true one second later on InnerSdkManager's
 * main handler. The listener is kept in a public static field that each showDialog call
 * overwrites, and the title and description replace the layout's text only when they are
 * non-empty.
 */
package com.privovo.cqsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privovo.cqsdk.inner.InnerSdkManager;

public class DialogSDKRequestTipsUtil {
    private static View view;
    public static OnRequestClickListener listeners;
    private static Dialog updateDialog;
    private static Button btnCancel,btnConfirm;
    private static TextView tvContent,tvUpdateDesc;

    /**
     * perms and reqCode are captured by this dialog's confirm listener, so each dialog requests
     * the permissions it was shown with.
     */
    private static void init(final Context context,String title, String desc,int reqCode,String[] perms,OnRequestClickListener listener){
        //初始化dialog
        listeners=listener;
        updateDialog =new Dialog(context, MResource.getIdByName(context,"R.style.xdw_sdk_customDialog"));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        //给dialog填充内容
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.xdw_sdk_activity_request"), null);
        tvContent = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateContent"));
        // A null or empty title keeps the layout's default text; the same holds for desc below.
        if (!TextUtils.isEmpty(title)){
            tvContent.setText(title);
        }
        tvUpdateDesc = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_cancel"));
        btnConfirm = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_confirm"));

        if (!TextUtils.isEmpty(desc)){
            tvUpdateDesc.setText(desc);
        }

        tvUpdateDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvUpdateDesc.setHighlightColor(Color.TRANSPARENT);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the static listeners at click time, so after a later showDialog the cancel
                // of an earlier dialog reports to the newer listener.
                dismissDialog();
                if(listeners != null){
                    listeners.isOkClick(false);
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                // The permission request is issued before the delayed callback is posted, so the
                // listener hears true a second after requestByPermissionName returns.
                InnerSdkManager.getInstance().requestByPermissionName(perms,reqCode);

                final OnRequestClickListener confirmed = listeners;
                if(confirmed != null){
                    // The positive callback fires 1000ms later on the main handler, to the
                    // listener of the dialog that was confirmed, even if showDialog ran since.
                    InnerSdkManager.getInstance().mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            confirmed.isOkClick(true);
                        }
                    },1000);
                }
            }
        });
        updateDialog.setContentView(view);
    }


    public static int dp2px(Context context, float n){
        return (int)(context.getResources().getDisplayMetrics().density * n + 0.5f);
    }


    /**
     * No dismissDialog runs before init, so a dialog already showing stays open while the static
     * fields move to the new one.
     */
    public static void showDialog(final Context context,String title, String desc,int reqCode,String[] perms,OnRequestClickListener listener){
        try {
            init(context,title,desc,reqCode,perms,listener);
            if(updateDialog!= null && !updateDialog.isShowing()){
                updateDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog is showing; dismissing also clears the reference, so a second
     * call has no effect.
     */
    public static void dismissDialog(){
        try {
            if(updateDialog!= null && updateDialog.isShowing()){
                updateDialog.dismiss();
                updateDialog = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    public interface OnRequestClickListener{
        public void isOkClick(boolean isOk);
    }

}
