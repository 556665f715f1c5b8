/*
 * Shows a confirmation dialog with a title, optional message text and confirm and cancel buttons.
 * Callers set a click listener before the dialog is first shown. onCreate hands that single
 * listener to both buttons, so the listener must tell them apart by view id and dismiss the dialog
 * itself.
 */
package com.torvetra.settings.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

public class DeleteDialog extends Dialog {
	private TextView pkgname;
	private TextView cancel; /* 取消 */
	private TextView sure; /* 确认 */
	private TextView content_text;
	private String title; /* 对话框的标题 */
	private String content;
	private View.OnClickListener onClickListener;

	public DeleteDialog(Context context, String title) {
		super(context, R.style.Dialog_bocop);
		this.title = title;
	}
	/**
	 * content is optional; the one-argument-title constructor leaves it null, and the layout's own
	 * message text is then kept.
	 */
	public DeleteDialog(Context context, String title, String content) {
		super(context, R.style.Dialog_bocop);
		this.title = title;
		this.content = content;
	}

	/**
	 * Must be called before the first show(), because onCreate reads the field once; a listener
	 * set later is never attached.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置内容视图 */
		setContentView(R.layout.dialog_delete);
		/** 从布局文件中加载控件 */
		pkgname= (TextView) findViewById(R.id.pkgname);
		content_text = (TextView) findViewById(R.id.show_dialog_message);
		pkgname.setText(title);
		// An empty or null content leaves the layout's default message untouched rather than
		// clearing it.
		if(!TextUtils.isEmpty(content))
			content_text.setText(content);
		sure = (TextView) findViewById(R.id.delete_sure);  //确认是否删除
		cancel = (TextView) findViewById(R.id.delete_cancel);  //取消
		/** 为确定按钮添加事件 */
		sure.setOnClickListener(onClickListener);
		/** 为取消按设置钮的点击事件 */
		cancel.setOnClickListener(onClickListener); //取消对话框

	}

}
