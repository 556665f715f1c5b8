/*
 * Shows a modal dialog, styled with R.style.Dialog_bocop, that holds one message and one image,
 * each given as a resource id. The constructor only stores the ids and the listener. onCreate
 * inflates the layout, looks up the views and then binds the stored ids to them, so binding never
 * runs before the views exist. A tap on the confirm button closes the dialog and then calls the
 * listener's onConfirm, if a listener was given.
 */
package com.torvetra.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.settings.R;

public class ConfirmPayDialog extends Dialog implements View.OnClickListener {
    private TextView hintText;
    private ImageView payIcon;

    private int messageRes;
    private int iconRes;
    ConfirmListener listener;

    public ConfirmPayDialog(Context context, int message, int iconRes, ConfirmListener confirm) {
        super(context, R.style.Dialog_bocop);
        this.messageRes = message;
        this.iconRes = iconRes;
        this.listener = confirm;
    }

    private void bindData() {
        hintText.setText(messageRes);
        payIcon.setImageResource(iconRes);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    private void initViews() {
        hintText = (TextView) findViewById(R.id.hintMessage);
        payIcon = (ImageView) findViewById(R.id.pay_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The dialog is dismissed before the callback, so onConfirm runs after the dialog
                // has closed. With a null listener the tap only closes the dialog.
                dismiss();
                if (listener!=null){
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_pay);
        initViews();
        bindData();
    }

    public interface ConfirmListener {
        public void onConfirm();
    }
}
