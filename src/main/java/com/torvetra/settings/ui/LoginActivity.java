/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code validates the number, sends
 * an SMS request whose outcome is ignored and starts a 60 s countdown that locks the phone field
 * and the button. Tapping register (at most once per 2 s) validates the input, shows a loading
 * dialog and calls LoginController.register on a background thread, passing the handler. The
 * outcome comes back as handler messages, and the handler drives the rest. After the
 * registration-auth message it fetches VIP status. On 40016 it records the login in preferences,
 * notifies other components and routes on the intentValue or "from" extras. canShowFailure keeps
 * the generic failure toast from following a more specific error.
 */
package com.torvetra.settings.ui;

import app.core.BaseResponse;
import app.core.DefaultNetConnection;
import app.core.LoadingDialog;
import app.core.LoginController;
import app.core.ResultCallbackImpl;
import app.core.SettingsSqlManager;
import app.core.SmsRequestBean;
import app.core.VipApi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.HanderMsgCode;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetworkUtils2;
import com.torvetra.settings.utils.RequestCode;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.utils.ViewClicks;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 *
 * 登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_REGISTER = 2;

    private EditText phoneNumberEt, verifyCodeEt;
    private TextView getVerifyCodeButton, registButton, agreementView;
    /**
     * Read from the "intentValue" extra in onCreate; "buy_vip" and "guide_intent" choose where a
     * finished login goes and which flag fetchVipStatus receives.
     */
    String intentValue;

    /**
     * nonce is regenerated for every attempt. phoneNumber holds the trimmed number that was sent.
     * When expectedCode is non-empty and a SIM is ready, the typed code must equal it.
     */
    private String nonce, phoneNumber, expectedCode;
    /**
     * Created in onCreate whenever there is a launching intent. It carries the "result" extra back
     * to a caller that passed the matching "from" extra.
     */
    private Intent resultIntent;
    private LoginController loginManager;
    private LoadingDialog loadingDialog;

    //sp
    private SharedPreferences defaultPrefs, testPrefs;

    private void hideKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    public static boolean isValidPhone(String phoneNum) {
        // Accepts exactly 11 digits: one of the listed 3-digit prefixes followed by 8 more digits.
        // For example, "13812345678" matches (138 + 12345678), but "12812345678" fails because 12x
        // is not a listed prefix.
        return !isBlank(phoneNum)
                && phoneNum
                .matches("^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(166)|(17[0,1,3,5-8])|(18[0-9])|(19[8,9])|(147))\\d{8}$");
    }

    /**
     * 验证传入的val是否为空
     */
    public static boolean isBlank(String val) {
        // Whitespace-only input counts as blank because trim removes it before the length test.
        return val == null || val.trim().length() == 0;
    }

    /**
     * Android 8.0 disable autofill
     */
    private void disableAutofill() {
        // Does nothing below API 26. On newer versions it calls setImportantForAutofill through
        // reflection on the decor view, so the whole window and its children are excluded. Any
        // reflection failure is printed and ignored, leaving autofill as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                View decorView = getWindow().getDecorView();
                Method setImportantForAutofill =
                        View.class.getDeclaredMethod("setImportantForAutofill", int.class);
                setImportantForAutofill.setAccessible(true);
                setImportantForAutofill.invoke(decorView, 0x8);//IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        phoneNumberEt = (EditText) findViewById(R.id.phoneNumEt);
        verifyCodeEt = (EditText) findViewById(R.id.verifyCodeEt);
        getVerifyCodeButton = (TextView) findViewById(R.id.getVerifyCodeBtn);
        agreementView = (TextView) findViewById(R.id.agreement);
        agreementView.setOnClickListener(this);
        agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVerifyCodeButton.setOnClickListener(this);
        registButton = (TextView) findViewById(R.id.registBtn);
        findViewById(R.id.image_back).setOnClickListener(this);
        // throttleFirst lets the first click in each 2000 ms window through and drops the rest, so
        // a quick double tap starts only one login.
        ViewClicks.clicks(registButton)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        verifyAndLogin();
                    }
                });
        if (phoneNumberEt != null) {
            phoneNumberEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Exactly 11 trimmed characters switch on the active color. The number format
                    // is checked only when the button is clicked.
                    if (phoneNumberEt.getText().toString().trim().length() == 11) {
                        getVerifyCodeButton.setTextColor(getResources().getColor(R.color.getcode_true));
                    } else {
                        getVerifyCodeButton.setTextColor(getResources().getColor(R.color.getcode_false));
                    }
                }


            });
        }
    }

    private void verifyAndLogin() {

        // Checks run in order: number format, empty code, code mismatch, then network. Only the
        // first one that fails shows its toast.
        if (phoneNumberEt.getText().toString().trim().length() < 11 || !isValidPhone(phoneNumberEt.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.number_error), Toast.LENGTH_SHORT).show();
        } else if (verifyCodeEt.getText().toString().trim().length() == 0) {
            Toast.makeText(this, getString(R.string.verifycode_null), Toast.LENGTH_SHORT).show();
        } else if (isSimReady() && expectedCode != null && !"".equals(expectedCode)
                && !verifyCodeEt.getText().toString().trim().equals(expectedCode)) {
            Toast.makeText(this, getString(R.string.verifycode_error), Toast.LENGTH_SHORT).show();
        } else {
            if (!NetworkUtils2.isConnected()) {
                Toast.makeText(this,
                        getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            } else {
                //关闭软键盘
                hideKeyboard(verifyCodeEt);

                final String authCode = verifyCodeEt.getText().toString();
                phoneNumber = phoneNumberEt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(authCode)) {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.regist_hint2), Toast.LENGTH_LONG).show();
                } else {
                    loadingDialog = new LoadingDialog(this,
                            getString(R.string.logining));
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                    // Each attempt may report its own failure.
                    canShowFailure = true;
                    // Saving the phone number and registering run off the main thread. The handler
                    // is passed along, so the results are handled on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AccountPrefs.getPrefs().edit().putString("PHONE_NUMBER", phoneNumberEt.getText().toString().trim()).commit();
                                // A new 6-character random nonce is made for each attempt.
                                nonce = StringUtils.randomString(false, 0x6);
                                loginManager.register(phoneNumber,
                                        authCode, nonce, handler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        }
    }

    public boolean isSimReady() {
        boolean isReady = false;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // True only for SIM_STATE_READY; any exception leaves the result false, which skips
            // the expected-code comparison.
            isReady = TelephonyManager.SIM_STATE_READY == tm.getSimState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isReady;
    }

    /**
     * Created on the first get-code tap and reused afterwards; start() restarts the full 60 s each
     * time.
     */
    private VerifyCodeTimer countDownTimer = null;
    /**
     * Once any specific result case clears this, a later 40007 of the same attempt shows no toast;
     * each new attempt sets it back to true.
     */
    private boolean canShowFailure = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        private void showToast(String tips) {
            Toast.makeText(LoginActivity.this, tips, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HanderMsgCode.AUTH_CODE_ERROR://验证码错误
                    // Clearing the flag stops a later 40007 from the same attempt from showing a
                    // second, generic toast.
                    canShowFailure = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast(LoginActivity.this.getResources().getString(
                            R.string.wrong_code));
                    break;
                // The loading dialog and canShowFailure are left unchanged here.
                case HanderMsgCode.INTERVAL_TIME_SHORT://验证码发送频繁
                    showToast(LoginActivity.this.getResources().getString(R.string.verify_frequently));
                    break;
                case RequestCode.KEY_CLIENT_REG_AUTH:
                    // Broadcasts the login action first, then asks for VIP status through this
                    // same handler, with false only for the "guide_intent" entry.
                    Intent intent = new Intent("com.torvetra.x.login");
                    sendBroadcast(intent);
                    if (intentValue != null && intentValue.equals("guide_intent")) {
                        loginManager.fetchVipStatus(handler, false);
                    } else {
                        loginManager.fetchVipStatus(handler, true);
                    }
                    break;
                // Finishes the login. loadingDialog is dismissed without a null check, so this
                // case expects a login attempt to have created the dialog. It sets ISLOGIN and
                // clears virtual_info both through testPrefs and by reopening "test59" directly.
                case 40016:
                    LogUtils.d(TAG, "---KEY_CLIENT_REG_AUTH----");
                    canShowFailure = false;
                    AccountPrefs.getPrefs().edit().putBoolean("ISLOGIN", true).commit();
                    testPrefs.edit().putString("virtual_info", "").commit();
                    getSharedPreferences("test59", 0).edit().putString("virtual_info", "").commit();
                    loadingDialog.dismiss();
                    String godin_id = AccountPrefs.getPrefs().getString("GODIN_ID", "");
                    if (!StringUtils.isEmpty(godin_id)) {
                        VipInfoBean vipInfo = SettingsSqlManager.getInstance().getUserVipInfo(godin_id);
                        // The VIP update broadcast is sent only for a stored record with
                        // remain_days of 0 or more and update_code equal to 1.
                        if (vipInfo != null && vipInfo.getRemain_days() >= 0 && vipInfo.getUpdate_code() == 1) {
                            Intent updateVipIntent = new Intent("com.torvetra.vip.update");
                            sendBroadcast(updateVipIntent);
                        }
                    }
                    // Starts an explicitly named service with the extra login=1, then continues
                    // routing without waiting for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Intent oatService = new Intent();
                            oatService.putExtra("login", 1);
                            oatService.setClassName("com.torvetra.torvetra_private_space",
                                    "com.torvetra.virtual.client.stub.StubIntentService");
                            startService(oatService);
                        }
                    }).start();
                    // Routing order: "buy_vip" opens BuyVipActivity, then "guide_intent" launches
                    // the named launcher activity. Next, a caller with the matching "from" extra
                    // gets result 101011. Anyone else gets RESULT_OK with its own launching
                    // intent.
                    if (intentValue != null && intentValue.equals("buy_vip")) {
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, BuyVipActivity.class));
                        LoginActivity.this.finish();
                    } else if (intentValue != null && intentValue.equals("guide_intent")) {
                        LogUtils.d(TAG, "intentValue----" + intentValue);
                        Intent localIntent = new Intent("android.intent.action.MAIN");
                        localIntent.setClassName("com.torvetra.launcher", "com.torvetra.privacy.launcher.LauncherActivity");
                        localIntent.addCategory("android.intent.category.LAUNCHER");
                        localIntent.addFlags(268435456);
                        localIntent.addFlags(65536);
                        LoginActivity.this.startActivity(localIntent);
                        LoginActivity.this.finish();
                    } else if (LoginActivity.this.getIntent() != null && "WeChatHiddenSet".equals(LoginActivity.this.getIntent().getStringExtra("from"))) {
                        LogUtils.d(TAG, "---WeChatHiddenSet----");
                        // resultIntent is non-null here, because onCreate creates it whenever
                        // getIntent() is non-null, which this branch has just checked.
                        resultIntent.putExtra("result", 101011);
                        LoginActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                        LoginActivity.this.finish();
                    } else {
                        LogUtils.d(TAG, "---resultCode else 2----");
                        Intent i = getIntent();
                        if (i != null) {
                            LoginActivity.this.setResult(Activity.RESULT_OK, i);
                            LogUtils.d(TAG, "====setResult==");
                        }
                        LoginActivity.this.finish();
                    }
                    break;
                case 40007://登录失败.
                    LogUtils.d(TAG, "login_fail=:" + canShowFailure);
                    // Shown only while no specific error of this attempt has cleared
                    // canShowFailure.
                    if (canShowFailure) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showToast(LoginActivity.this
                                .getResources().getString(R.string.login_fail));
                    }
                    break;

                case HanderMsgCode.SMS_CODE_EXPIRED://验证码过期
                    canShowFailure = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast(LoginActivity.this
                            .getResources().getString(R.string.sms_code_expired));
                    break;

                case 40013:
                    canShowFailure = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast(LoginActivity.this.getResources().getString(R.string.login_fail));
                    break;
                case HanderMsgCode.WHAT_ON_JNI_ERROR:
                    // msg.obj must be a String. Unlike WHAT_ON_ERROR, this case leaves the loading
                    // dialog open.
                    showToast((String) msg.obj);
                    break;
                case HanderMsgCode.WHAT_ON_ERROR:

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    showToast((String) msg.obj);
                    break;
                case 1://注册成功
                    // Stores the "regieter" flag before finishing the activity.
                    AccountPrefs.getPrefs().edit().putBoolean("regieter", true).commit();
                    LoginActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // Only a caller with the matching "from" extra gets RESULT_OK with result 1. Otherwise no
        // result is set, so the caller receives the default RESULT_CANCELED.
        if (getIntent() != null && "WeChatHiddenSet".equals(getIntent().getStringExtra("from"))) {
            resultIntent.putExtra("result", 1);
            setResult(Activity.RESULT_OK, resultIntent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.image_back:
                if (getIntent() != null && "WeChatHiddenSet".equals(getIntent().getStringExtra("from"))) {
                    resultIntent.putExtra("result", 1);
                    setResult(Activity.RESULT_OK, resultIntent);
                }
                finish();
                break;
            case R.id.getVerifyCodeBtn:
                if (phoneNumberEt.getText().toString().trim().length() < 11 || !isValidPhone(phoneNumberEt.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.number_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetworkUtils2.isConnected()) {
                        Toast.makeText(this,
                                getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    } else {
                        //关闭软键盘
                        hideKeyboard(phoneNumberEt);

                        // Enables the code field once a code has been requested.
                        verifyCodeEt.setEnabled(true);

                        SmsRequestBean requestBean = new SmsRequestBean(phoneNumberEt.getText().toString().trim(),
                                "1", SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getVersionName());
                        new DefaultNetConnection().create(VipApi.SmsApi.class).

                                requestSms(requestBean).enqueue(new ResultCallbackImpl<BaseResponse>() {
                            @Override
                            public void onSuccess(int code, BaseResponse response) {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                        if (countDownTimer == null) {
                            // Ticks about once a second; onTick shows whole seconds by integer
                            // division, so 45500 ms left appears as "(45)".
                            countDownTimer = new VerifyCodeTimer(60000, 1000);
                        }
                        countDownTimer.start();
                    }
                }
                break;
            case R.id.agreement:
                startActivity(new Intent(this, ServiceTerms.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Autofill is turned off before the content view is set. loginManager is created before
        // initViews, so click handlers can use it.
        disableAutofill();
        setContentView(R.layout.activity_login);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        testPrefs = getSharedPreferences("test59", Context.MODE_PRIVATE);
        if (getIntent() != null) {
            resultIntent = new Intent();
            intentValue = this.getIntent().getStringExtra("intentValue");
            LogUtils.d(TAG, "intentValue----" + intentValue);
        }
        loginManager = new LoginController(this);
        initViews();
    }

    /**
     * CountDownTimer，handle the verify code button (forbid click for a while after it was clicked)
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Unlocks the phone field and the button and restores the get-code label.
            phoneNumberEt.setEnabled(true);
            getVerifyCodeButton.setText(LoginActivity.this.getResources().getString(
                    R.string.get_verifycode));
            getVerifyCodeButton.setClickable(true);
            getVerifyCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the phone number while a code is pending, so the number cannot change before
            // the code arrives.
            phoneNumberEt.setEnabled(false);
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setEnabled(false);
            getVerifyCodeButton.setText(LoginActivity.this.getResources().getString(
                    R.string.sendagain)
                    + "(" + (millisUntilFinished / 1000) + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refreshes the state that NetworkUtils2.isConnected() reports in the click
        // handlers.
        NetworkUtils2.updateNetworkState(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard of the focused view before
        // normal handling.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null && getCurrentFocus() != null
                && getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
