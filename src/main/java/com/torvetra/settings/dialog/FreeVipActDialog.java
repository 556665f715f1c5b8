/*
 * Runs as an activity laid out with dialog_free_vip. onClick handles two ids: closeDialog finishes
 * the activity, and useVipButton first asks ActivateVipPresenter to check the VIP status and then
 * finishes. The static isShowing flag is true from onCreate until onDestroy, and
 * ActivateVipReceiver reads it before it starts this activity.
 */
package com.torvetra.settings.dialog;

import app.core.ActivateVipPresenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.torvetra.settings.R;

public class FreeVipActDialog extends Activity implements View.OnClickListener {
    public static boolean isShowing;
    ActivateVipPresenter vipActivator;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeDialog:
                finish();
                break;
            case R.id.useVipButton:
                vipActivator.checkVipStatus();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_vip);
        isShowing = true;
        vipActivator = new ActivateVipPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowing = false;
    }
}
