/*
 * Lets the user change a stored password: the current value is read from a content provider when
 * the screen is created, and a new one is written back to it after validation. Three input fields
 * share this activity as their click listener and text watcher. Typed characters outside ASCII
 * letters, digits and one CJK block are stripped from whichever field has focus. The confirm
 * button is a two-state control, driven by step: it first validates and saves, then swaps the form
 * for a success image, and a second press closes the screen.
 */
package com.torvetra.settings.ui;

import app.core.ConfirmDialog;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvetra.settings.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 私密空间重置密码
 */
public class ResetPasswordActivity extends Activity implements TextWatcher, View.OnClickListener{
	
	 private ImageButton backButton;
	 private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
	 private TextView hintView, questionText;
	 private RelativeLayout questionLayout, headLayout, inputLayout;
	 private ImageView successImage;
	 
	 /**
	  * Stored password loaded in onCreate. It stays empty if the provider returns no row, and
	  * since an empty old-password entry is rejected first, no entry can then match it.
	  */
	 private String pwd= "";
	 
	 /**
	  * Same provider table serves both the read in onCreate and the update on confirm, using the
	  * "password" column.
	  */
	 private Uri uri = Uri.parse("content://com.torvetra.floatbutton.float/private_password");
	 int step = 0;	//0:显示输入密码，1:显示修改密码成功
	 
	 /**
	  * Clearing the fields re-enters onTextChanged, but filtering an empty string changes nothing,
	  * so no further rewrite happens.
	  */
	 public void showError(String msg) {
		 oldPwdEdit.setText("");
		 newPwdEdit.setText("");
		 confirmPwdEdit.setText("");
		 
		 hintView.setTextColor(Color.RED);
		 hintView.setText(msg);
	}
	 
	 private void showTipDialog(){
		 ConfirmDialog dialog = new ConfirmDialog(this, R.string.tip, R.string.modify_password);
		 dialog.setCanceledOnTouchOutside(true);
		 dialog.show();
	 }
	 
	 
	 /**
	  * Runs from onCreate after pwd is loaded, and shows the tip dialog each time the activity is
	  * created.
	  */
	 public void initViews(){
		 
		 backButton = (ImageButton) findViewById(R.id.image_back);
		 backButton.setOnClickListener(this);
		 findViewById(R.id.confirm_btn).setOnClickListener(this);
		 
		 oldPwdEdit = (EditText) findViewById(R.id.old_pwd_content);
		 newPwdEdit = (EditText) findViewById(R.id.old_pwd_content1);
		 confirmPwdEdit = (EditText) findViewById(R.id.old_pwd_content2);
		 hintView = (TextView) findViewById(R.id.pwd_hint);
		 
		 questionText = (TextView) findViewById(R.id.question_text);
		 SpannableString span = new SpannableString(getString(R.string.reset_pwd_question_dialog));
		 // Colors the final six characters of the question string, so that string must be at least
		 // six characters long or setSpan throws IndexOutOfBoundsException.
		 span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.x3)), span.length()-6, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 questionText.setText(span);
		 
		 
		 headLayout = (RelativeLayout) findViewById(R.id.re_head);
		 inputLayout = (RelativeLayout) findViewById(R.id.input_pwd);
		 questionLayout = (RelativeLayout) findViewById(R.id.question_layout);
		 successImage = (ImageView) findViewById(R.id.change_success);
		 
		 findViewById(R.id.question).setOnClickListener(this);
		 
		 oldPwdEdit.setOnClickListener(this);
		 newPwdEdit.setOnClickListener(this);
		 confirmPwdEdit.setOnClickListener(this);
		 
		 oldPwdEdit.addTextChangedListener(this);
		 newPwdEdit.addTextChangedListener(this);
		 confirmPwdEdit.addTextChangedListener(this);
		 
		 showTipDialog();
		 
		 
	 }
	 
	 @Override
	public void afterTextChanged(Editable s) {
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	/**
	 * While the question panel is shown, the first touch anywhere only hides it and is consumed,
	 * so it never reaches the button or field underneath.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (questionLayout.getVisibility() == View.VISIBLE) {
			questionLayout.setVisibility(View.GONE);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	 
	/**
	 * 过滤英文，中文，数字
	 */
	public String filterText(String str){
		// Deletes every character outside a-z, A-Z, 0-9 and U+4E00..U+9FA5, e.g. "ab c#1" becomes
		// "abc1".
		String result = "";
		Pattern p = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
		Matcher m = p.matcher(str);
		result = m.replaceAll("").trim();
		return result;		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.image_back:
			finish();
			break;
		case R.id.question:
			if (questionLayout.getVisibility() == View.GONE) {
				questionLayout.setFocusable(true);
				questionLayout.requestFocus();
				questionLayout.setVisibility(View.VISIBLE);
			}
			break;
		
		case R.id.confirm_btn:
			
			// After a successful save, the same button just closes the screen.
			if (step == 1) {
				step = 0;
				finish();
			} else if (step == 0) {
				// Both lengths are checked against a minimum of 4 only after the two strings are
				// known to be equal.
				int len = newPwdEdit.getText().toString().length();
				int len2 = confirmPwdEdit.getText().toString().length();
				
				// Checks run in this order: empty old entry, then the match against pwd. On a
				// match come empty new fields, a mismatch, and too short (e.g. "abc"/"abc" gives
				// pwd_short), and otherwise the save.
				if (TextUtils.isEmpty(oldPwdEdit.getText().toString())) {
					showError(getString(R.string.old_pwd_error));
				}else if (pwd.equals(oldPwdEdit.getText().toString())) {
					if (len == 0 || len2 == 0) {
						showError(getString(R.string.new_pwd_error));
					}else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
						showError(getString(R.string.new_pwd_different));
					}else if (len < 4 || len2 <4 ) {
						showError(getString(R.string.pwd_short));
					}else {
						
						ContentValues values = new ContentValues();
						values.put("password", newPwdEdit.getText().toString());

						// Writes the new plain-text password with no selection, then switches the
						// view to the success state.
						getContentResolver().update(uri,values,null, null);
						step = 1;
						headLayout.setVisibility(View.GONE);
						inputLayout.setVisibility(View.GONE);
						successImage.setVisibility(View.VISIBLE);
						
					}
				}else if (len == 0 || len2 == 0) {
					// With a wrong old password, problems with the new password are reported
					// first; the old-password error appears only when the new fields would pass.
					showError(getString(R.string.new_pwd_error));
				}else if (!newPwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())) {
					showError(getString(R.string.new_pwd_different));
				}else if (len < 4 || len2 <4 ) {
					showError(getString(R.string.pwd_short));
				}else {
					showError(getString(R.string.old_pwd_error));
				}
			}
			break;

		default:
			break;
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.reset_pwd);
		
		// Reads only the first row; a null cursor or an empty result leaves pwd as "".
		Cursor c = getContentResolver().query(uri, null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				int columnidx = c.getColumnIndex("password");
				pwd = c.getString(columnidx);
			}
			c.close();
		}
		
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		// The focused view decides which of the three fields gets rewritten; text changes in an
		// unfocused field are not filtered.
		View view = getWindow().getDecorView().findFocus();
		int focusViewId = view.getId();
		
		String oldStr = s.toString();
		String newStr = filterText(oldStr.toString());
		// setText fires this callback again with already-filtered text, which compares equal, so
		// the recursion stops after one round; the cursor is then moved to the end.
		if (!oldStr.equals(newStr)) {
			switch (focusViewId) {
			case R.id.old_pwd_content:
				oldPwdEdit.setText(newStr);
				oldPwdEdit.setSelection(newStr.length());
				break;
			case R.id.old_pwd_content1:
				newPwdEdit.setText(newStr);
				newPwdEdit.setSelection(newStr.length());
				break;
			case R.id.old_pwd_content2:
				confirmPwdEdit.setText(newStr);
				confirmPwdEdit.setSelection(newStr.length());
				break;
			default:
				break;
			}
		}
	}

}
