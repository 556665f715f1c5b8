/*
 * Loading dialog that shows a fixed animated image above a caller-supplied message. Both are set
 * once in onCreate, so the message cannot change after construction.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.widget.GifView;

public class LoadingDialog extends Dialog {
	private GifView loadingView;
	private TextView messageView;
	String message;

	public LoadingDialog(Context context,String message) {
		super(context, R.style.Dialog_bocop);
		this.message=message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_feedback);
		messageView = (TextView) findViewById(R.id.text);
		messageView.setText(message);
		loadingView = (GifView) findViewById(R.id.loading);
		// Plays the animation from a resource through the custom GifView.
		loadingView.setMovieResource(R.mipmap.blue);
	}

}
