/*
 * Lists every installed package with its icon and label, and lets the user stop a running package
 * or uninstall a non-system one. onCreate loads the installed packages and the package names of
 * running processes. buildAppLists then puts each package into one of four lists by its system
 * flag and running state, and allApps joins them in a fixed order for AppListAdapter. Each kill,
 * and each removal handled by handler, moves or drops one item and rebuilds allApps the same way.
 * Uninstall goes through DeletePromptDialog, whose buttons call back into onClick, which removes
 * the launcher shortcut and opens the system uninstall screen for pendingPackage.
 */
package com.torvetra.settings.subsettings;

import app.core.DeletePromptDialog;
import app.core.LoadingDialog;
import app.core.SettingsSqlManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppPretendInfo;
import com.torvetra.settings.bean.SettingsAppManageLvItem;
import com.torvetra.settings.ui.PackageRemovedReceiver;
import com.torvetra.settings.utils.AppManageLabelComparator;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.view.WhiteListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsManagerActivity extends Activity implements View.OnClickListener {


    private static final String TAG = AppsManagerActivity.class.getSimpleName();


    /**
     * The item flag. FLAG_IN_LIST marks a package seen in a running process. FLAG_NOT_IN_LIST
     * marks one that was not seen, or one that has been killed from this screen.
     */
    private static final int FLAG_IN_LIST = 1000;
    private static final int FLAG_NOT_IN_LIST = 1001;



    /**
     * buildAppLists gives STATE_RUNNING to every system app and STATE_KILLED to every non-system
     * app. The state therefore tells system apps from non-system apps, not whether an app runs.
     * bindItem shows the delete button only for STATE_KILLED.
     */
    private static final int STATE_RUNNING = 1;
    private static final int STATE_KILLED = 2;

    /**
     * Both managers are fetched in onCreate before any list is loaded.
     */
    private PackageManager packageManager;
    private ActivityManager activityManager;
    private AppListAdapter adapter;

    /**
     * Filled once by loadInstalledPackages and read only by buildAppLists.
     */
    private List<PackageInfo> installedPackages;
    /**
     * Holds the package names of all running processes. A name can appear more than once when it
     * runs in several processes, which does no harm because the list is only read with contains.
     */
    private List<String> runningPackages = new ArrayList<>();
    /**
     * The default lists hold system apps and the undefault lists hold non-system apps. Running and
     * Killed follow the flag. Items are shared by reference with allApps, which is only ever
     * rebuilt from these four lists, never edited item by item.
     */
    private List<SettingsAppManageLvItem> defaultRunningApps = new ArrayList<>();
    private List<SettingsAppManageLvItem> defaultKilledApps = new ArrayList<>();
    private List<SettingsAppManageLvItem> undefaultRunningApps = new ArrayList<>();
    private List<SettingsAppManageLvItem> undefaultKilledApps = new ArrayList<>();

    /**
     * Backing list of the adapter. Every build and rebuild orders it as non-system running, system
     * running, non-system not running, system not running, with each part sorted by
     * AppManageLabelComparator.
     */
    private List<SettingsAppManageLvItem> allApps = new ArrayList<>();
    private RecyclerView appList;
    private int selectedPosition = -1;
    private ImageView backButton;
    private PackageRemovedReceiver packageRemovedReceiver;
    private DeletePromptDialog deleteDialog;
    private LoadingDialog progressDialog;
    /**
     * The package picked by the latest delete-button tap. onClick uninstalls it, and handler
     * compares against it to recognise a removal started from this screen.
     */
    private String pendingPackage;

    /**
     * Created on the main thread with the activity, so its messages may change the list and the
     * dialogs. Message 1 is handled as a package removal, and message 2 ends the delete progress
     * dialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // obj is read as a data string such as package:com.example.app, and the
                    // package name is what follows the prefix, here com.example.app. When the
                    // string is empty, pkgName stays empty and matches no item.
                    String pathStr = (String) msg.obj;
                    String pkgName = "";
                    if (!StringUtils.isEmpty(pathStr)) {
                        pkgName = pathStr.substring("package:".length());
                    }
                    // The app deleted from this screen is gone now: its hidden-app record goes too.
                    if (pkgName.equals(pendingPackage)) {
                        SettingsSqlManager.getInstance().deleteHiddenApp(pkgName);
                        Toast.makeText(AppsManagerActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    }
                    // Scans the whole list and keeps the last item whose package matches. If none
                    // matches, target stays null.
                    SettingsAppManageLvItem target = null;
                    for (int i = 0; i < allApps.size(); i++) {
                        target = allApps.get(i).getPkgName().equals(pkgName) ? allApps.get(i) : target;
                    }
                    // Picks the list by the same rules as buildAppLists. A state other than 2
                    // (STATE_KILLED) means a system app, and then flag 1000 (FLAG_IN_LIST) picks
                    // the running list. A null target falls through to defaultKilledApps, and
                    // since no list ever holds null, nothing is removed.
                    if (target == null || target.getState() != 2) {
                        if (target == null || target.getFlag() != 1000) {
                            defaultKilledApps.remove(target);
                        } else {
                            defaultRunningApps.remove(target);
                        }
                    } else if (target.getFlag() == 1000) {
                        undefaultRunningApps.remove(target);
                    } else {
                        undefaultKilledApps.remove(target);
                    }

                    allApps.clear();
                    Collections.sort(defaultRunningApps, new AppManageLabelComparator());
                    Collections.sort(defaultKilledApps, new AppManageLabelComparator());
                    Collections.sort(undefaultRunningApps, new AppManageLabelComparator());
                    Collections.sort(undefaultKilledApps, new AppManageLabelComparator());
                    allApps.addAll(0, undefaultRunningApps);
                    allApps.addAll(allApps.size(), defaultRunningApps);
                    allApps.addAll(allApps.size(), undefaultKilledApps);
                    allApps.addAll(allApps.size(), defaultKilledApps);
                    // notifyDataSetChanged rebinds every row, which also reattaches the kill and
                    // delete listeners with the new positions.
                    adapter.notifyDataSetChanged();

                    break;
                case 2:
                    // Sent by the delete thread one second after confirmation; success is told
                    // only when the package is removed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Removes the launcher shortcut of the given package and deletes its disguise info.
     *
     * @param ctx
     * @param packageName
     */
    private void removeShortcut(Context ctx, String packageName) {
        // The uninstall broadcast must carry the same intent the shortcut was created with. When
        // the package has no launch intent, one is built from MAIN, LAUNCHER and the package name.
        Intent shortcutIntent = ctx.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (shortcutIntent == null) {
            shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcutIntent.setPackage(packageName);

            List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryIntentActivities(
                    shortcutIntent,
                    0);
            if ((resolveInfos == null) || resolveInfos.isEmpty()) {

            } else {
                // Each pass overwrites the class name, so the last resolved activity is the one
                // that stays set. With no match, the intent keeps only its action, category and
                // package.
                for (int i = 0; i < resolveInfos.size(); i++) {
                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    shortcutIntent.setClassName(activityInfo.applicationInfo.packageName,
                            activityInfo.name);
                }
            }
        }
        shortcutIntent.putExtra("_virtual_permission", true);
        String title = null;
        AppPretendInfo appPretendInfo = SettingsSqlManager.getInstance().getAppPretendInfo(packageName);
        if (appPretendInfo != null) {
            LogUtils.d(TAG, "===============appPretendInfo============" + appPretendInfo.toString());
            title = appPretendInfo.getPretendName();
            //delete the custom icon
            String img = appPretendInfo.getIconPath();
            if (img != null) {
                File file = new File(img);
                // Only a regular file that exists is deleted. A missing path or a directory is
                // left alone.
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            }
            // The disguise record is deleted even when no icon path was stored.
            SettingsSqlManager.getInstance().deleteAppPretend(packageName);
        }
        // Without a disguise name, the title falls back to the installed label. If the package
        // cannot be found, title stays null and the broadcast is still sent.
        if (title == null) {
            try {
                ApplicationInfo info =
                        ctx.getPackageManager().getApplicationInfo(packageName, 0);
                title = info.loadLabel(ctx.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The launcher uninstall broadcast carries the shortcut intent and the title, with
        // duplicate set to false.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        intent.putExtra("_virtual_permission", true);
        intent.putExtra("duplicate", false);
        ctx.sendBroadcast(intent);
    }

    /**
     *视图初始化并设置事件监听;
     */
    private void initViews() {
        //打开白名单页面;
        findViewById(R.id.tv_add_white_list).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppsManagerActivity.this, WhiteListActivity
                        .class);
                startActivity(intent);
            }
        });
        appList = (RecyclerView) findViewById(R.id.rv_app_manager);
        backButton = (ImageView) findViewById(R.id.setting_app_manage_back);

        appList.setLayoutManager(new LinearLayoutManager
                (this));//设置一个垂直柱状的(RecyclerView),这里需要上下文来源,所以传参当前activity
        // adapter must already exist at this point. onCreate builds it just before calling
        // initViews, otherwise the RecyclerView would get null.
        appList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//点击回退按钮时直接关闭
            }
        });
    }

    /**
     * 获取已安装的应用信息;
     */
    private void loadInstalledPackages() {
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
    }

    /**
     * 获取当前正在运行的应用信息;
     */
    private void loadRunningPackages() {
        // getRunningAppProcesses may return null. runningPackages then stays empty, and every app
        // is listed as not running.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                .getRunningAppProcesses();//获取当前运行时应用程序
        if (runningAppProcesses != null) {
            for (int i = 0; i < runningAppProcesses.size(); i++) {
                ActivityManager.RunningAppProcessInfo appStatus = runningAppProcesses.get(i);
                // pkgList names every package loaded in the process, so each of them counts as
                // running.
                for (int j = 0; j < appStatus.pkgList.length; j++) {
                    runningPackages.add(appStatus.pkgList[j]);//记录运行中进程的包名;
                }
            }
        }
    }

    /**
     * 构建app列表,初始化将集合数据
     * 如果当前应用是非系统级应用,且在运行,将其添加到一个集合,如果本身不在运行,则添加到另一个集合;
     * 系统应用同样按是否在运行分入两个集合;
     * 在allApp集合中合并所有;
     */
    private void buildAppLists() {
        // Needs loadInstalledPackages and loadRunningPackages to have run first. The four lists
        // are not cleared here, so a second call would add every package again.
        for (PackageInfo pkgInfo : installedPackages) {

            ApplicationInfo appInfo = pkgInfo.applicationInfo;//获取当前分遍历的应用信息实体
            // Icons and labels for every installed package are loaded up front, on the thread
            // running onCreate, before the screen is shown.
            Drawable icon = appInfo.loadIcon(packageManager);//取应用图标,packageManager,应用管理器
            final String label = appInfo.loadLabel(packageManager).toString();//应用标题
            String pkgName = appInfo.packageName;//应用包名

            // FLAG_SYSTEM is a single bit, so the masked value is either zero or positive, and
            // each package lands in exactly one of the two branches.
            if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {//非系统应用

                if (runningPackages.contains(pkgName)) {//当前所有运行应用的包名中包含
                    SettingsAppManageLvItem app = new SettingsAppManageLvItem(icon, label,
                            FLAG_IN_LIST, pkgName, STATE_KILLED);//初始化新项目
                    undefaultRunningApps.add(app);//当前列表加入该应用

                } else {
                    SettingsAppManageLvItem app = new SettingsAppManageLvItem(icon, label,
                            FLAG_NOT_IN_LIST, pkgName, STATE_KILLED);
                    undefaultKilledApps.add(app);
                }
            }

            if ((pkgInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) {//系统应用

                if (runningPackages.contains(pkgName)) {
                    SettingsAppManageLvItem app = new SettingsAppManageLvItem(icon, label,
                            FLAG_IN_LIST, pkgName, STATE_RUNNING);
                    defaultRunningApps.add(app);
                    continue;

                } else {
                    SettingsAppManageLvItem app = new SettingsAppManageLvItem(icon, label,
                            FLAG_NOT_IN_LIST, pkgName, STATE_RUNNING);
                    defaultKilledApps.add(app);
                }

            }
        }


        Collections.sort(defaultRunningApps, new AppManageLabelComparator());//把上面四个列表各自排序
        Collections.sort(defaultKilledApps, new AppManageLabelComparator());
        Collections.sort(undefaultRunningApps, new AppManageLabelComparator());
        Collections.sort(undefaultKilledApps, new AppManageLabelComparator());

        allApps.addAll(0, undefaultRunningApps);//这里将上列四个全列表,用指定为起始位置方式合入(先非默认有在运行的)
        allApps.addAll(allApps.size(), defaultRunningApps);//到最后位置
        allApps.addAll(allApps.size(), undefaultKilledApps);
        allApps.addAll(allApps.size(), defaultKilledApps);


    }

    /**
     * 定义接口点击事件;
     */
    @Override
    public void onClick(View v) {
        // Handles the two buttons of DeletePromptDialog, which gets this activity as its listener
        // in the delete-button handler. Both buttons close that dialog.
        switch (v.getId()) {
            case R.id.delete_cancel:
                if (deleteDialog != null) deleteDialog.dismiss();
                break;
            case R.id.delete_sure:
                if (deleteDialog != null) deleteDialog.dismiss();
                // A new LoadingDialog is made on each confirmation. The field keeps only the
                // latest one, and that is the one message 2 dismisses.
                progressDialog = new LoadingDialog(AppsManagerActivity.this, getString(R.string
                        .delete_ing));
                progressDialog.setCanceledOnTouchOutside(false);
                // A tap outside does not close the progress dialog, so it stays up until message 2
                // arrives.
                progressDialog.show();
                // The worker sleeps one second and then posts message 2, so the progress dialog is
                // closed on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        handler.sendEmptyMessage(2);
                    }
                }).start();


                // The shortcut and the disguise info are removed before the system uninstall
                // screen opens, while the package can still be looked up; the hidden-app record
                // goes only once the package is removed.
                if (!TextUtils.isEmpty(pendingPackage)) {
                    removeShortcut(AppsManagerActivity.this, pendingPackage);//移除桌面快捷方式;
                    // For example, pendingPackage com.example.app gives the URI
                    // package:com.example.app, the form that ACTION_DELETE reads.
                    Uri packageURI = Uri.parse("package:" + pendingPackage);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DELETE);
                    intent.setData(packageURI);
                    startActivity(intent);//跳转系统卸载;
                }
                break;
        }
    }

    /**
     * 应用列表适配器,把集合中的数据绑定到列表项;
     */
    class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

        private LayoutInflater inflater;

        public AppListAdapter() {
            // The inflater comes from the activity, so the adapter is built inside onCreate rather
            // than at field initialisation.
            inflater = getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // Reads allApps live, so every change to that list must be followed by
            // notifyDataSetChanged.
            return allApps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Rows are recycled, so each state branch sets the visibility and enabled state of both
         * buttons and no row keeps the buttons of the row it replaced.
         */
        public void bindItem(AppViewHolder holder, final int position) {
            String pkgName = allApps.get(position).getPkgName();
            holder.iconView.setImageDrawable(allApps.get(position).getIcon());//设置应用图标
            // Labels longer than 15 characters are cut to their first 15 characters plus "...". A
            // 20-character label therefore shows as 18 characters.
            holder.labelView.setText(allApps.get(position).getLabel().length() > 15 ?
                    allApps.get(position).getLabel().substring(0, 15) + "..." : allApps.get
                    (position).getLabel());
            if (position == allApps.size() - 1) {
            }


            if (allApps.get(position).getState() == STATE_RUNNING) {//系统应用,不可删除
                selectedPosition = -1;
                holder.deleteButton.setVisibility(View.INVISIBLE);//没有删除按钮
                holder.deleteButton.setEnabled(false);
                if (allApps.get(position).getFlag() == FLAG_IN_LIST) {//有杀死按钮;
                    holder.killButton.setVisibility(View.VISIBLE);
                    holder.killButton.setEnabled(true);//监听点击事件中,将position位置对象置为未运行表示;修改其flag;
                    // The listener captures the bound position and reads allApps only when
                    // clicked. It moves the item from the running system list to the not-running
                    // one, asks ActivityManager to kill that package's background processes, then
                    // rebuilds allApps in the usual order.
                    holder.killButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingsAppManageLvItem killedDefaultApp = allApps.get(position);
                            // Setting FLAG_NOT_IN_LIST before the rebuild makes the next bind hide
                            // the kill button for this item.
                            killedDefaultApp.setFlag(FLAG_NOT_IN_LIST);
                            defaultKilledApps.add(killedDefaultApp);
                            defaultRunningApps.remove(killedDefaultApp);
                            activityManager.killBackgroundProcesses(killedDefaultApp.getPkgName());
                            allApps.clear();
                            Collections.sort(defaultRunningApps, new AppManageLabelComparator());
                            Collections.sort(defaultKilledApps, new AppManageLabelComparator());
                            Collections.sort(undefaultRunningApps, new AppManageLabelComparator());
                            Collections.sort(undefaultKilledApps, new AppManageLabelComparator());
                            allApps.addAll(0, undefaultRunningApps);
                            allApps.addAll(allApps.size(), defaultRunningApps);
                            allApps.addAll(allApps.size(), undefaultKilledApps);
                            allApps.addAll(allApps.size(), defaultKilledApps);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    holder.killButton.setVisibility(View.GONE);
                    holder.killButton.setEnabled(false);
                }

            } else if (allApps.get(position).getState() == STATE_KILLED) {//非系统应用,可删除
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setEnabled(true);
                if (allApps.get(position).getFlag() == FLAG_IN_LIST) {//运行中,显示杀死按钮;
                    selectedPosition = -1;
                    holder.killButton.setVisibility(View.VISIBLE);
                    holder.killButton.setEnabled(true);
                    // Same steps as the system-app kill, applied to the two non-system lists.
                    holder.killButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.d(TAG, "now kill " + position + " position process");
                            SettingsAppManageLvItem killedApp = allApps.get(position);
                            killedApp.setFlag(FLAG_NOT_IN_LIST);
                            undefaultKilledApps.add(killedApp);
                            undefaultRunningApps.remove(killedApp);
                            LogUtils.d(TAG, "killedItem PkgName=" + killedApp.getPkgName());
                            activityManager.killBackgroundProcesses(killedApp.getPkgName());
                            allApps.clear();
                            Collections.sort(defaultRunningApps, new AppManageLabelComparator());
                            Collections.sort(defaultKilledApps, new AppManageLabelComparator());
                            Collections.sort(undefaultRunningApps, new AppManageLabelComparator());
                            Collections.sort(undefaultKilledApps, new AppManageLabelComparator());
                            allApps.addAll(0, undefaultRunningApps);
                            allApps.addAll(allApps.size(), defaultRunningApps);
                            allApps.addAll(allApps.size(), undefaultKilledApps);
                            allApps.addAll(allApps.size(), defaultKilledApps);
                            notifyDataSetChanged();
                        }
                    });

                } else if (allApps.get(position).getFlag() == FLAG_NOT_IN_LIST) {
                    holder.killButton.setVisibility(View.GONE);
                    holder.killButton.setEnabled(false);
                }


                // The tap only records pendingPackage and asks for confirmation. The uninstall
                // starts in onClick when delete_sure is pressed.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // position was captured at bind time and the list may have shrunk since
                        // then, so an index past the end is ignored.
                        if (allApps == null || allApps.size() <= position) {
                            return;
                        }
                        pendingPackage = allApps.get(position).getPkgName();
                        String label = allApps.get(position).getLabel();
                        deleteDialog = new DeletePromptDialog(AppsManagerActivity.this, label);
                        deleteDialog.setCanceledOnTouchOutside(true);
                        deleteDialog.setButtonClickListener(AppsManagerActivity.this);
                        deleteDialog.show();
                    }
                });
            }

        }


        /**
         * Every row uses the same layout, and viewType is not read.
         */
        public AppViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.settings_apps_manager_item, parent, false);
            return new AppViewHolder(itemView);
        }


        /**
         * 列表项视图持有者
         */
        class AppViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView labelView;
            TextView killButton;
            TextView deleteButton;

            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.settings_app_manage_item_icon);
                killButton = (TextView) itemView.findViewById(R.id.settings_app_manage_item_kill);
                deleteButton = (TextView) itemView.findViewById(R.id.settings_app_manage_item_delete);
                labelView = (TextView) itemView.findViewById(R.id.settings_app_manage_item_label);

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        // The receiver is given the handler so that removals are handled on the main thread. It is
        // registered further down, once the list and views exist.
        packageRemovedReceiver = new PackageRemovedReceiver(handler);

        // Resets pck_name in AccountPrefs with a synchronous commit each time the screen is
        // created.
        AccountPrefs.getPrefs().edit().putString("pck_name", "").commit();

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);//获取并填充管理器服务;
        packageManager = getPackageManager();//获取包管理器
        // These five steps must keep this order: buildAppLists needs both package sets, and
        // initViews hands the already built adapter to the RecyclerView.
        loadInstalledPackages();//获取安装包
        loadRunningPackages();//运行包
        buildAppLists();//构建app列表
        adapter = new AppListAdapter();//适配器:
        initViews();//初始化视图


        //注册并设置广播监听
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_PACKAGE_REMOVED carries a package: data URI, so the filter must also list that
        // scheme or it would not match.
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageRemovedReceiver,intentFilter);

        Log.d(TAG, "listsDefaultRunningApp:" + defaultRunningApps.toString());
        Log.d(TAG, "listsDefaultKilledApp:" + defaultKilledApps.toString());
        Log.d(TAG, "listsUndefaultRunningApp:" + undefaultRunningApps.toString());
        Log.d(TAG, "listsUndefaultKilledApp:" + undefaultKilledApps.toString());
        Log.d(TAG, "listsAllApp:" + allApps.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. After this point, removals no longer
        // reach handler.
        unregisterReceiver(packageRemovedReceiver);//移除广播
    }
}
