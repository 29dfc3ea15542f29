/*
 * Builds and shows a titled alert dialog with a message, up to two buttons and a close icon, each
 * of which reports back through an IDialogTwoView. The nested Builder only stores texts, flags and
 * the callback on the dialog it created. Nothing is bound to views until show() runs, which first
 * shows the window and then copies the stored strings into the views and attaches the click
 * listeners. Because binding happens inside show(), settings changed after a show() call appear
 * only on the next show().
 */
package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.R;

public class BaseAlertDialog extends Dialog {
    private TextView msgTv;
    private TextView tvTitle;
    private Button cancelCallBtn;
    private Button sureBtn;
    private final ImageView imgClose;
    private String msg;
    private String sureStr = "";
    private String cancelStr;
    private IDialogTwoView iDialogView;
    private String titleStr;
    private boolean isCancelBold = false;
    private boolean  isLeft =false;
    /**
     * When true, each of the three controls dismisses the dialog before its callback runs; when
     * false the dialog stays open and the callback decides when to close it.
     */
    private boolean isHandleDismiss = true;
    /**
     * Inflates the layout and caches its views; a touch outside the window does not close the
     * dialog.
     */
    public BaseAlertDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_with_title);
        tvTitle = findViewById(R.id.tvTitle);
        setCanceledOnTouchOutside(false);
        cancelCallBtn=  findViewById(R.id.cancelCallBtn);
        sureBtn=  findViewById(R.id.sureBtn);
        msgTv=  findViewById(R.id.msgTv);
        tvTitle=  findViewById(R.id.tvTitle);
        imgClose = findViewById(R.id.img_close);
    }
    public void setHandleDismiss(boolean handleDismiss) {
        isHandleDismiss = handleDismiss;
    }

    public void  disMissDialog(){
        if (this.isShowing()){
            this.dismiss();
        }
    }


    /**
     * Copies the stored texts into the views; an empty message hides the message line and an empty
     * cancel label hides the cancel button, so cancelStr "" leaves only the sure button and the
     * close icon.
     */
    public void show(BaseAlertDialog dialog) {
        if (dialog.tvTitle != null && dialog.titleStr != null) {
            dialog.tvTitle.setText(dialog.titleStr);
        }
        dialog.msgTv.setText(dialog.msg);
        msgTv.setGravity(isLeft? Gravity.LEFT:Gravity.CENTER);
        dialog.sureBtn.setText(dialog.sureStr);
        dialog.cancelCallBtn.setText(dialog.cancelStr);
        dialog.msgTv.setVisibility(dialog.msg.equals("")
                ? View.GONE
                : View.VISIBLE);
        dialog.cancelCallBtn.setVisibility(!dialog.cancelStr.equals("")
                ? View.VISIBLE
                : View.GONE);
        dialog.cancelCallBtn.getPaint().setFakeBoldText(isCancelBold);
        // Controls map to callbacks as follows: the close icon calls cancel(), the cancel button
        // calls onSure(), and the sure button calls returnApp(); each first checks isShowing so a
        // dialog already closed elsewhere is not dismissed again.
        dialog.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss){
                    if (BaseAlertDialog.this.isShowing()) {
                        BaseAlertDialog.this.dismiss();
                    }
                }
                iDialogView.cancel();
            }
        });
        dialog.cancelCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss){
                    if (BaseAlertDialog.this.isShowing()) {
                        BaseAlertDialog.this.dismiss();
                    }
                }
                iDialogView.onSure();
            }
        });
        dialog.sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHandleDismiss){
                    if (BaseAlertDialog.this.isShowing()) {
                        BaseAlertDialog.this.dismiss();
                    }
                }
                iDialogView.returnApp();
            }
        });


    }

    /**
     * Holds the single dialog created in its constructor, and every setter writes straight into
     * it, so values set at any point before show() are used.
     */
    public static class Builder {
        private BaseAlertDialog baseAlertDialog;

        public Builder(Context context) {
            this.baseAlertDialog = new BaseAlertDialog(context);
        }

        public BaseAlertDialog create() {
            return baseAlertDialog;
        }

        public Builder isCancelbold(boolean isCancelBold) {
            baseAlertDialog.isCancelBold = isCancelBold;
            return this;
        }

        public Builder isLeft(boolean isLeft) {
            baseAlertDialog.isLeft = isLeft;
            return this;
        }

        /**
         * Only records the texts and callback on the dialog; nothing is displayed until show() is
         * called on the instance returned by create().
         */
        public Builder show(String title, String msg, String cancelStr, String sureStr, IDialogTwoView iDialogTwoView) {
            baseAlertDialog.msg = msg;
            baseAlertDialog.titleStr = title;
            baseAlertDialog.cancelStr = cancelStr;
            baseAlertDialog.sureStr = sureStr;
            baseAlertDialog.iDialogView = iDialogTwoView;
            return this;
        }
    }

    /**
     * Binding runs after super.show() on every call, so texts changed through the Builder between
     * calls appear on the next show.
     */
    @Override
    public void show() {
        super.show();
        show(this);
    }

}
