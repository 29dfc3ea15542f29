package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.Utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.R;

/**
 * Guide dialog with the control tips. OK dismisses and reports onSure(); the close icon
 * dismisses and reports cancel(). Touching outside never dismisses it.
 */
public class TipsDialog extends Dialog {
    private IDialogTwoView iDialogView;

    public TipsDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_tips);
        setCanceledOnTouchOutside(false);
        Button sureBtn = findViewById(R.id.sureBtn);
        ImageView imgClose = findViewById(R.id.img_close);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iDialogView != null) {
                    iDialogView.onSure();
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iDialogView != null) {
                    iDialogView.cancel();
                }
            }
        });
    }

    /**
     * Each Builder wraps exactly one dialog, and create() returns that same instance.
     */
    public static class Builder {
        private final TipsDialog tipsDialog;

        public Builder(Context context) {
            this.tipsDialog = new TipsDialog(context);
        }

        public Builder show(IDialogTwoView iDialogTwoView) {
            tipsDialog.iDialogView = iDialogTwoView;
            return this;
        }

        public TipsDialog create() {
            return tipsDialog;
        }
    }
}
