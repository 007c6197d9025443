/*
 * Shows an agreement prompt that the back key and outside touches cannot close, and hands every
 * user choice to an OnTipsClickListener kept in a public static field. Two clickable spans at
 * fixed offsets in the layout's description text call userClick and privacyClick. Cancel calls
 * cancelClick and leaves the dialog open, while confirm closes it and then calls confirmClick.
 * showDialog closes any earlier dialog, stores the new listener and rebuilds the views before
 * showing.
 */
package com.privovo.cqsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovo.cqsdk.view.HorizontalProgressBarWithNumber;

public class DialogSDKTipsUtil {

    private static View view;
    public static OnTipsClickListener listeners;
    private static Dialog updateDialog;
    private static Button btnCancel,btnConfirm;
    private static HorizontalProgressBarWithNumber downProgress;
    private static LinearLayout llRoot,llBtnRoot;
    private static TextView tvTitle,tvContent,tvUpdateDesc,tvDownContent;

    private static void init(final Context context,OnTipsClickListener listener){
        //初始化dialog
        listeners=listener;
        updateDialog =new Dialog(context, MResource.getIdByName(context,"R.style.xdw_sdk_customDialog"));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        //给dialog填充内容
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.xdw_sdk_activity_tips"), null);
        llRoot=view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_update_root"));
        //设置dialog大小;
        llRoot.getLayoutParams().width=context.getResources().getDisplayMetrics().widthPixels - 2 * dp2px(context,30);
        tvTitle = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateTitle"));
        tvContent = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateContent"));
        tvUpdateDesc = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_cancel"));
        btnConfirm = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_confirm"));
        llBtnRoot = view.findViewById(MResource.getIdByName(context,"R.id.ll_btn_root"));

        SpannableStringBuilder style = new SpannableStringBuilder(tvUpdateDesc.getText().toString());
        // The spans cover characters 42 to 47 and 49 to 54 of the layout's text. A text shorter
        // than 55 characters makes setSpan throw, and showDialog then prints the error without
        // showing the dialog.
        style.setSpan(new CliclSpan(context, 1),42,48, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new CliclSpan(context, 2),49,55, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvUpdateDesc.setText(style);
        // Without LinkMovementMethod the spans would still draw but would never receive taps.
        tvUpdateDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvUpdateDesc.setHighlightColor(Color.TRANSPARENT);


        // Cancel leaves dismissing to the listener; with no listener the button does nothing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listeners != null){
                    listeners.cancelClick();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener confirm does nothing, so only dismissDialog can close this
                // dialog. dismissDialog runs first, so confirmClick sees updateDialog already
                // null.
                if(listeners != null){
                    dismissDialog();
                    listeners.confirmClick();
                }
            }
        });
        updateDialog.setContentView(view);
    }


    public static int dp2px(Context context, float n){
        return (int)(context.getResources().getDisplayMetrics().density * n + 0.5f);
    }


    public static void showDialog(final Context context,OnTipsClickListener listener){
        try {
            dismissDialog();
            init(context,listener);
            if(updateDialog!= null && !updateDialog.isShowing()){
                updateDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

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
     * cancelClick, userClick and privacyClick are called while the dialog stays open; only
     * confirmClick follows a dismiss.
     */
    public interface OnTipsClickListener{
        public void cancelClick();
        public void confirmClick();
        public void userClick();
        public void privacyClick();
    }


    /**
     * Reads the static listeners at tap time rather than keeping its own, so it reports to
     * whichever listener the newest showDialog stored.
     */
    static class CliclSpan extends ClickableSpan{
        private Context mContext;
        private Integer mNum;

        public CliclSpan(){}
        public CliclSpan(Context context,Integer num){
            mContext =context;
            mNum =num;
        }

        @Override
        public void onClick(View widget) {
            if(listeners != null){
                // Any mNum other than 1, not only 2, triggers privacyClick.
                if(mNum == 1){
                    listeners.userClick();
                }else{
                    listeners.privacyClick();
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Both spans get the same colour with no underline.
            ds.setColor(Color.rgb(255,101,11));
            ds.setUnderlineText(false);
        }
    }

}
