/*
 * Shows a password notice whose confirm button stays disabled during a five-second countdown.
 * onCreate fills the text, colors part of it, and starts CountThread. That thread posts runnableUi
 * once a second until Count_Num reaches 0, then messages the handler to re-enable the button. The
 * Handler is created with the dialog, so the dialog must be built on the main thread for the UI
 * updates to land there. The back key is ignored.
 */
package com.torvetra.settings.utils.dialog;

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

public class PassWordDialog extends Dialog {
  TextView textView;
  TextView confirm_text;
  RelativeLayout confirm;
  private View.OnClickListener onClickListener;
  Context context;

  public PassWordDialog(Context context) {
    super(context, R.style.Dialog_bocop);
    this.context = context;
  }

  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.password_dialog);
    textView = (TextView) findViewById(R.id.password);
    confirm_text = (TextView) findViewById(R.id.confirm_text);
    confirm = (RelativeLayout) findViewById(R.id.confirm);
    // Must be set before show(), since it is attached only here.
    confirm.setOnClickListener(onClickListener);

    SpannableString spannableString = new SpannableString(context.getString(R.string.dialog_2));
    String text = "初始密码";
    // Colors the six characters that follow the first four (the length of text), i.e. indices 4 to
    // 10 of the dialog_2 string. That string must be at least 10 characters long or setSpan
    // throws.
    spannableString.setSpan(
        new ForegroundColorSpan(context.getResources().getColor(R.color.x3)),
        text.length(),
        text.length()+6,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(spannableString);

    CountThread countThread = new CountThread();
    countThread.start();
  }

  /**
   * Written on the main thread by runnableUi and read by CountThread; volatile makes each
   * decrement visible to the loop. From 5 the label shows 5s, 4s … 1s, one step per second.
   */
  volatile int Count_Num = 5;
  Runnable runnableUi = new Runnable() {
    public void run() {
      confirm_text.setText("确定（" + Count_Num + "s）");
      // Re-disabled on every tick, so the button stays locked for the whole countdown.
      confirm.setClickable(false);
      confirm.setEnabled(false);
      Count_Num--;
    }
  };

  private class CountThread extends Thread{
    @Override
    public void run() {
      while (Count_Num > 0) {
        handler.post(runnableUi);
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      // Sent after the loop ends; what 1 selects handleMessage's branch that restores the confirm
      // label and enables the button.
      handler.sendEmptyMessage(1);
    }
  }

  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          confirm_text.setText(context.getString(R.string.confirm));
          confirm.setClickable(true);
          confirm.setEnabled(true);
          break;

        default:
          break;
      }
    }
  };

  /**
   * 屏蔽返回按钮
   */
  @Override
  public void onBackPressed() {
  }
}
