/*
 * Shows a notice whose description text carries three clickable spans at fixed character offsets.
 * The first two spans open DialogSDKPrivacyUtil with the user agreement or the privacy text,
 * taking InnerSdkManager's agreement info when it is present and non-empty and SdkAgreementDefault
 * otherwise. The cancel button reports false through InnerSdkManager.onSDKActionSuccess and leaves
 * the notice open; only the confirm button closes it. Callers go through showDialog, which runs
 * init to build the views before showing.
 */
package com.privovo.cqsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovo.cqsdk.inner.InnerSdkManager;
import com.privovo.cqsdk.model.SdkAgreementDefault;
import com.privovo.cqsdk.view.HorizontalProgressBarWithNumber;

/**
 * Blocking notice dialog with clickable agreement links. All views are static, so each showDialog
 * call closes the earlier dialog, then rebuilds them and replaces its reference.
 */
public class DialogSDKNolTipsUtil {

    private static View view;
    private static Dialog updateDialog;
    private static Button btnCancel,btnConfirm;
    private static HorizontalProgressBarWithNumber downProgress;
    private static LinearLayout llRoot,llBtnRoot;
    private static TextView tvContent,tvUpdateDesc,tvDownContent;

    /**
     * Builds a dialog that neither the back key nor an outside touch can close, so the buttons and
     * dismissDialog are the only ways out.
     */
    private static void init(final Context context){
        //初始化dialog
        updateDialog =new Dialog(context, MResource.getIdByName(context,"R.style.xdw_sdk_customDialog"));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

        //给dialog填充内容
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.xdw_sdk_activity_notips"), null);
        llRoot=view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_update_root"));
        //设置dialog大小;
        llRoot.getLayoutParams().width=context.getResources().getDisplayMetrics().widthPixels - 2 * dp2px(context,30);
        tvContent = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateContent"));
        tvUpdateDesc = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_tv_updateDesc"));
        btnCancel = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_cancel"));
        btnConfirm = view.findViewById(MResource.getIdByName(context,"R.id.xdw_sdk_btn_confirm"));
        llBtnRoot = view.findViewById(MResource.getIdByName(context,"R.id.ll_btn_root"));

        SpannableStringBuilder style = new SpannableStringBuilder(tvUpdateDesc.getText().toString());
        // These offsets index the layout's own text. If that text is shorter than 39 characters,
        // setSpan throws, init stops, and showDialog's catch leaves the dialog unshown.
        style.setSpan(new CliclSpan(context, 1),5,11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new CliclSpan(context, 2),12,18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new CliclSpan(context, 3),30,39, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvUpdateDesc.setText(style);
        // LinkMovementMethod is what routes taps to the ClickableSpans; the transparent highlight
        // hides the selection tint after a tap.
        tvUpdateDesc.setMovementMethod(LinkMovementMethod.getInstance());
        tvUpdateDesc.setHighlightColor(Color.TRANSPARENT);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnerSdkManager.getInstance().onSDKActionSuccess(false);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        updateDialog.setContentView(view);
    }


    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel; for example,
     * density 2.75 times 30 gives 82.5, which becomes 83.
     */
    public static int dp2px(Context context, float n){
        return (int)(context.getResources().getDisplayMetrics().density * n + 0.5f);
    }


    public static void showDialog(final Context context){
        try {
            // Always closes and rebuilds the dialog first, so a second call creates a new dialog
            // instead of reusing the one already showing.
            dismissDialog();
            init(context);
            if(updateDialog!= null && !updateDialog.isShowing()){
                updateDialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Clears the reference only when the dialog is showing; a dialog already closed some other way
     * keeps its reference until init replaces it.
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
     * mNum picks the action and the colour: 1 opens the user agreement, 2 opens the privacy
     * policy, and any other value only draws in a different colour.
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
            if(mNum == 1){
                // The agreement info is fetched again on every tap, so content loaded after the
                // notice opened is still used.
                if(InnerSdkManager.getInstance().getAgreementInfo()!=null&&!TextUtils.isEmpty(InnerSdkManager.getInstance().getAgreementInfo().getUser())){
                    DialogSDKPrivacyUtil.showDialog(mContext, "用户协议", InnerSdkManager.getInstance().getAgreementInfo().getUser());
                }else{
                    DialogSDKPrivacyUtil.showDialog(mContext, "用户协议", SdkAgreementDefault.user);
                }

            }else if(mNum == 2){
                if(InnerSdkManager.getInstance().getAgreementInfo()!=null&&!TextUtils.isEmpty(InnerSdkManager.getInstance().getAgreementInfo().getPrivacy())){
                    DialogSDKPrivacyUtil.showDialog(mContext, "隐私政策", InnerSdkManager.getInstance().getAgreementInfo().getPrivacy());
                }else{
                    DialogSDKPrivacyUtil.showDialog(mContext, "隐私政策", SdkAgreementDefault.privacy);
                }

            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Spans 1 and 2 share one colour and every other span gets a second; underlines are
            // turned off for all of them.
            if(mNum == 1 || mNum == 2){
                ds.setColor(Color.rgb(255,101,11));
            }else{
                ds.setColor(Color.rgb(214,137,152));
            }
            ds.setUnderlineText(false);
        }
    }

}
