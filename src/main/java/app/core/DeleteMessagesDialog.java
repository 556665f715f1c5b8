/*
 * Confirmation dialog with cancel and confirm buttons, both handled by the dialog's own onClick.
 * onCreate inflates the layout, looks up the buttons and binds them, in that order, since binding
 * needs the views found. Confirm calls onConfirm and then dismisses; cancel only dismisses.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvetra.settings.R;

public class DeleteMessagesDialog extends Dialog implements View.OnClickListener
{
	private Button cancelButton;
	private Button confirmButton;
	private OnConfirmListener callback;

	public DeleteMessagesDialog(Context context)
	{
		super(context, R.style.Dialog_bocop);
	}

	private void initViews()
	{
		cancelButton = (Button) findViewById(R.id.bt_delete_contacts_cancel);
		confirmButton = (Button) findViewById(R.id.bt_delete_contacts_confirm);
	}

	private void initExtra()
	{
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * onClick calls this callback directly, so it must be set before confirm is pressed.
	 */
	public void setConfirmListener(OnConfirmListener callback)
	{
		this.callback = callback;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.bt_delete_contacts_cancel:
				dismiss();
				break;
			case R.id.bt_delete_contacts_confirm:
				// The callback runs before dismiss, while the dialog is still showing.
				callback.onConfirm();
				dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete_messages);
		initViews();
		initExtra();
		bindClickListeners();
	}

	public static interface OnConfirmListener
	{
		void onConfirm();
	}
}
