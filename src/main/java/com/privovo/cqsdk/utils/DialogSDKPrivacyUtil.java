/*
 * Shows a titled dialog whose body is HTML rendered through HtmlUtils.setTextFromHtml, with a
 * single button that closes it; the notice dialog's agreement links open it. Neither the back key
 * nor an outside touch closes it.
 */
package com.privovo.cqsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogSDKPrivacyUtil {

    private static View view;
    private static Dialog updateDialog;
    private static Button btnCancel;
    private static LinearLayout llRoot,llBtnRoot;
    private static TextView tvTitle,tvUpdateDesc;

    /**
     * Builds the views anew for every show, writing the title and the HTML body into fresh
     * TextViews.
     */
    private static void init(final Context context, String title, String desc){
        //初始化dialog
        updateDialog =new Dialog(context, MResource.getIdByName(context,"R.style.xdw_sdk_customDialog"));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        //给dialog填充内容
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.xdw_sdk_activity_privacy"), null);
        llRoot=view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_update_root"));
        //设置dialog大小;
        llRoot.getLayoutParams().width=context.getResources().getDisplayMetrics().widthPixels - 2 * dp2px(context,30);
        tvTitle = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateTitle"));
        tvTitle.setText(title);
        tvUpdateDesc = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_cancel"));
        llBtnRoot = view.findViewById(MResource.getIdByName(context,"R.id.ll_btn_root"));


        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException, which showDialog catches and prints, showing nothing.
        HtmlUtils.setTextFromHtml((Activity) context,tvUpdateDesc,desc);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        updateDialog.setContentView(view);
    }


    /**
     * Rounds density times n to the nearest pixel by adding 0.5 before the int cast; for example,
     * 2.0 times 30 gives 60.
     */
    public static int dp2px(Context context, float n){
        return (int)(context.getResources().getDisplayMetrics().density * n + 0.5f);
    }


    public static void showDialog(final Context context, String title, String desc){
        try {
            // Reassigns the static dialog each time, so an earlier dialog that is still showing
            // is closed first.
            dismissDialog();
            init(context, title, desc);
            if(updateDialog!= null && !updateDialog.isShowing()){
                updateDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only a showing dialog is dismissed and its reference cleared; otherwise the call does
     * nothing. Exceptions from dismiss are printed and swallowed.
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

}
