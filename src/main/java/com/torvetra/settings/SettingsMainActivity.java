package com.torvetra.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.subsettings.AppsManagerActivity;
import com.torvetra.settings.subsettings.FeedbackActivity;
import com.torvetra.settings.subsettings.HelpActivity;
import com.torvetra.settings.subsettings.NewVersionActivity;
import com.torvetra.settings.ui.AdvancedSettingActivity;
import com.torvetra.settings.ui.LoginActivity;
import com.torvetra.settings.ui.UserInfoActivity;
import com.torvetra.settings.utils.PrefsObjectStore;
import com.torvetra.settings.utils.ContactsManager;
import com.torvetra.settings.utils.UpdateInfo;
import com.torvetra.settings.utils.DownloadProgressListener;
import com.torvetra.settings.utils.ErrorMatch;
import com.torvetra.settings.utils.ImageLoader2;
import com.torvetra.settings.utils.NetState;
import com.torvetra.settings.utils.RequescurVersion;
import com.torvetra.settings.utils.SettingsExectorManger;
import com.torvetra.settings.utils.XSharePreference;
import com.torvetra.settings.widget.RoundImageView;

import java.io.ByteArrayOutputStream;

public class SettingsMainActivity extends Activity implements View.OnClickListener {

  private static final int ERROR = 0;
  private static final int VERSIONRESULT = 1;
  public static final int STATIC_LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

  private String newVersion = null;
  private RoundImageView account_icon;
  private TextView account_name;
  private RelativeLayout rlAppManage,rlHelp,rlIdeaFeedBack,rlBlackList,rlUpdateVersion,rlShareFriend,mLock,
  mAccount_Login;
  private ImageView advance_notice;
  private ImageView update_version_hint;
  private int versioncode;
  private Handler handler = new UIHandler();
  private String statuscode = null;
  private String statusmsg = null;
  private String downLoadPath;
  private boolean first_show;
  private boolean permissionAsked;
  private View state_bar;
  private LinearLayout setting_main;
  private GetVersionTask task;
  private String updateMsg = null;
  private SharedPreferences sharedPreferences;
  private PrefsObjectStore beanToString;
  private VirtualUserInfo getuserInfo;
  boolean isLogin,contactsPending;
  public static final Uri URI = Uri
      .parse("content://com.privatespace.torvetra.glauncher.gesturecode/gesture");
  public static final String[] PROJECTION = { "pwd_setted" };
  private ErrorMatch errorMatch;

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
    case 10:
      // If the permission is denied, no version request is made.
      if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      } else {
        requestVersion();
      }
      break;
    default:
      break;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_main);
    state_bar=(View)this.findViewById(R.id.state_bar);
    int statebar_height=getStatusBarHeight();
    // The spacer takes the status bar's height, because the content is laid out under the status
    // bar (LAYOUT_FULLSCREEN).
    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statebar_height);
    state_bar.setLayoutParams(params);
    setting_main=(LinearLayout)this.findViewById(R.id.setting_main);
    setting_main.setSystemUiVisibility(STATIC_LAYOUT_FLAGS);
    // This file holds the serialized VirtualUserInfo under "virtual_info". Both onResume and
    // beanToString use it.
    sharedPreferences = getSharedPreferences("test59", Context.MODE_PRIVATE);
    beanToString = new PrefsObjectStore(sharedPreferences);
    initView();
    errorMatch = new ErrorMatch(this);
  }
  
  /**
   * Returns 0 if the platform status_bar_height dimension is not found.
   */
  public int getStatusBarHeight() {
      int result = 0;
      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
          result = getResources().getDimensionPixelSize(resourceId);
      }
      return result;
  }

  private void initView() {
    mAccount_Login = (RelativeLayout) findViewById(R.id.account_login);
    mAccount_Login.setOnClickListener(this);
     this.account_name = (TextView) this.findViewById(R.id.account_label);
     this.account_icon = (RoundImageView) this.findViewById(R.id.account_icon);
     this.mLock = (RelativeLayout) this.findViewById(R.id.lock);
     mLock.setOnClickListener(this);
     this.rlAppManage = (RelativeLayout) this.findViewById(R.id.rl_app_manage);
     rlAppManage.setOnClickListener(this);
     this.rlHelp = (RelativeLayout) this.findViewById(R.id.rl_help);
     rlHelp.setOnClickListener(this);
     this.rlIdeaFeedBack = (RelativeLayout) this.findViewById(R.id.rl_idea_feedback);
     rlIdeaFeedBack.setOnClickListener(this);
     this.rlUpdateVersion = (RelativeLayout) this.findViewById(R.id.rl_update_version);
     rlUpdateVersion.setOnClickListener(this);
     this.rlShareFriend = (RelativeLayout) this.findViewById(R.id.rl_share_friend);
     rlShareFriend.setOnClickListener(this);
     this.findViewById(R.id.image_back).setOnClickListener(this);
     update_version_hint =(ImageView) this.findViewById(R.id.update_version_hint);
    versioncode = SettingsApplication.getInstance().getVersionCode();

    advance_notice = (ImageView) this.findViewById(R.id.notice);
    // Defaults to true, so the notice shows on the first launch.
    first_show = XSharePreference.getSharePreference().getBoolean("SETTING_FIRST_SHOW", true);
    if (first_show) {
      advance_notice.setVisibility(View.VISIBLE);
    }
  }

  @SuppressLint("NewApi")
@Override
  protected void onResume() {
    super.onResume();
    // Every resume starts a new version request. On API 23 and later, READ_PHONE_STATE must be
    // granted first. The request code 10 used here is handled in onRequestPermissionsResult.
    if (Build.VERSION.SDK_INT >= 23) {
      int hasreadphonestatePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
      String[] permission = { Manifest.permission.READ_PHONE_STATE };
      if (hasreadphonestatePermission != PackageManager.PERMISSION_GRANTED) {
        // Asked once per screen: a denial must not bring the request back on the next resume.
        if (!permissionAsked) {
          permissionAsked = true;
          requestPermissions(permission, 10);
        }
      } else {
        requestVersion();
      }
    } else {
      requestVersion();
    }
    
    isLogin = XSharePreference.getSharePreference().getBoolean("ISLOGIN", false);
    if (!isLogin) {
      account_name.setText(getResources().getString(R.string.logout));
      account_icon.setImageResource(R.mipmap.option1);
    } else {
      // A cached virtual_info is preferred. If it has a nickname, its stored photo bytes are
      // shown. Otherwise the avatar is downloaded from PHOTO_URL.
      if (!TextUtils.isEmpty(sharedPreferences.getString("virtual_info", null))) {
        getuserInfo = (VirtualUserInfo) beanToString.getObject(this, "virtual_info");
        if (!TextUtils.isEmpty(getuserInfo.getNickname())) {
          byte[] photo = getuserInfo.getPhotobyte();
          if (photo != null && photo.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
            account_icon.setImageBitmap(bitmap);
          }
          account_name.setText(getuserInfo.getNickname());
        } else {
          String head_img = XSharePreference.getSharePreference().getString("PHOTO_URL", "");
          if (!TextUtils.isEmpty(head_img)) {
            // The image is fetched off the main thread, and the result is posted as message 100.
            new Thread(new Runnable() {
                @Override
                public void run() {
                 Bitmap bitmap =ImageLoader2.loadBitmap(head_img);
                  Message message=new Message();
                  message.what=100;
                  message.obj=bitmap;
                  handler.sendMessage(message);
                }
              }).start();
          } else {
            account_name.setText(getResources().getString(R.string.name_init));
          }
        }

      } else {
        // A fresh object is created so that message 100 has something to fill in and persist.
        getuserInfo = new VirtualUserInfo();
        String head_img = XSharePreference.getSharePreference().getString("PHOTO_URL", "");
        String nick_name = XSharePreference.getSharePreference().getString("NICK_NAME", "");
        if (!TextUtils.isEmpty(head_img)) {
          new Thread(new Runnable() {
              @Override
              public void run() {

                Bitmap bitmap = ImageLoader2.loadBitmap(head_img);
                Message message = new Message();
                message.what = 100;
                message.obj = bitmap;
                handler.sendMessage(message);
              }
            }).start();
        } else if (!TextUtils.isEmpty(nick_name)) {
          Log.e("==set nickname===", "==set nickname==" + nick_name);
          account_name.setText(nick_name);
          getuserInfo.setNickname(nick_name);
          // Saving it here makes the next resume take the cached branch.
          beanToString.putObject(this, "virtual_info", getuserInfo);
        } else {
          account_icon.setImageResource(R.mipmap.option1);
          account_name.setText(getResources().getString(R.string.name_init));
        }

      }

    }

  }

  /**
   * While the first-show notice is visible, the first touch only hides it and is consumed. That
   * touch never reaches the views underneath.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean res;
    if (first_show) {
      first_show = false;
      advance_notice.setVisibility(View.GONE);
      // commit() writes synchronously, so the flag is stored before the next touch is handled.
      XSharePreference.getSharePreference().edit().putBoolean("SETTING_FIRST_SHOW", first_show).commit();
      res = true;
    } else {
      res = super.dispatchTouchEvent(ev);
    }
    return res;
  }

  /**
   * Does nothing while offline, with no message to the user. The contacts fetch runs at most once
   * per time contactsPending is set, because the flag is cleared before the task is queued.
   */
  private void requestVersion() {
    if (NetState.isNetworkAvailable(this)) {
      task = new GetVersionTask();
      new Thread(task).start();
      if (contactsPending) {
         contactsPending = false;
         SettingsExectorManger.getInstance().addTask(new Runnable() {
           @Override
           public void run() {
             ContactsManager.getInstance(SettingsMainActivity.this).getContacts();
          }
        });
      }
    }
  }

  /**
   * Asks the server for the latest version. The request carries app type "5" and the installed
   * version code as a decimal string.
   */
  private final class GetVersionTask implements Runnable {
    public void run() {
      String app_type = "5";
      String version_code = "" + versioncode;
      UpdateInfo downLoad = new UpdateInfo();
      downLoad.setAppType(app_type);
      downLoad.setVersionCode(version_code);
      RequescurVersion rquest = new RequescurVersion(SettingsMainActivity.this, downLoad, downloadProgressListener);
      rquest.start();
    }

    public DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {
      @Override
      public void onDownloadSize(int size) {
      }

      @Override
      public void getVersion(UpdateInfo downLoad) {
        // A null result posts no message, so no toast is shown.
        if (downLoad != null) {
          if (downLoad.getUrl() != null) {
            downLoadPath = downLoad.getUrl();
          }
          // The version is kept only on status "000000". The download URL is kept whenever the
          // server sends one, regardless of status.
          if (downLoad.getVersionName() != null && "000000".equals(downLoad.getStatusCode())) {
            newVersion = downLoad.getVersionName();
          }
          Message msg = new Message();
          Bundle b = new Bundle();
          // VERSIONRESULT needs both statuscode and statusmsg. If either is missing, the user sees
          // the "get version failed" toast instead.
          if (downLoad.getStatusCode() != null && downLoad.getStatusMsg() != null) {
              b.putString("statuscode", downLoad.getStatusCode());
              b.putString("statusmsg", downLoad.getStatusMsg());
              b.putString("new_version", downLoad.getVersionName());
              b.putString("update_msg", downLoad.getUpdateMsg());
              updateMsg = downLoad.getUpdateMsg();
              msg.setData(b);
              msg.what = VERSIONRESULT;
              handler.sendMessage(msg);
          } else {
            msg.what = ERROR;
            handler.sendMessage(msg);
          }

        }
      }
    };
  }

  /**
   * Runs on the main thread because it is created during construction, which happens there. Worker
   * threads post results here so that views are only touched on that thread. Message codes:
   * VERSIONRESULT (1), ERROR (0), and 100 for a fetched avatar bitmap.
   */
  private final class UIHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case VERSIONRESULT:
        statuscode = msg.getData().getString("statuscode");
        statusmsg = msg.getData().getString("statusmsg");
        // The update hint appears only when the status is "000000" and the password mode is "1". A
        // missing key counts as "1".
        String appPasswordMode = getSharedPreferences("g_settings",Context.MODE_WORLD_READABLE).getString("com.torvetra.glauncher_password_mode", "1");
        if ("000000".equals(statuscode) && appPasswordMode.equals("1")) {
          // The worker thread set newVersion and downLoadPath before it sent this message. Storing
          // them on the application lets other screens read them.
          SettingsApplication.getInstance().setNewVersion(newVersion);
          SettingsApplication.getInstance().setDownLoadPath(downLoadPath);
          update_version_hint.setVisibility(View.VISIBLE);
        } else {
          update_version_hint.setVisibility(View.INVISIBLE);
        }
        break;
      case ERROR:
        // 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(SettingsMainActivity.this, getResources().getString(R.string.getversion_fail), 1).show();
        break;
      // The bitmap is null if the download failed. The nickname is still applied and virtual_info
      // is still saved, so the next onResume takes the cached branch. getuserInfo is always
      // assigned in onResume before the thread that sends 100 is started.
      case 100:
        Bitmap bitmap = (Bitmap) msg.obj;
        if (bitmap != null) {
          account_icon.setImageBitmap(bitmap);
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is lossless, so the quality value of 100 has no effect.
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
          byte[] icon = baos.toByteArray();
          // These bytes are what onResume decodes back into the avatar from the cached
          // virtual_info.
          getuserInfo.setPhotobyte(icon);
        }
        String nickname = XSharePreference.getSharePreference().getString("NICK_NAME", "");
        if (!TextUtils.isEmpty(nickname)) {
          account_name.setText(nickname);
          getuserInfo.setNickname(nickname);
        } else {
          account_name.setText(getResources().getString(R.string.name_init));
        }
        beanToString.putObject(SettingsMainActivity.this, "virtual_info", getuserInfo);
        break;
      }
    }
  }

  /**
   * Opens the update screen only when both a version and a download path are known. Otherwise code
   * "113100" is reported with the last status message, which is null if no response has arrived
   * yet.
   */
  private void doUpdatedate() {
    if (newVersion != null && downLoadPath != null) {
        Intent intent = new Intent(SettingsMainActivity.this, NewVersionActivity.class);
        if (downLoadPath != null && newVersion != null) {
          intent.putExtra("downLoadPath", downLoadPath);
          intent.putExtra("version", newVersion);
          if (updateMsg != null) {
            intent.putExtra("update_msg", updateMsg);
          }
          SettingsMainActivity.this.startActivity(intent);
        }
      }else {
        if (errorMatch != null) {
          errorMatch.error("113100", statusmsg);
        }
      }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.image_back:
      finish();
      break;
    case R.id.account_login:
      if (isLogin) {
        Intent intent = new Intent(SettingsMainActivity.this, UserInfoActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(SettingsMainActivity.this, LoginActivity.class);
        startActivity(intent);
      }
      break;

    // pwd_setted stays "false" when the provider returns no cursor or no rows. When it is "true",
    // the lock screen is started in a new task before the advanced settings can be reached.
    case R.id.lock:
      String pwd_setted = "false";
      Cursor cursor = getContentResolver().query(SettingsMainActivity.URI, SettingsMainActivity.PROJECTION, null, null,
          null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          pwd_setted = cursor.getString(cursor.getColumnIndex(SettingsMainActivity.PROJECTION[0]));
        }
        cursor.close();
      }
      if (pwd_setted.equals("true")) {
        Intent intent = new Intent("com.torvetraSpace.glauncher.lock");
        intent.putExtra("from", "advancedsettingactivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } else {
        startActivity(new Intent(SettingsMainActivity.this, AdvancedSettingActivity.class));
      }
      break;

    case R.id.rl_app_manage:
        Intent intent = new Intent(SettingsMainActivity.this, AppsManagerActivity.class);
        startActivity(intent);
      break;

    case R.id.rl_help:
      Intent intent2 = new Intent(SettingsMainActivity.this, HelpActivity.class);
      startActivity(intent2);
      break;

    case R.id.rl_idea_feedback:
      Intent intent3 = new Intent(SettingsMainActivity.this, FeedbackActivity.class);
      startActivity(intent3);
      break;
    case R.id.rl_update_version:
      doUpdatedate();
      break;
    case R.id.rl_share_friend:
      Intent intent4 = new Intent("com.torvetra.torvetra_private_space.share");
      intent4.putExtra("real_app", true);
      startActivity(intent4);
      break;

    }
  }

  /**
   * Ends the whole process after the activity finishes, not just this screen.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    android.os.Process.killProcess(android.os.Process.myPid());
  }

}
