/*
 * Shows a message under a looping animation, giving feedback while something runs; it has no
 * buttons or listeners of its own.
 */
package com.torvetra.settings.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.widget.GifView;

public class FeedbackDialog extends Dialog {
  TextView text;
  String content;
  GifView gifView;

  public FeedbackDialog(Context context, String content) {
    super(context, R.style.Dialog_bocop);
    this.content = content;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_feedback);
    text = (TextView) findViewById(R.id.text);
    text.setText(content);
    gifView = (GifView) findViewById(R.id.loading);
    // Loads the R.mipmap.blue resource into the GifView as its animation.
    gifView.setMovieResource(R.mipmap.blue);
  }

}
