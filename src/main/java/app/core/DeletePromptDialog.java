/*
 * Delete prompt that shows a package name and an optional message, with sure and cancel views that
 * both call one caller-supplied listener. The texts are fixed at construction and applied in
 * onCreate. The listener must be set before the first show, because onCreate is where it is
 * attached.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

public class DeletePromptDialog extends Dialog {

	private View.OnClickListener clickListener;
	private TextView sureView;
	private TextView cancelView;
	private TextView pkgNameView;
	private String pkgName=null;
	private TextView messageView;
	private String message=null;

	public DeletePromptDialog(Context context,String pkgName) {
		super(context, R.style.Dialog_bocop);
		this.pkgName=pkgName;
	}

	public DeletePromptDialog(Context context,String pkgName,String message) {
		super(context, R.style.Dialog_bocop);
		this.pkgName=pkgName;
		this.message=message;
	}

	public void setButtonClickListener(
			View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		pkgNameView = (TextView) findViewById(R.id.pkgname);
		messageView = (TextView) findViewById(R.id.show_dialog_message);
		pkgNameView.setText(pkgName);
		// With a null or empty message, the layout's default text stays in place.
		if(!TextUtils.isEmpty(message)){
			messageView.setText(message);
		}
		sureView = (TextView) findViewById(R.id.delete_sure);
		cancelView = (TextView) findViewById(R.id.delete_cancel);
		// Both views share the listener, so the listener must branch on the id of the clicked
		// view.
		sureView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
	}


}
