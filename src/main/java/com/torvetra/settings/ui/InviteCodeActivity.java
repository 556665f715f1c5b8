/*
 * Lets a signed-in user submit an invite code to the server. initView wires the title bar, the
 * submit button and a text watcher that recolors the button once the trimmed code has 10 or more
 * characters. A button click checks that length and the network again, hides the keyboard and
 * calls submitInviteCode. Submission reads the stored user and opens the login screen if there is
 * none; otherwise it sends a VipShareCodeRequest asynchronously with a Basic auth header and turns
 * the reply into a toast. A 401 error triggers one token refresh and a single resubmission.
 */
package com.torvetra.settings.ui;

import app.core.BaseResponse;
import app.core.DefaultNetConnection;
import app.core.HostActivity;
import app.core.ResultCallbackImpl;
import app.core.SettingsSqlManager;
import app.core.VipApi;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipShareCodeRequest;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.NetworkUtils;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.widget.CustomTitleBar;

/**
 *
 * 输入邀请码得会员
 *
 */
public class InviteCodeActivity extends HostActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private EditText inviteCodeEt;
    private Button inviteButton;
    /**
     * Request code passed to startActivityForResult when submitInviteCode finds no stored user.
     */
    private final int requestCode = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_code;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.ctb);
        titleBar.setTitleClickListener(this);

        inviteButton = findViewById(R.id.bt_sure_invite);
        inviteButton.setOnClickListener(this);
        inviteCodeEt = findViewById(R.id.et_invitation_code);
        inviteCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only changes the text color and never disables the button, so
                // onClick enforces the same limit. For example, " ABCDE12345 " trims to 10
                // characters and turns the text white.
                if (inviteCodeEt.getText().toString().trim().length() >= 10) {
                    inviteButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    inviteButton.setTextColor(getResources().getColor(R.color.textColor_c8));
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindData() {
    }

    private void hideKeyboard(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
    }

    private void submitInviteCode() {
        // A fresh attempt starts with retried false, so the 401 path may still refresh the token
        // once.
        submitInviteCode(false);
    }

    /** retried is set for the one retry after a refreshed token; a second 401 is not retried. */
    private void submitInviteCode(final boolean retried) {
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        // With no stored user the code is not sent; the login screen opens instead, and the user
        // has to tap submit again afterwards.
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "SettingsMainActivity");
            startActivityForResult(intent, requestCode);
        } else {
            // Stays empty when the user has no token, so the request then goes out with an empty
            // auth header.
            String strAuth = "";

            if (!StringUtils.isEmpty(user.getToken())) {
                // The credentials are the token followed by a colon, which leaves the password
                // part empty. NO_WRAP keeps line breaks out of the header; for example, token
                // "abc" becomes "abc:" and then "YWJjOg==".
                strAuth = "Basic " + Base64.encodeToString((user.getToken() + ":").getBytes(),
                        Base64.NO_WRAP);
            }

            VipShareCodeRequest request = new VipShareCodeRequest();
            // This is the same trimmed text whose length onClick checked.
            request.setShare_code(inviteCodeEt.getText().toString().trim());
            request.setApp_version(SettingsApplication.getInstance().getVersionName());
            request.setImei(SettingsApplication.getInstance().getImei());
            request.setGodin_id(user.getGodin_id());
            request.setActivity_id(SettingsSqlManager.getInstance().getActivityId("\u9080\u8bf7\u5f97\u4f1a\u5458"));

            // The call is enqueued, so the callbacks below run later, after this method has
            // returned.
            new DefaultNetConnection().create(VipApi.GetVipApi.class).

                    requestVip(request, strAuth).enqueue(new ResultCallbackImpl<BaseResponse>() {
                @Override
                public void onSuccess(int code, BaseResponse response) {
                    // Only an HTTP 200 reply reads the head status code. A head status other than
                    // the six listed shows no toast at all, while any other HTTP code shows the
                    // generic failure toast.
                    if (code == 200 && request != null) {
                        if ("000000".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "\u9080\u8bf7\u7801\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
                        } else if ("000013".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "imei\u683c\u5f0f\u4e0d\u5408\u6cd5", Toast.LENGTH_SHORT).show();
                        } else if ("000015".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "app\u7248\u672c\u9519\u8bef", Toast.LENGTH_SHORT).show();
                        } else if ("000034".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "\u5df2\u7ecf\u586b\u5199\u8fc7\u9080\u8bf7\u7801", Toast.LENGTH_SHORT).show();
                        } else if ("000035".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "\u65b0\u7528\u6237\u624d\u53ef\u4ee5\u53c2\u4e0e\u672c\u6b21\u6d3b\u52a8", Toast.LENGTH_SHORT).show();
                        } else if ("000018".equals(response.getHead().getStatuscode())) {
                            Toast.makeText(InviteCodeActivity.this, "\u7528\u6237\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(InviteCodeActivity.this, "\u9080\u8bf7\u7801\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The 401 check compares the exception message as a string. Once a
                    // resubmission has run with retried true, a second 401 falls through to the
                    // failure toast, so the refresh can happen only once per click.
                    if (e != null && "401".equals(e.getMessage()) && !retried) {
                        NetProtocolFactory.requestAuthToken(new NetProtocolFactory.AuthTokenCallback() {
                            @Override
                            public void onSuccess() {
                                // The request is rebuilt from scratch, reading the stored user and
                                // the field text again.
                                submitInviteCode(true);
                            }

                            @Override
                            public void onFailure(ApiError error) {
                                Toast.makeText(InviteCodeActivity.this, "\u9080\u8bf7\u7801\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(InviteCodeActivity.this, "\u9080\u8bf7\u7801\u4e0a\u4f20\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.system_back:
                finish();
                break;
            case R.id.bt_sure_invite:
                // The limit is checked on the trimmed text, the code that is sent.
                if (inviteCodeEt.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, getString(R.string.invite_code_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        //关闭软键盘
                        hideKeyboard(inviteCodeEt);

                        submitInviteCode();
                    } else {
                        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
