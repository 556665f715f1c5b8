/*
 * Shows a styled dialog with a title text and a single button. Optional title and button texts
 * passed to the constructor, and a stored click listener, are applied when onCreate inflates the
 * layout.
 */
package com.torvetra.settings.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

public class ShortCutDialog extends Dialog {

	private TextView title_text, tv_sure;
	private String title;
	private String confirm;
	private View.OnClickListener onClickListener;

	public ShortCutDialog(Context context) {
		super(context, R.style.dialog);
	}

	public ShortCutDialog(Context context, String title) {
		super(context, R.style.dialog);
		this.title = title;
	}

	public ShortCutDialog(Context context, String title, String confirm) {
		super(context, R.style.dialog);
		this.title = title;
		this.confirm = confirm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_dialog);
		tv_sure = (TextView) findViewById(R.id.shortcut_btn);
		tv_sure.setOnClickListener(onClickListener);

		title_text = (TextView) findViewById(R.id.tv_ensure);
		// A null or empty title or confirm string leaves the text from the layout unchanged.
		if (!TextUtils.isEmpty(title)) {
			title_text.setText(title);
		}
		if (!TextUtils.isEmpty(confirm)) {
			tv_sure.setText(confirm);
		}
		tv_sure.setOnClickListener(onClickListener);
	}

	/**
	 * This only stores the listener. onCreate attaches it, so call this before the dialog is first
	 * shown, or the button gets no handler.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

}
