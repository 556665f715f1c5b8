/*
 * Shows download progress for a version update as a percent label and a progress bar, acting as a
 * ReadDataListener. getInstance() always builds a new dialog and keeps it in the static importDlg.
 * Progress callbacks, initViewBeforeShow and onFailed use views found in onCreate, so they must
 * run after the dialog has been shown, on the main thread. isShow is true while a download is in
 * progress and blocks the back key.
 */
package com.torvetra.settings.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.ReadDataListener;

public class VersionUpdateDialog extends Dialog implements ReadDataListener {

    private static final String TAG = "VersionUpdateDialog";

    /**
     * Replaced on every getInstance() call; only the most recent dialog is kept.
     */
    public static VersionUpdateDialog importDlg = null;

    private TextView tv_importing;

    private TextView tv_person;
    
    private int mPercent = 0;

    public ProgressBar mCustomProgressBar = null;
    private String text_precent;
    /**
     * Highest percent shown so far; the display never moves backward below it.
     */
    private int precent_num = 0;

    private boolean isShow = false;

    public VersionUpdateDialog(Context c) {
        super(c, R.style.dialog);
    }

    public static VersionUpdateDialog getInstance(Context ctx)
    {
        // Each call creates a fresh dialog, so two calls give two separate dialogs.
        importDlg = new VersionUpdateDialog(ctx);
        return importDlg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("import dialog oncreate");
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.version_update_dialog_layout);

        tv_person = (TextView) findViewById(R.id.tv_person);
        mCustomProgressBar = (ProgressBar) findViewById(R.id.progress);
        mCustomProgressBar.setProgress(0);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        window.setAttributes(params);
        setCancelable(false); //屏蔽外接的点击返回，也可以设置为不限制
    }

    @Override
    public void notifyByteProgress(int max, int progress) {

        // Truncates toward zero; max 2000 and progress 500 give (500/2000)*100 = 25. With max 0,
        // progress 0 gives NaN, which casts to 0, and positive progress gives Infinity, which
        // casts to Integer.MAX_VALUE.
        int percent = (int) (((double) progress / (double) max) * 100);
        
        if(percent>=precent_num){
       	 tv_person.setText(percent+"%");
            mCustomProgressBar.setProgress(percent);
            // Parses the label just written back into precent_num, giving the same value as
            // percent.
            text_precent = tv_person.getText().toString().split("%")[0];
            precent_num=Integer.parseInt(text_precent);
            isShow=true;
            if (percent == mPercent) {
            }
       }else {
    	    // A lower percent re-shows the last highest value, so the label stays at 25% if 24%
    	    // arrives after 25%.
    	    tv_person.setText(precent_num+"%");
    	    Log.e("==出错了===", "====="+text_precent);
       }
      }  

    @Override
    public void onComplete() {
        
            tv_person.setVisibility(View.GONE);
            if (tv_importing != null) {
                tv_importing.setVisibility(View.GONE);
            }
            // Clearing isShow lets the back key work again.
            isShow=false;
    }

    public void onFailed() {
        tv_person.setVisibility(View.GONE);
        mCustomProgressBar.setVisibility(View.GONE);
	 	isShow=false;
	}

    @Override
    public void onCancle() {}

    public void initViewBeforeShow(int total) {
        tv_person.setVisibility(View.VISIBLE);
        // Shows "0/total" as a count rather than a percent, until the first notifyByteProgress
        // overwrites it.
        tv_person.setText("0/" + total);
        mCustomProgressBar.setVisibility(View.VISIBLE);
        isShow = true;
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // While a download is shown, back presses are swallowed; otherwise they go to the default
        // Dialog handling.
        if (!isShow) {
            super.onBackPressed();
        }
    }
    
}
