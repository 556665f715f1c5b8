/*
 * Single-button dialog that shows a message and passes the button's clicks to a caller-supplied
 * listener. The three-argument constructor supplies the message and the status, and onBackPressed
 * uses the status to decide what back does. The listener must be set before the first show, since
 * onCreate attaches it.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.R;

public class EnsureLoginDialog extends Dialog {
	private static final String TAG = "EnsureLoginDialog";
	private Context context;
	private TextView sureButton;
	private View.OnClickListener clickListener;
	private String message;
	private TextView ensureTextView;
	/**
	 * Read only by onBackPressed.
	 */
	private int status;
	private static final String simpleName = EnsureLoginDialog.class
			.getSimpleName();

	public EnsureLoginDialog(Context context) {
		super(context, R.style.dialog);

		this.context = context;
	}

	public EnsureLoginDialog(Context context, String message, int status) {
		super(context, R.style.dialog);
		this.context = context;
		this.message = message;
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		this.clickListener = onClickListener;

	}

	public void initExtra() {
	}

	/**
	 * This constructor ignores all its text arguments and uses the default dialog theme, so
	 * message stays null.
	 */
	public EnsureLoginDialog(Context context, String title, String message, String
			sureText, String cancelText) {
		super(context);
	}

	public void closeDialog() {
		this.dismiss();
	}

	@Override
	public void onBackPressed() {

		// Back never dismisses the dialog itself. With status 0 it finishes the owning activity,
		// which requires the context to be an Activity; with any other status the press is
		// swallowed.
		if (status == 0) {
			((Activity) context).finish();
		} else {
		}
	}

	;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("EnsureLoginDialog oncreate");
		requestWindowFeature(1);
		setContentView(R.layout.ensure_login_dailog_layout);
		this.sureButton = ((TextView) findViewById(R.id.tv_sure_btn));
		this.sureButton.setOnClickListener(this.clickListener);
		this.ensureTextView = ((TextView) findViewById(R.id.tv_ensure));
		// The message from the constructor is applied here once; changing it later has no effect
		// on the shown text.
		this.ensureTextView.setText(this.message);
		getWindow().setAttributes(getWindow().getAttributes());
	}
}
