/*
 * Edits the signed-in user's nickname and avatar. Tapping the photo opens a picker, and its result
 * is passed to CropImageActivity. The cropped bytes are downsampled, re-encoded as PNG, shown, and
 * kept in photoBytes and virtualUser. On confirm, a non-blank nickname is required and virtualUser
 * is saved to preferences under "virtual_info". Offline, the nickname and photo go to temporary
 * AccountPrefs keys and the screen closes. Online, a parameter set is built and sent by ApiClient
 * on a background thread, and the outcome reaches messageHandler.
 */
package com.torvetra.settings.ui;

import app.core.AppUtils2;
import app.core.Config;
import app.core.SettingsSqlManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.cropImage.CropImageActivity;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.ApiClient;
import com.torvetra.settings.utils.NetworkUtils;
import com.torvetra.settings.utils.NetworkUtils2;
import com.torvetra.settings.utils.PrefsObjectStore;
import com.torvetra.settings.utils.JsonParameters;
import com.torvetra.settings.widget.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 个人信息
 */
public class UserInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Distinguishes the picker result from the crop result in onActivityResult.
	 */
	private static final int REQUEST_PICK = 3, REQUEST_CROP = 4;

	private String phoneNumber;
	private RoundImageView photoView;
	private EditText nickEdit;
	/**
	 * Null until a crop succeeds in this session; afterwards it holds the re-encoded PNG bytes,
	 * and only then is a photo field sent.
	 */
	private byte[] photoBytes;
	private String photoBase64;
	private RelativeLayout rootLayout, headLayout;

	private JsonParameters requestBuilder;
	private ApiClient uploadTask;

	private Bitmap avatarBitmap;

	private SharedPreferences prefs;
	private PrefsObjectStore prefStore;
	private VirtualUserInfo virtualUser;
	/**
	 * Loaded at the end of onCreate; only its number is used, and only when a crop result arrives.
	 */
	UserInfo userInfo;


	/**
	 * Case 2 signs the user out locally: it clears the login flag, photo URL, saved virtual info
	 * and stored user row, shows a re-login toast, then finishes about 500 ms later from a worker
	 * thread. Case 1 only finishes, and 40013 reports an upload failure.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				AccountPrefs.getPrefs().edit().putBoolean("ISLOGIN", false)
						.commit();
				AccountPrefs.getPrefs().edit().putString("PHOTO_URL", "")
						.commit();

				prefs.edit().putString("virtual_info", "").commit();
				SettingsSqlManager.getInstance().deleteUserInfo();
				Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.reLogin), Toast.LENGTH_SHORT)
				.show();
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(500);
							finish();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 40013:
				Toast.makeText(UserInfoActivity.this, getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT)
				.show();
				break;
			}
		}
	};


	/**
	 * Clears the builder first so repeated confirms never carry stale fields. A missing GODIN_ID
	 * is sent as the literal text "null". NO_WRAP keeps the Base64 photo on one line with no line
	 * breaks.
	 */
	private void submitProfile() {
		requestBuilder.clear();
		requestBuilder.add("godin_id", AccountPrefs.getPrefs().getString("GODIN_ID", "null"));  
		requestBuilder.add("imei", SettingsApplication.getInstance().getImei());
		requestBuilder.add("app_version", AppUtils2.getAppVersionName(this));
		requestBuilder.add("nick_name", nickEdit.getText().toString());
		if (photoBytes != null) {
			photoBase64 = Base64.encodeToString(photoBytes, Base64.NO_WRAP);
			requestBuilder.add("photo", photoBase64);
		}

	}




	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.userinfo_main);

		nickEdit = (EditText) findViewById(R.id.nick);
		// loadProfile runs later and moves the cursor to the end after filling in the text.
		nickEdit.setSelection(0);
		photoView = (RoundImageView) findViewById(R.id.iv_photo);
		photoView.setOnClickListener(this);

		findViewById(R.id.image_back).setOnClickListener(this);
		findViewById(R.id.affirm).setOnClickListener(this);

		phoneNumber = AccountPrefs.getPrefs().getString("PHONE_NUMBER", "");
		TextView tvPhone = (TextView) findViewById(R.id.local);
		tvPhone.setText(phoneNumber);

		// Same character filter as filterText. Re-setting the filtered text fires this callback
		// again, but the text then compares equal, so it stops.
		nickEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String oldStr = s.toString();
				String newStr = filterText(oldStr.toString());
				if (!oldStr.equals(newStr)) {
					nickEdit.setText(newStr);
					nickEdit.setSelection(nickEdit.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The hint is parked in the tag while the field has focus and restored on blur; restoring
		// relies on the tag having been set by an earlier focus gain.
		nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (!hasFocus) {
					et.setHint(et.getTag().toString());
				} else {
					et.setTag(et.getHint().toString());
					et.setHint(null);
				}
			}
		});

		// A touch on the background while the nickname field is focused moves focus to the root
		// and hides the keyboard, and that touch is consumed; otherwise it passes on normally.
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (nickEdit.hasFocus()) {
					rootLayout.setFocusable(true);
					rootLayout.setFocusableInTouchMode(true);
					rootLayout.requestFocus();

					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(), 0);

					return true;
				} else {

					return false;
				}
			}
		});
		
	}

	
	private void loadProfile() {

		// Runs only when a "virtual_info" string exists; an empty stored photo array is skipped
		// rather than decoded.
		if (null != prefs && null != prefs.getString("virtual_info", null)) {
			byte[] photouri = virtualUser.getPhotobyte();
			if (null != photouri) {
				if (photouri.length > 0) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(photouri,0, photouri.length);
					
					photoView.setImageBitmap(bitmap);
				}
			}
			nickEdit.setText(virtualUser.getNickname());
		}
		nickEdit.setSelection(nickEdit.getText().length());
		
	}

	public String filterText(String str) {
		String result = "";
		Pattern p = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");
		Matcher m = p.matcher(str);
		result = m.replaceAll("").trim();
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without an Intent are ignored for both request codes.
		if (null == data) {
			return;
		}

		switch (requestCode) {
		case REQUEST_PICK:
			if (data != null) {
				Intent intent1 = new Intent(this, CropImageActivity.class);
				intent1.setData(data.getData());
				startActivityForResult(intent1, REQUEST_CROP);
			}
			break;
		case REQUEST_CROP:
			if (data != null) {
				photoBytes = data.getByteArrayExtra("crop_bytes");
				// Two-pass decode: the first pass reads only the image bounds, so inSampleSize can
				// be chosen for a 100x100 target before the real, smaller decode.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
			    BitmapFactory.decodeByteArray(photoBytes, 0,  photoBytes.length, opts);

			    opts.inSampleSize = CropImageActivity.calculateInSampleSize(opts, 100, 100);
			    opts.inJustDecodeBounds = false;
			    avatarBitmap= BitmapFactory.decodeByteArray(photoBytes, 0,  photoBytes.length, opts);
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();
			    // PNG is lossless, so the quality argument has no effect; photoBytes is replaced
			    // by this re-encoded copy.
			    avatarBitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
			    photoBytes = baos.toByteArray();
			    
				photoView.setImageBitmap(avatarBitmap);
			
				virtualUser.setNumber(userInfo != null && userInfo.getNumber() != null ? userInfo.getNumber() : "");
				virtualUser.setPhotobyte(photoBytes);
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;

		case R.id.affirm:
			if (photoBytes != null) {
				virtualUser.setPhotobyte(photoBytes);
			}
			// A blank nickname stops here with a toast, and nothing is saved or sent.
			if (nickEdit.getText().toString().trim().length() <= 0
					||  "".equals(nickEdit.getText().toString().trim())) {
				Toast.makeText(this, getResources().getString(R.string.nickname_notnull), Toast.LENGTH_SHORT).show();
				break;
			}

			// The local copy is saved before the network check, so it is updated on both the
			// offline and the online path.
			virtualUser.setNickname(nickEdit.getText().toString());
			prefStore.putObject(UserInfoActivity.this, "virtual_info",
					virtualUser);


			if (!NetworkUtils.isNetworkAvailable(this)) {
				/**
				 * 保存到临时
				 */
				AccountPrefs.getPrefs().edit()
						.putString("NICKNAME_TEMP", nickEdit.getText().toString()).commit();
				// The photo falls back from this session's bytes to the stored ones; with neither,
				// the empty array encodes to "". DEFAULT may insert line breaks, unlike the
				// NO_WRAP used for upload.
				byte[] b = new byte[]{};
				if (photoBytes != null) {
					b = photoBytes;
				} else if (virtualUser.getPhotobyte() != null) {
					b = virtualUser.getPhotobyte();
				}

				AccountPrefs
						.getPrefs()
						.edit()
						.putString("SOURCE_TEMP",
								b == null ? "" : Base64.encodeToString(b,Base64.DEFAULT))
						.commit();

				finish();

				break;
			}

			// The request runs on a new thread because Android forbids network I/O on the main
			// thread; its result comes back through messageHandler.
			submitProfile();
			String json2 = NetworkUtils2.toJsonObject(requestBuilder);
			uploadTask = new ApiClient(json2,Config.serverAddress + "/api/v1.3/" + "user",
					messageHandler, 2);
			new Thread() {
				public void run() {
					uploadTask.sendRequest();
				}
			}.start();
			break;

		case R.id.iv_photo:
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setType("image/*");
			i.putExtra("real_app", true);
			startActivityForResult(i, REQUEST_PICK);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		requestBuilder = new JsonParameters();
		headLayout = (RelativeLayout) findViewById(R.id.head_image);
		// prefs and virtualUser must be set up before initViews and loadProfile, which read them.
		prefs = getSharedPreferences("test59", Context.MODE_PRIVATE);
		prefStore = new PrefsObjectStore(prefs);
		if (null != prefStore.getObject(UserInfoActivity.this, "virtual_info")) {
			virtualUser = (VirtualUserInfo) prefStore.getObject(
					UserInfoActivity.this, "virtual_info");
		} else {
			virtualUser = new VirtualUserInfo();
		}
		initViews();
		loadProfile();
		userInfo = SettingsSqlManager.getInstance().getUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
