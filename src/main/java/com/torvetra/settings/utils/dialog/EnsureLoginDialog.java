/*
 * Shows a title and a single confirm button, with the click listener set by the caller before the
 * dialog is first shown. The flag controls the back key. With flag 0, the default in the
 * five-argument and one-argument constructors, pressing back finishes the Activity passed as
 * context. Back never dismisses the dialog itself; onCancle() does that.
 */
package com.torvetra.settings.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvetra.settings.R;

public class EnsureLoginDialog extends Dialog{
	private static final String TAG = "EnsureLoginDialog";
	 private static final String LOG_TAG = EnsureLoginDialog.class.getSimpleName();
	int flag; //flag == 0 时按返回键会关闭所在的Activity
	
	private TextView title_text;
	private TextView tv_sure;
	private Context context;
	String title;
	private View.OnClickListener onClickListener;
	/**
	 * Ignores content and both button texts and uses the default dialog theme; flag stays 0.
	 */
	public EnsureLoginDialog(Context context, String title, String content, String btn_yes_msg, String btn_no_msg) {
		super(context);
		this.context = context;
		this.title = title;
	}
	
	 public EnsureLoginDialog(Context c, String title, int flag) {
	       super(c, R.style.dialog);
	       this.context = c;
	       this.title = title;
	       this.flag = flag;
	 }
	 /**
	  * Leaves title null, so the title view is shown with empty text.
	  */
	 public EnsureLoginDialog(Context c) {
		       super(c, R.style.dialog);
		       this.context = c;
		 }
	
	public int getFlag() {
		return flag;
	}
	
	/**
	 * Read only in onCreate, so it must be set before the first show().
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("EnsureLoginDialog oncreate");
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ensure_login_dailog_layout);
        tv_sure = (TextView) findViewById(R.id.tv_sure_btn);
        
        tv_sure.setOnClickListener(onClickListener);
        
        title_text = (TextView) findViewById(R.id.tv_ensure);
        title_text.setText(title);
        
        Window window = this.getWindow();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        window.setAttributes(params);
	}
	
	public void onComplete()
	{
	}
	public void onCancle()
	{
		this.dismiss();
	}
	
	@Override
	public void onBackPressed() {
		// Requires context to be an Activity; any other non-zero flag makes the back key do
		// nothing at all.
		if(flag == 0){
			((Activity)context).finish();
		}
	}
}
