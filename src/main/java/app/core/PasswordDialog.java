/*
 * Dialog that shows a highlighted password notice and keeps its confirm control disabled for a
 * five-second countdown. onCreate starts a background thread that posts a runnable to the handler
 * once per second. Each run shows the remaining seconds, disables the control and decrements the
 * shared counter. When the counter reaches zero, the thread sends message 1 and the handler
 * restores the confirm text and re-enables the control. Back presses are ignored, so the dialog
 * closes only through the caller's code.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;

public class PasswordDialog extends Dialog {
	private Context context;
	public PasswordDialog(Context context) {
		super(context, R.style.Dialog_bocop);
		this.context=context;
	}

	TextView passwordView;
	TextView confirmTextView;
	RelativeLayout confirmLayout;
	private View.OnClickListener clickListener;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the dialog, and runnables posted from the countdown thread run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				confirmTextView.setText(context.getString(R.string.confirm));
				confirmLayout.setClickable(true);
				confirmLayout.setEnabled(true);
			}
		}
	};
	/**
	 * Shared between the countdown thread, which reads it, and the handler's thread, which
	 * decrements it inside the runnable.
	 */
	volatile int countdown = 5;
	Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			confirmTextView.setText("确定（" + countdown + "s）");
			confirmLayout.setClickable(false);
			confirmLayout.setEnabled(false);
			countdown--;
		}
	};

	public void setConfirmListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_dialog);
		passwordView = (TextView) findViewById(R.id.password);
		confirmTextView = (TextView) findViewById(R.id.confirm_text);
		confirmLayout = (RelativeLayout) findViewById(R.id.confirm);
		confirmLayout.setOnClickListener(clickListener);
		SpannableString spannableString = new SpannableString(context.getString(R.string.dialog_2));
		// Colours six characters starting after a four-character prefix, offsets 4 to 10, so the
		// resource string must be at least ten characters long.
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.x3)), "初始密码".length(), "初始密码".length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		passwordView.setText(spannableString);
		new CountdownThread().start();
	}

	@Override
	public void onBackPressed() {
		// Back key is ignored
	}

	private class CountdownThread extends Thread {
		@Override
		public void run() {
			// The loop checks the counter that the runnable decrements on the handler's thread.
			// Starting from 5, the label steps down 5, 4, 3, 2, 1 at about one value per second.
			while (countdown > 0) {
				handler.post(countdownRunnable);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Sent once after the loop ends; 1 is the value that handleMessage checks before
			// re-enabling confirm.
			handler.sendEmptyMessage(1);
		}
	}
}
