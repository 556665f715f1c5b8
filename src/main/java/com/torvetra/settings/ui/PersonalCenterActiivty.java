/*
 * Runs a personal-center settings screen: it wires every row to one click dispatcher, shows
 * account, VIP and version state, and opens sub-screens or external packages on demand. A version
 * check runs on a worker thread, and its result reaches the UI through UiHandler, which fills the
 * update fields and shows the update hint. onResume reads the login state on a background thread
 * and then calls refreshAccountInfo on the UI thread. refreshAccountInfo may start an avatar
 * download whose bitmap comes back to the same handler, which caches the profile under
 * "virtual_info". The VIP presenter's observer is registered in bindData, re-queried after a
 * successful login and unregistered in onDestroy.
 */
package com.torvetra.settings.ui;

import app.core.AppUtils2;
import app.core.HostActivity;
import app.core.BottomDialog;
import app.core.HighlightGuide;
import app.core.OffsetPosCallback;
import app.core.VipStatusPresenter;
import app.core.VipStatusView;
import app.core.PushMessageManager;
import app.core.BlurHighlightPainter;
import app.core.SettingsSqlManager;
import app.core.VirtualClient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.GroupInfo;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.subsettings.DiskManagerActivity;
import com.torvetra.settings.subsettings.FeedbackActivity;
import com.torvetra.settings.subsettings.HelpActivity;
import com.torvetra.settings.subsettings.InfomationManagerActivity;
import com.torvetra.settings.subsettings.MemoryManageActivity;
import com.torvetra.settings.subsettings.NewVersionActivity;
import com.torvetra.settings.subsettings.WeiXinAttentionActivity;
import com.torvetra.settings.ui.mvpmessages.view.SystemMessagesActivity;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetworkUtils;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.PrefsObjectStore;
import com.torvetra.settings.utils.ApiClient;
import com.torvetra.settings.utils.UpdateInfo;
import com.torvetra.settings.utils.UpdateListener;
import com.torvetra.settings.utils.VersionHelper;
import com.torvetra.settings.utils.ImageLoader2;
import com.torvetra.settings.widget.RoundImageView;

import java.io.ByteArrayOutputStream;

/**
 * The inherited presenter field, built by createPresenter, is cast to VipStatusPresenter wherever
 * it is used. The activity also serves as the single OnClickListener for its rows.
 */
public class PersonalCenterActiivty extends HostActivity implements VipStatusView,
        View.OnClickListener {
    /**
     * Log tag used by LogUtils in the update-click and onResume logging.
     */
    private static final String LOG_TAG = "SettingsMainActivity";
    private static final int NO_FLAGS = 0;
    /**
     * Request code used for every LoginActivity launch. onActivityResult acts only on this code,
     * and only when the result is RESULT_OK.
     */
    private static final int LOGIN_REQUEST_CODE = 1;
    private LinearLayout settingMainLayout;
    /**
     * Applied to the root layout in initView so content is drawn under the status bar. The
     * statusBarView spacer, sized to the status bar height, fills that gap.
     */
    public static final int UI_VISIBILITY_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private View statusBarView;
    private TextView versionNameText;
    private BottomDialog addQqGroupDialog;
    /**
     * Written by the update callback only when the server returns a non-null URL, so an earlier
     * value survives later checks. It is read by UiHandler and handleUpdateClick.
     */
    private String downloadPath;
    private TextView accountNumber;
    private ImageView accountBadgeImage;
    private ImageView redCircleImage;
    private RoundImageView accountIcon;
    private VersionCheckTask versionTask;
    private TextView accountLabel;
    private TextView renewText;
    private TextView deadlineText;
    private TextView shareFriendText;
    private RelativeLayout systemMessageLayout;
    /**
     * Snapshot of the VirtualClient state taken in initViews. It is used only to set the switch's
     * initial checked state.
     */
    private boolean messageRecallEnabled;
    private boolean voiceForwardEnabled;
    private Switch messageRecallSwitch;
    private Switch voiceForwardSwitch;
    private RelativeLayout customerServiceLayout;
    private RelativeLayout accountLoginLayout;

    private RelativeLayout updateVersionLayout;

    private RelativeLayout memoryManagerLayout;

    private VersionHelper pageHelper;

    /**
     * Written by the onResume background thread and read by refreshAccountInfo and the click
     * handlers. Until that thread first finishes it is false, so guarded rows send the user to
     * LoginActivity.
     */
    boolean isLoggedIn;

    private Toast toast;

    private RelativeLayout vipItemLayout;

    private SharedPreferences prefs;

    private ImageButton systemMessageButton;

    private RelativeLayout ideaFeedbackLayout;

    private GroupInfo groupInfo;

    private ImageView updateVersionHint;

    private RelativeLayout diskManagerLayout;

    private boolean showLockNotice;

    private RelativeLayout shareFriendLayout;

    private RelativeLayout inviteCodeLayout;
    private RelativeLayout helpLayout;

    private RelativeLayout settingLayout;
    /**
     * Profile shown in the header. It is either newly built from the database or loaded from the
     * "virtual_info" store. Handler case 100 fills in its photo bytes and name, then saves it.
     */
    private VirtualUserInfo virtualUserInfo;
    boolean isInitialized;

    /**
     * Copied from the update result in handler case 1. statusMsg is later passed to VersionHelper
     * when no update can be opened.
     */
    private String statusCode = null;
    private String statusMsg = null;
    private String updateMsg = null;

    private RelativeLayout accountLayout;

    private RelativeLayout mobileTrafficLayout;

    private RelativeLayout messageLayout;

    private RelativeLayout infomationManagerLayout;
    private PrefsObjectStore cacheStore;
    /**
     * Set only when the update status code is "000000", so any other code keeps the previous
     * value. While it stays null, handleUpdateClick shows a message instead of opening
     * NewVersionActivity.
     */
    private String versionName = null;
    private RelativeLayout messageRecallLayout;
    private RelativeLayout voiceForwardLayout;
    /**
     * Provider queried by the setting click for its "pwd_setted" column. The value "true" routes
     * the user through the lock intent.
     */
    public static final Uri GESTURE_URI = Uri.parse("content://com.privatespace.torvetra.glauncher.gesturecode/gesture");
    public static final String[] PWD_PROJECTION = new String[]{"pwd_setted"};
    private final int firstOption = 1;
    private final int secondOption = 2;
    private final int thirdOption = 3;

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // Without a network no task starts and no handler message is sent, so the update hint
        // keeps its current visibility.
        if (NetworkUtils.isNetworkAvailable(PersonalCenterActiivty.this)) {
            versionTask = new VersionCheckTask();
            new Thread(versionTask).start();
        }
    }

    /**
     * Runs on a plain Thread. Its callback writes the download and version fields directly and
     * passes display data to uiHandler, which runs the view changes on the main looper.
     */
    private final class VersionCheckTask implements Runnable {

        public UpdateListener resultCallback = new UpdateListener() {

            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                // A null result sends nothing to the handler.
                if (updateInfo != null) {
                    if (updateInfo.getUrl() != null)
                        downloadPath = updateInfo.getUrl();
                    // For example, status "000000" with version name "2.1" sets versionName;
                    // status "113100" leaves it unchanged.
                    if (updateInfo.getVersionName() != null && "000000".equals(updateInfo.getStatusCode()))
                        versionName = updateInfo.getVersionName();
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // A message with what = 1 carries the status and update data and is sent only
                    // when both code and message are non-null. Otherwise what = 0 triggers the
                    // fetch-failed toast.
                    if (updateInfo.getStatusCode() != null && updateInfo.getStatusMsg() != null) {
                        bundle.putString("statuscode", updateInfo.getStatusCode());
                        bundle.putString("statusmsg", updateInfo.getStatusMsg());
                        bundle.putString("new_version", updateInfo.getVersionName());
                        bundle.putString("update_msg", updateInfo.getUpdateMsg());
                        // Stored for whatever status code the server returns, so a later update
                        // screen can show it.
                        updateMsg = updateInfo.getUpdateMsg();
                        msg.setData(bundle);
                        msg.what = 1;
                        uiHandler.sendMessage(msg);
                    } else {
                        msg.what = 0;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        };

        public VersionCheckTask() {
        }

        @Override
        public void run() {
            // The numeric version code is turned into a decimal string by concatenation. The app
            // type "5" is sent unchanged on every check.
            String currentVersion = "" + SettingsApplication.getInstance().getVersionCode();
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.setAppType("5");
            updateInfo.setVersionCode(currentVersion);
            new ApiClient().checkUpdate(updateInfo, resultCallback);
        }
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper. That lets
     * worker threads post view updates through it.
     */
    private Handler uiHandler = new UiHandler();

    private final class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Handles three message kinds: 0 for a failed fetch, 1 for update data from
            // VersionCheckTask, and 100 for an avatar bitmap from refreshAccountInfo's loader
            // threads.
            switch (msg.what) {
                case 0:
                    Toast.makeText(PersonalCenterActiivty.this,
                            PersonalCenterActiivty.this.getResources().getString(R.string.getversion_fail), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    statusCode = msg.getData().getString("statuscode");
                    statusMsg = msg.getData().getString("statusmsg");
                    SharedPreferences instrument = PersonalCenterActiivty.this.getSharedPreferences("g_settings", Context.MODE_WORLD_READABLE);
                    // A missing key defaults to "1", so the password-mode check passes unless
                    // another value has been stored.
                    String password_mode = instrument.getString("com.torvetra.glauncher_password_mode", "1");

                    // The hint shows only when both checks hold, and only then are the version and
                    // path published to SettingsApplication. For example, status "000000" with
                    // mode "2" hides the hint and publishes nothing.
                    if ("000000".equals(statusCode) && password_mode.equals("1")) {

                        SettingsApplication.getInstance().setNewVersion(versionName);
                        SettingsApplication.getInstance().setDownLoadPath(downloadPath);
                        updateVersionHint.setVisibility(View.VISIBLE);
                    } else {

                        updateVersionHint.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 100:
                    // msg.obj may be null if the download failed. In that case the icon and photo
                    // bytes stay unchanged, but the name is still refreshed and the profile saved.
                    Bitmap headBitmap = (Bitmap) msg.obj;
                    if (headBitmap != null) {
                        accountIcon.setImageBitmap(headBitmap);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect. The bytes let a
                        // later refresh decode the avatar from the cache without a download.
                        headBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] headData = baos.toByteArray();
                        virtualUserInfo.setPhotobyte(headData);
                    }
                    // Reads the values refreshAccountInfo copied into AccountPrefs. An empty
                    // nickname leaves the profile's nickname unset, so the next refresh takes the
                    // reload-by-URL path again.
                    String nickname = AccountPrefs.getPrefs().getString("NICK_NAME", "");
                    String phone = AccountPrefs.getPrefs().getString("PHONE_NUMBER", "");
                    if (!TextUtils.isEmpty(nickname)) {
                        accountLabel.setText(nickname);
                        virtualUserInfo.setNickname(nickname);
                        virtualUserInfo.setNumber(phone);
                    } else {
                        accountLabel.setText(getResources().getString(R.string.name_init));
                    }
                    PrefsObjectStore.putObject(PersonalCenterActiivty.this,
                            "virtual_info", virtualUserInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理软件版本更新
     */
    private void handleUpdateClick() {
        // If either value is missing, VersionHelper is shown the fixed code "113100" with
        // statusMsg, which is null when no check has completed.
        if (versionName == null || downloadPath == null) {
            if (pageHelper != null) {
                pageHelper.showVersionMessage("113100", statusMsg);
            }
        } else {

            Intent intent = new Intent(this, NewVersionActivity.class);
            if (downloadPath != null && versionName != null) {
                LogUtils.d(LOG_TAG, "downLoadPath----" + downloadPath);
                // Passes the download path, version and, when present, the update notes to
                // NewVersionActivity.
                intent.putExtra("downLoadPath", downloadPath);
                intent.putExtra("version", versionName);
                if (updateMsg != null) {
                    intent.putExtra("update_msg", updateMsg);
                }
                startActivity(intent);
            }
        }
    }

    private void showServiceDialog() {
        SettingsSqlManager.getInstance();
        // Loads the type-0 group record. A null result shows the error toast and the dialog never
        // opens, so joinQqGroup relies on a non-null groupInfo set here.
        groupInfo = SettingsSqlManager.queryQQGroupByType(0);
        if(groupInfo == null){
            showToast("啊喔~开小差了，请稍后再试");
            return;
        }
        // The dialog opens only if it is not already showing. The listener is replaced on each
        // opening: the external row maps to 1 and the inside row to 0. The cancel id from initView
        // has no case here.
        if (addQqGroupDialog != null && !addQqGroupDialog.isShowing()) {
            addQqGroupDialog.show();
            addQqGroupDialog.setListener(new BottomDialog.OnBottomItemClickListener() {

                @Override
                public void onItemClick(BottomDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.ll_add_external_qqgroup:
                            joinQqGroup(1);
                            break;
                        case R.id.ll_add_inside_qqgroup:
                            joinQqGroup(0);
                            break;
                    }
                }
            });
        }
    }

    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that is
            // mapped to false.
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo == null ? false : true;
    }

    private void showToast(String msg) {
        // Reuses the single Toast created in initView, so it must not be called before initView. A
        // new call replaces the text of a toast still on screen.
        toast.setText(msg);
        toast.show();
    }

    private void joinQqGroup(int inSide) {
        PackageInfo packageInfo = null;
        // The flag passed to SettingsUtils.getPackageInfo4 follows inSide, and so does the toast
        // text when the package is missing.
        if (inSide == 1) {
            packageInfo = SettingsUtils.getPackageInfo4("com.tencent.mobileqq", 1);
        } else {
            packageInfo = SettingsUtils.getPackageInfo4("com.tencent.mobileqq", 0);
        }

        if (packageInfo != null) {
            // Even with the package present, no network means an error toast instead of the scan
            // intent. The boolean returned by openQqQrScan is not checked.
            if (NetworkUtils.isNetworkAvailable(PersonalCenterActiivty.this)) {
                openQqQrScan(groupInfo.getGroup_key(), inSide);
            } else {
                showToast("啊喔~开小差了，请稍后再试");
            }
        } else {
            if (inSide == 1) {
                showToast("您还未安装QQ客户端");
            } else {
                showToast("分身内还未安装QQ客户端");
            }
        }
    }

    private void setSystemMessageListener() {
        systemMessageLayout.setOnClickListener(this);
    }

    private void initViews() {
        // Every findViewById here needs the layout from getLayoutId to be set already. initView
        // calls this after capturing the status bar view.
        redCircleImage = (ImageView) findViewById(R.id.iv_red_circle);
        //系统消息
        systemMessageButton = (ImageButton) findViewById(R.id.ib_system_messagea);
        systemMessageLayout = (RelativeLayout) findViewById(R.id.rl_system_message);
        accountLoginLayout = (RelativeLayout) findViewById(R.id.account_login);
        accountLoginLayout.setOnClickListener(this);
        accountLabel = (TextView) findViewById(R.id.account_label);
        accountNumber = (TextView) findViewById(R.id.account_number);
        accountIcon = (RoundImageView) findViewById(R.id.account_icon);
        renewText = (TextView) findViewById(R.id.renewText);
        deadlineText = (TextView) findViewById(R.id.deadlineText);
        mobileTrafficLayout = (RelativeLayout) findViewById(R.id.rl_mobile_traffic);
        mobileTrafficLayout.setOnClickListener(this);
        customerServiceLayout = (RelativeLayout) findViewById(R.id.rl_customer_service);
        customerServiceLayout.setOnClickListener(this);
        helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
        helpLayout.setOnClickListener(this);
        ideaFeedbackLayout = (RelativeLayout) findViewById(R.id.rl_idea_feedback);
        ideaFeedbackLayout.setOnClickListener(this);
        updateVersionLayout = (RelativeLayout) findViewById(R.id.rl_update_version);
        updateVersionLayout.setOnClickListener(this);
        shareFriendLayout = (RelativeLayout) findViewById(R.id.rl_share_friend);
        shareFriendText = (TextView) findViewById(R.id.tv_share_friend);
        shareFriendLayout.setOnClickListener(this);
        inviteCodeLayout = (RelativeLayout) findViewById(R.id.rl_invite_code);
        inviteCodeLayout.setOnClickListener(this);
        memoryManagerLayout = (RelativeLayout) findViewById(R.id.rl_memory_manager);
        memoryManagerLayout.setOnClickListener(this);
        diskManagerLayout = (RelativeLayout) findViewById(R.id.rl_disk_manager);
        diskManagerLayout.setOnClickListener(this);
        infomationManagerLayout = (RelativeLayout) findViewById(R.id.rl_infomation_manager);
        infomationManagerLayout.setOnClickListener(this);

        messageRecallLayout = (RelativeLayout) findViewById(R.id.rl_message_recall);
        messageRecallLayout.setOnClickListener(this);
        voiceForwardLayout = (RelativeLayout) findViewById(R.id.rl_voice_forward);
        voiceForwardLayout.setOnClickListener(this);
        //微信消息防撤回开关
        messageRecallEnabled = VirtualClient.getInstance(SettingsApplication.getInstance()).isBlocked("com.tencent.mm", 0);
        messageRecallSwitch = (Switch) findViewById(R.id.message_recall_switch);
        messageRecallSwitch.setChecked(messageRecallEnabled);
        messageRecallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VirtualClient.getInstance(SettingsApplication.getInstance()).checkSetting("com.tencent.mm", 0, b);
            }
        });
        //微信语音转发开关
        voiceForwardEnabled = VirtualClient.getInstance(SettingsApplication.getInstance()).isGranted("com.tencent.mm", 0);
        voiceForwardSwitch = (Switch) findViewById(R.id.voice_forward_switch);
        voiceForwardSwitch.setChecked(voiceForwardEnabled);
        voiceForwardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                VirtualClient.getInstance(SettingsApplication.getInstance()).checkEnabled("com.tencent.mm", 0, b);
            }
        });
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.public_number).setOnClickListener(this);
        findViewById(R.id.official_web).setOnClickListener(this);

        updateVersionHint = (ImageView) findViewById(R.id.update_version_hint);

        //根据状态选择分享入口文案
        SettingsSqlManager.getInstance();
        // The same isActivity check in the share-row click decides between the PartyActivity
        // target and the generic share intent, so this label matches where the click goes.
        if (SettingsSqlManager.isActivity(this)) {
            shareFriendText.setText(getResources().getString(R.string.gsettings_share_friend_activity));
        } else {
            shareFriendText.setText(getResources().getString(R.string.gsettings_share_friend));
        }
        // The guide key defaults to true, so the guide appears until its click listener commits
        // false.
        showLockNotice = AccountPrefs.getPrefs().getBoolean(SettingsUtils.getGuideKey(PersonalCenterActiivty.this), true);
        if (showLockNotice) {
            HighlightGuide builder = new HighlightGuide(this);
            // Highlights the lock icon and label with a 5.0F offset and blur painting. The guide
            // intercepts touches and removes itself after the click.
            builder.setAutoRemove(true)
                    .setIntercept(true)
                    .addHighlight(R.id.lock_icon, R.layout.advance_notice_null, new OffsetPosCallback(5.0F), new BlurHighlightPainter())
                    .addHighlight(R.id.lock_label, R.layout.advance_notice, new OffsetPosCallback(5.0F), new BlurHighlightPainter())
                    .setClickListener(new HighlightGuide.ClickListener() {
                        @Override
                        public void onClick() {
                            AccountPrefs.getPrefs().edit().putBoolean(SettingsUtils.getGuideKey(PersonalCenterActiivty.this), false).commit();
                        }
                    });
        }
        // BUTTON_STATUS is "open" when the "com.torvetra.xavatarplus" package is installed or
        // FloatBtnStatus is true, and "close" otherwise. ShortCutBtnStatus mirrors the install
        // check. Both are rewritten on every initViews.
        if (isPackageInstalled("com.torvetra.xavatarplus")) {
            AccountPrefs.getPrefs().edit().putString("BUTTON_STATUS", "open").commit();
            AccountPrefs.getPrefs().edit().putBoolean("ShortCutBtnStatus", true).commit();
        } else {
            AccountPrefs.getPrefs().edit().putBoolean("ShortCutBtnStatus", false).commit();
            boolean floatBtnStauts = AccountPrefs.getPrefs().getBoolean("FloatBtnStatus", false);
            if (floatBtnStauts) {
                AccountPrefs.getPrefs().edit().putString("BUTTON_STATUS", "open").commit();
            } else {
                AccountPrefs.getPrefs().edit().putString("BUTTON_STATUS", "close").commit();
            }
        }
        // Paint.setFlags replaces the whole flag set with UNDERLINE_TEXT_FLAG, which draws the
        // renew text underlined.
        renewText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Three states. Logged out shows the defaults. Logged in with no "virtual_info" string in
     * prefs rebuilds from SettingsSqlManager. Otherwise the cached VirtualUserInfo is used.
     */
    private void refreshAccountInfo() {
        //此处判断是否登录过
        if (!isLoggedIn) {
            // Logged-out defaults. The number and deadline are hidden and the renew text offers a
            // VIP purchase.
            accountLabel.setText(getResources().getString(R.string.logout));
            accountIcon.setImageResource(R.mipmap.option1);
            deadlineText.setVisibility(View.GONE);
            renewText.setText(R.string.buy_vip);
            accountNumber.setVisibility(View.GONE);
        } else {
            accountNumber.setVisibility(View.VISIBLE);
            String str = prefs.getString("virtual_info", null);
            if (TextUtils.isEmpty(str)) {
                virtualUserInfo = new VirtualUserInfo();
                UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    String iconUrl = userInfo.getPhoto_url();
                    String nickname = userInfo.getNickname();
                    String phoneNumber = userInfo.getNumber();
                    String GodinId = userInfo.getGodin_id();
                    // Mirrors each database field into AccountPrefs, with null stored as "".
                    // Handler case 100 and the cached branch read these keys later.
                    AccountPrefs.getPrefs().edit().putString("NICK_NAME", nickname == null ? "" : nickname).commit();
                    AccountPrefs.getPrefs().edit().putString("PHOTO_URL", iconUrl == null ? "" : iconUrl).commit();
                    AccountPrefs.getPrefs().edit().putString("PHONE_NUMBER", phoneNumber == null ? "" : phoneNumber).commit();
                    AccountPrefs.getPrefs().edit().putString("GODIN_ID", GodinId == null ? "" : GodinId).commit();
                    String str1 = "";
                    if (!StringUtils.isEmpty((CharSequence) phoneNumber)) {
                        // Masks the phone number with "*" using start 1 and length minus 2. An
                        // empty number leaves the text blank.
                        str1 = SettingsUtils.replaceMiddle(1, phoneNumber.length() - 2, phoneNumber, "*");
                    }
                    accountNumber.setText(str1);
                    // Expiry is shown only when remain_days is at least 0 and update_code equals
                    // 1. For example, remain_days 0 with code 1 still shows the date and the renew
                    // label.
                    if (userInfo != null && userInfo.getRemain_days() >= 0 && userInfo.getUpdate_code() == 1) {
                        deadlineText.setVisibility(View.VISIBLE);
                        deadlineText.setText(getString(R.string.expire_time, SettingsUtils.formatDate(userInfo.getValid_time(), "yyyy-MM-dd")));
                        renewText.setText(R.string.renew);
                    } else {
                        deadlineText.setVisibility(View.GONE);
                        renewText.setText(R.string.buy_vip);
                    }
                    // A URL starts a download that reports through handler case 100, which also
                    // saves the profile. With no URL but a nickname, the profile is saved at once
                    // without a photo. With neither, the defaults are shown and nothing is saved,
                    // so the next refresh rebuilds from the database again.
                    if (!TextUtils.isEmpty(iconUrl)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap headBitmap = ImageLoader2.loadBitmap(iconUrl);
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = headBitmap;
                                uiHandler.sendMessage(msg);
                            }
                        }).start();
                    } else if (!TextUtils.isEmpty(nickname)) {
                        accountLabel.setText(nickname);
                        virtualUserInfo.setNickname(nickname);
                        virtualUserInfo.setNumber(phoneNumber);
                        PrefsObjectStore.putObject(PersonalCenterActiivty.this, "virtual_info", virtualUserInfo);
                    } else {
                        accountIcon.setImageResource(R.mipmap.option1);
                        accountLabel.setText(getResources().getString(R.string.name_init));
                    }
                }
            } else {
                // Cached path. The phone number is still re-read from the database on every
                // refresh and mirrored into PHONE_NUMBER, so the masked number follows the
                // database rather than the cache.
                virtualUserInfo = (VirtualUserInfo) PrefsObjectStore.getObject(PersonalCenterActiivty.this, "virtual_info");
                String str1 = "";
                UserInfo userInfo = SettingsSqlManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    if (userInfo.getNumber() != null && !StringUtils.isEmpty((CharSequence) userInfo.getNumber())) {
                        str1 = SettingsUtils.replaceMiddle(1, userInfo.getNumber().length() - 2, userInfo.getNumber(), "*");
                    }
                    AccountPrefs.getPrefs().edit().putString("PHONE_NUMBER", userInfo.getNumber() != null ? userInfo.getNumber() : "").commit();
                }
                accountNumber.setText(str1 == null ? "" : str1);
                if (!TextUtils.isEmpty(virtualUserInfo.getNickname())) {
                    byte[] head = virtualUserInfo.getPhotobyte();
                    // Null or empty photo bytes keep whatever icon is already shown.
                    if (head != null && head.length > 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(head, 0, head.length);
                        accountIcon.setImageBitmap(bitmap);
                    }
                    accountLabel.setText(virtualUserInfo.getNickname() != null ? virtualUserInfo.getNickname() : "");
                } else {
                    // A cached profile without a nickname falls back to the stored PHOTO_URL and
                    // reloads it through handler case 100.
                    String photo_url = AccountPrefs.getPrefs().getString("PHOTO_URL", "");
                    if (!TextUtils.isEmpty(photo_url)) {
                        final String headUrl = photo_url;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap headBitmap = ImageLoader2.loadBitmap(headUrl);
                                Message msg = new Message();
                                msg.what = 100;
                                msg.obj = headBitmap;
                                uiHandler.sendMessage(msg);
                            }
                        }).start();
                    } else {
                        accountLabel.setText(getResources().getString(R.string.name_init));
                    }
                }
                String userId = AccountPrefs.getPrefs().getString("GODIN_ID", "");
                // VIP state comes from the stored GODIN_ID. An empty id leaves the deadline and
                // renew views as they were.
                if (!StringUtils.isEmpty((CharSequence) userId)) {
                    VipInfoBean vipInfo = SettingsSqlManager.getInstance().getUserVipInfo(userId);
                    if (vipInfo != null && vipInfo.getRemain_days() >= 0 && vipInfo.getUpdate_code() == 1) {
                        deadlineText.setVisibility(View.VISIBLE);
                        deadlineText.setText(getString(R.string.expire_time, SettingsUtils.formatDate(vipInfo.getValid_time(), "yyyy-MM-dd")));
                        renewText.setText(R.string.renew);
                    } else {
                        deadlineText.setVisibility(View.GONE);
                        renewText.setText(R.string.buy_vip);
                    }
                }
            }

        }

    }

    @Override
    public void showVipInfo(VipInfoBean vipInfo) {
        // Presenter callback. It uses the same remain_days and update_code rule as
        // refreshAccountInfo, so both paths agree on the VIP display.
        if (vipInfo != null && vipInfo.getRemain_days() >= 0 && vipInfo.getUpdate_code() == 1) {
            deadlineText.setVisibility(View.VISIBLE);
            deadlineText.setText(getString(R.string.expire_time, SettingsUtils.formatDate(vipInfo.getValid_time(), "yyyy-MM-dd")));
            renewText.setText(R.string.renew);
        } else {
            deadlineText.setVisibility(View.GONE);
            renewText.setText(R.string.buy_vip);
        }
    }

    public boolean openQqQrScan(String group_key, int inSide) {
        boolean sucess = true;
        Intent intent = new Intent();
        // group_key is appended unencoded to the end of the percent-encoded inner URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + group_key));
        if (inSide == 1) {
            // real_app is true only for inSide 1. Any exception from startActivity, such as no
            // handler for the scheme, makes the method return false.
            intent.putExtra("real_app", true);
        } else {
            intent.putExtra("real_app", false);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            sucess = false;
        }
        return sucess;
    }

    @Override
    public void onVipActivated() {
        // Sends an ordered broadcast with this action and no receiver permission.
        Intent intent = new Intent();
        intent.setAction("com.torvetra.ActivateVipReceiver");
        sendOrderedBroadcast(intent, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Of the request codes used, only the login code is
        // handled, so a return from BuyVipActivity with code 2 does nothing here.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                ((VipStatusPresenter) presenter).requestVipStatus();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.rl_system_message:
                startActivity(new Intent(PersonalCenterActiivty.this, SystemMessagesActivity.class));
                break;
            case R.id.setting:
                // A query that throws is treated like a missing cursor, so pwdSetted stays "false"
                // and AdvancedSettingActivity opens directly.
                Cursor cursor;
                String pwdSetted = "false";
                try {
                    cursor = getContentResolver().query(GESTURE_URI, PWD_PROJECTION, null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    cursor = null;
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        pwdSetted = cursor.getString(cursor.getColumnIndex("pwd_setted"));
                    }
                    cursor.close();
                }
                // Only the exact string "true" routes through the lock intent. A null value from
                // the column would throw here.
                if (pwdSetted.equals("true")) {
                    Intent gestureIntent = new Intent("com.torvetraSpace.glauncher.lock");
                    gestureIntent.putExtra("from", "advancedsettingactivity");
                    gestureIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(gestureIntent);
                } else {
                    startActivity(new Intent(PersonalCenterActiivty.this, AdvancedSettingActivity.class));
                }
                break;
            case R.id.account_login:
                // isFastClick filters repeated taps. A logged-in user goes to UserInfoActivity;
                // otherwise login starts for a result, which re-requests the VIP status.
                if (!SettingsUtils.isFastClick()) {
                    if (isLoggedIn) {
                        startActivity(new Intent(PersonalCenterActiivty.this, UserInfoActivity.class));
                    } else {
                        Intent intent = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                        intent.putExtra("from", "SettingsMainActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, LOGIN_REQUEST_CODE);
                    }
                }
                break;
            case R.id.vip_item_layout:
                if (!SettingsUtils.isFastClick()) {
                    if (!isLoggedIn) {
                        Intent intent = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "SettingsMainActivity");
                        startActivityForResult(intent, LOGIN_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(PersonalCenterActiivty.this, BuyVipActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case R.id.rl_mobile_traffic: {
                boolean isInstalled = SettingsUtils.isAppInstalled(PersonalCenterActiivty.this, "com.torvetra.trafficapply");
                // When the package is missing, the method shows a toast and returns before
                // building any intent.
                if (!isInstalled) {
                    toast.setText(R.string.uninstalled_app);
                    toast.show();
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.torvetra.trafficapply");
                bundle.putBoolean("umengStatistic", true);
                bundle.putString("HostPackageName", "com.torvetra.trafficapply");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.rl_help:
                startActivity(new Intent(PersonalCenterActiivty.this, HelpActivity.class));
                break;
            case R.id.rl_memory_manager:
                startActivity(new Intent(PersonalCenterActiivty.this, MemoryManageActivity.class));
                break;
            case R.id.rl_disk_manager:
                startActivity(new Intent(PersonalCenterActiivty.this, DiskManagerActivity.class));
                break;
            case R.id.rl_infomation_manager:
                if (!SettingsUtils.isFastClick()) {
                    if (!isLoggedIn) {
                        Intent mIntent = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("from", "SettingsMainActivity");
                        startActivityForResult(mIntent, LOGIN_REQUEST_CODE);
                    } else {
                        startActivity(new Intent(PersonalCenterActiivty.this, InfomationManagerActivity.class));
                    }
                }
                break;
            case R.id.rl_voice_forward:
                if (!isLoggedIn) {
                    Intent vIntent = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                    vIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vIntent.putExtra("from", "SettingsMainActivity");
                    startActivityForResult(vIntent, LOGIN_REQUEST_CODE);
                } else {
                    // Below SDK 19 a logged-in tap only shows a hint. From SDK 19 the row does
                    // nothing itself, and the switch, made clickable in onResume, does the
                    // toggling.
                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        showToast(getResources().getString(R.string.first_click));
                    }
                }
                break;
            case R.id.rl_message_recall:
                if (!isLoggedIn) {
                    Intent rIntent = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                    rIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    rIntent.putExtra("from", "SettingsMainActivity");
                    startActivityForResult(rIntent, LOGIN_REQUEST_CODE);
                } else {
                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        showToast(getResources().getString(R.string.first_click));
                    }
                }
                break;
            case R.id.rl_invite_code:
                if (!SettingsUtils.isFastClick()) {
                    if (!isLoggedIn) {
                        Intent intent1 = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("from", "SettingsMainActivity");
                        startActivityForResult(intent1, LOGIN_REQUEST_CODE);
                    } else {
                        startActivity(new Intent(PersonalCenterActiivty.this, InviteCodeActivity.class));
                    }
                }
                break;

            case R.id.rl_share_friend:
                if (!SettingsUtils.isFastClick()) {
                    if (!isLoggedIn) {
                        Intent intent1 = new Intent(PersonalCenterActiivty.this, LoginActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.putExtra("from", "SettingsMainActivity");
                        startActivityForResult(intent1, LOGIN_REQUEST_CODE);
                    } else {
                        if (isLoggedIn) {
                            SettingsSqlManager.getInstance();
                            // When isActivity holds, PartyActivity in the other package opens, and
                            // the inner break skips the generic share intent. A failed launch is
                            // only logged.
                            if (SettingsSqlManager.isActivity(this)) {
                                try {
                                    ComponentName cn = new ComponentName("com.torvetra.launcher", "com.torvetra.privacy.widget.PartyActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(cn);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        // Generic share action sent with real_app set to true.
                        Intent sIntent = new Intent("com.torvetra.torvetra_private_space.share");
                        sIntent.putExtra("real_app", true);
                        startActivity(sIntent);
                    }
                }
                break;
            case R.id.rl_customer_service:
                showServiceDialog();
                break;
            case R.id.public_number:
                startActivity(new Intent(PersonalCenterActiivty.this, WeiXinAttentionActivity.class));
                break;
            case R.id.official_web:
                // Opens the site with ACTION_VIEW. When no browser exists,
                // ActivityNotFoundException is logged and the click has no effect.
                try {
                    Uri uri = Uri
                            .parse("http://official-site.example");
                    startActivity(new Intent("android.intent.action.VIEW",
                            uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_idea_feedback:
                startActivity(new Intent(PersonalCenterActiivty.this, FeedbackActivity.class));
                break;
            case R.id.rl_update_version:
                handleUpdateClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer that bindData registered, so presenter updates stop once the
        // activity is gone.
        super.onDestroy();
        ((VipStatusPresenter) presenter).unregisterVipObserver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 10 comes from initData. Only a grant starts the version check, so a denial
            // means no update check this session.
            case 10:
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    checkVersionUpdate();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // The red dot shows only when PushMessageManager reports one or more unread messages.
        int unReadCount = PushMessageManager.getInstance().getUnreadCount(PersonalCenterActiivty.this);
        LogUtils.i(LOG_TAG, "未读消息数量：" + unReadCount);
        if (unReadCount > 0) {
            redCircleImage.setVisibility(View.VISIBLE);
        } else {
            redCircleImage.setVisibility(View.GONE);
        }

        // The login lookup runs off the UI thread. The refresh and the switch settings then run on
        // the UI thread, so views are touched only there.
        new Thread() {
            @Override
            public void run() {
                SettingsSqlManager.getInstance();
                isLoggedIn = SettingsSqlManager.isLogin(PersonalCenterActiivty.this);

                PersonalCenterActiivty.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAccountInfo();
                        // The switches can be toggled only when the user is logged in and SDK_INT
                        // is at least 19. Otherwise taps fall through to the row handlers, which
                        // prompt a login or show a hint.
                        if (isLoggedIn && Build.VERSION.SDK_INT >= 19) {
                            if (messageRecallSwitch != null) {
                                messageRecallSwitch.setClickable(true);
                            }
                            if (voiceForwardSwitch != null) {
                                voiceForwardSwitch.setClickable(true);
                            }
                        } else {
                            if (messageRecallSwitch != null) {
                                messageRecallSwitch.setClickable(false);
                            }
                            if (voiceForwardSwitch != null) {
                                voiceForwardSwitch.setClickable(false);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void initData() {
        // From API 23 the update check waits for READ_PHONE_STATE. A missing grant defers it to
        // onRequestPermissionsResult; older releases check at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPhoneStatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (hasPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 10);
            } else {
                checkVersionUpdate();
            }
        } else {
            checkVersionUpdate();
        }
        // This local versionName hides the update field, which stays unchanged. A package without
        // a version shows "0.0.0".
        String versionName = AppUtils2.getVersionNameOf(PersonalCenterActiivty.this, "com.torvetra.torvetra_private_space");
        versionNameText = (TextView) findViewById(R.id.versionNameText);
        versionNameText.setText(versionName != null ? (getString(R.string.frame_version_name, versionName)) : getString(R.string.frame_version_name, "0.0.0"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initView() {
        // Sizes the spacer view to the status bar height so the full-screen layout flag does not
        // push content under the bar.
        statusBarView = findViewById(R.id.state_bar);
        int statusBarHeight = getStatusBarHeight();
        //动态设置 statusBarView 的高度
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParam);

        settingMainLayout = (LinearLayout) findViewById(R.id.setting_main);
        settingMainLayout.setSystemUiVisibility(UI_VISIBILITY_FLAGS);

        // Private store whose "virtual_info" entry decides which branch refreshAccountInfo takes.
        prefs = getSharedPreferences("test59", Context.MODE_PRIVATE);
        cacheStore = new PrefsObjectStore(prefs);
        initViews();
        pageHelper = new VersionHelper(this);
        setSystemMessageListener();

        // One reusable empty Toast for showToast and the traffic-row message.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Bottom dialog with the two group rows and a cancel row. Its item listener is attached
        // each time showServiceDialog opens it.
        addQqGroupDialog = new BottomDialog(this, R.layout.dialog_add_qqgroup, new int[]{R.id.ll_add_external_qqgroup, R.id.ll_add_inside_qqgroup, R.id.setting_share_cancel});
    }

    @Override
    protected void bindData() {
        ((VipStatusPresenter) presenter).registerVipObserver();
        ((VipStatusPresenter) presenter).requestVipStatus();
    }

    /**
     * Supplies the presenter that the VIP casts elsewhere in the activity rely on.
     */
    protected VipStatusPresenter createPresenter() {
        return new VipStatusPresenter(this);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform dimen is absent. Height 0 then collapses the
        // spacer.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
