/*
 * Shows an update prompt that neither the back key nor outside touches close. Confirm switches the
 * same dialog into a download view and calls OnDownListener.down, after which the caller feeds
 * percentages through setProgress. The views live in static fields, so setProgress always targets
 * the bar of the most recent showDialog. Only the confirm button gets a click listener here.
 */
package com.privovo.cqsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovo.cqsdk.view.HorizontalProgressBarWithNumber;

public class DialogSDKUpdateUtil {

    private static View view;
    private static Dialog updateDialog;
    private static Button btnCancel,btnConfirm;
    private static HorizontalProgressBarWithNumber downProgress;
    private static LinearLayout llRoot,llBtnRoot;
    private static TextView tvTitle,tvContent,tvUpdateDesc,tvDownContent;

    private static void init(final Context context, String desc,  final OnDownListener listener){
        //初始化dialog
        updateDialog =new Dialog(context, MResource.getIdByName(context,"R.style.xdw_sdk_customDialog"));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        //给dialog填充内容
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.xdw_sdk_activity_update"), null);
        llRoot=view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_update_root"));
        //设置dialog大小;
        llRoot.getLayoutParams().width=context.getResources().getDisplayMetrics().widthPixels - 2 * dp2px(context,30);
        tvTitle = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateTitle"));
        tvContent = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateContent"));
        tvUpdateDesc = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_cancel"));
        btnConfirm = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_confirm"));
        tvDownContent = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_downContent"));
        downProgress = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_pb_down"));
        llBtnRoot = view.findViewById(MResource.getIdByName(context,"R.id.ll_btn_root"));

        // An empty or null desc keeps the layout's default text.
        if (!TextUtils.isEmpty(desc)){
            tvUpdateDesc.setText(desc);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener confirm does nothing and the dialog stays up. Otherwise the
                // buttons are hidden, the title and description change to the downloading
                // messages, and the progress bar appears before down() runs, so the dialog never
                // returns to the prompt.
                if(listener != null){
                    llBtnRoot.setVisibility(View.GONE);
                    tvTitle.setText("新版本下载中");
                    tvContent.setVisibility(View.GONE);
                    tvUpdateDesc.setVisibility(View.VISIBLE);
                    tvUpdateDesc.setGravity(Gravity.CENTER);
                    tvUpdateDesc.setText("新版本正在努力更新中，请稍等...");
                    downProgress.setVisibility(View.VISIBLE);
                    listener.down();
                }
            }
        });
        updateDialog.setContentView(view);
    }


    public static int dp2px(Context context, float n){
        return (int)(context.getResources().getDisplayMetrics().density * n + 0.5f);
    }

    /**
     * Values above 100 are dropped, while values of 100 or less, negatives included, go to the
     * bar. Before the first showDialog the bar is null and the call does nothing.
     */
    public static void setProgress(int progress){
        if(downProgress != null && progress <=100){
            downProgress.setProgress(progress);
        }
    }


    public static void showDialog(final Context context, final String desc, final OnDownListener listener){
        try {
            // Closes an earlier dialog and rebuilds all static views, so setProgress afterwards
            // targets the newest dialog's progress bar.
            dismissDialog();
            init(context, desc, listener);
            if(updateDialog!= null && !updateDialog.isShowing()){
                updateDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The download view has no button, so once confirm was pressed this is the only way to close
     * the dialog; it acts only while the dialog is showing.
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

    /**
     * Called once per confirm tap, after the dialog has switched to its download view.
     */
    public interface OnDownListener{
        public void down();
    }

}
