/*
 * Builds the app visibility list on an IO thread and delivers it on the main thread, split into
 * hidden and visible lists that are each sorted with AppComparator. Each installed package outside
 * PackageWhitelist becomes one entry for user 0 plus one per other user id. A fixed set of
 * specific packages is then appended with preset name_py keys. An entry is marked hidden when its
 * "package_userId" key is in the UserSession hidden map. Toggling changes the caller's two lists
 * in place on the IO thread and stores the new show state through UserSession. It then broadcasts
 * the change and notifies the callback on the main thread.
 */
package app.apps;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.AppInformation;
import com.torvetra.settings.utils.AppComparator;
import com.torvetra.settings.utils.AppUtils;
import com.torvetra.settings.utils.PackageWhitelist;
import com.torvetra.settings.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用列表数据获取Interactor实现类
 */
public class AppListInteractorImpl implements AppListInteractor {

    /**
     * Used by toggleAppVisibility to re-sort both lists; the load path creates its own
     * AppComparator in onAppListReady.
     */
    private AppComparator comparator;

    public AppListInteractorImpl() {
        comparator = new AppComparator();
    }

    /**
     * 获取应用列表数据
     */
    @Override
    public void loadAppList(final AppListCallback callback) {
        // The source is lazy: buildAppList runs only on subscribe, on Schedulers.io() because of
        // subscribeOn, while observeOn moves the single emitted list to the main thread before
        // onNext sees it.
        Observable.create(new Observable.OnSubscribe<List<AppInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppInfo>> subscriber) {
                buildAppList(subscriber);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<AppInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<AppInfo> appInfos) {
                onAppListReady(appInfos);
            }

            // Nothing reaches the callback when items is null. Otherwise each entry goes to
            // hiddenAppList or appList by its isHidden flag, and both lists are sorted. For
            // example, A(hidden), C and B give hidden [A] and visible [B, C].
            private void onAppListReady(List<AppInfo> items) {
                if (items != null) {
                    AppComparator comparator = new AppComparator();
                    List<AppInfo> hiddenAppList = new ArrayList<>();
                    List<AppInfo> appList = new ArrayList<>();
                    if (items != null) {
                        for (int i = 0, len = items.size(); i < len; i++) {
                            AppInfo item = items.get(i);
                            if (item.isHidden()) {
                                hiddenAppList.add(item);
                            } else {
                                appList.add(item);
                            }
                        }
                        Collections.sort(appList, comparator);
                        Collections.sort(hiddenAppList, comparator);
                    }
                    // The hidden list is passed first and the visible list second.
                    callback.onAppListLoaded(hiddenAppList, appList);
                }
            }
        });

    }

    /**
     * Reads the hidden map once, then walks the installed packages. Each package yields a user-0
     * entry plus one entry per non-zero user id. After the loop, entries for specific packages are
     * appended when those packages are installed. The full unsorted list is emitted with one
     * onNext call, and sorting happens later on the main thread.
     */
    private void buildAppList(Subscriber<? super List<AppInfo>> subscriber) {
        HashMap<String, String> hiddenAppMap = UserSession.getInstance().getHiddenAppMap();
        List<AppInfo> appInfoList = new ArrayList<>();
        PackageManager pm = SettingsApplication.getInstance().getPackageManager();
        final List<InstalledPackage> appList = AppDataManager.from(SettingsApplication.getInstance()).getInstalledPackages(0);
        for (int i = 0, appSize = appList.size(); i < appSize; i++) {
            final String packageName = appList.get(i).packageName;
            // Packages in PACKAGE_WHITELIST get no entry at all, for any user.
            if (PackageWhitelist.PACKAGE_WHITELIST.contains(packageName)) continue;
            ApplicationInfo appInfo = null;
            try {
                // If getApplicationInfo throws NameNotFoundException, the catch below skips this
                // package and all of its per-user entries, and the loop goes on with the next
                // package.
                appInfo = pm.getApplicationInfo(packageName, 0);

                String appName = appInfo.loadLabel(pm).toString();
                AppInfo appInfo1 = new AppInfo(appName, packageName, 0, appInfo.loadIcon(pm), false);
                // The section letter is the first character of the label's pinyin, upper-cased.
                // substring(0, 1) needs toPinyin to return at least one character.
                String firstNameOfPackage = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                // A single A–Z letter is kept, and anything else falls back to "#". For example,
                // "Camera" gives "C", while a label whose pinyin starts with "3" gives "#".
                if (firstNameOfPackage.matches("[A-Z]")) {
                    appInfo1.setName_py(firstNameOfPackage.toUpperCase());
                } else {
                    appInfo1.setName_py("#");
                }
                // Hidden-map keys join the package name and user id with "_", so the main-user
                // entry of com.example.app is looked up as "com.example.app_0".
                String key = packageName + "_0";
                if (hiddenAppMap.containsKey(key)) {
                    appInfo1.setHidden(true);
                }
                appInfoList.add(appInfo1);
                // User id 0 is skipped by the check below because the main-user entry was already
                // added above.
                int[] userIds = AppDataManager.from(SettingsApplication.getInstance()).getUserIds(appList.get(i).packageName);
                for (int j = 0, len = userIds.length; j < len; j++) {
                    if (userIds[j] != 0) {
                        // The label gets the user id appended, so "Notes" for user 10 shows as
                        // "Notes10", with the same package and icon.
                        AppInfo appInfo2 = new AppInfo(appName + userIds[j], packageName, userIds[j], appInfo.loadIcon(pm), false);
                        // The letter comes from the label without the id suffix, so each user
                        // entry sorts under the same letter as the user-0 entry.
                        firstNameOfPackage = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                        if (firstNameOfPackage.matches("[A-Z]")) {
                            appInfo2.setName_py(firstNameOfPackage.toUpperCase());
                        } else {
                            appInfo2.setName_py("#");
                        }
                        // Per-user entries use their own key, such as "com.example.app_10", so
                        // each user can be hidden separately.
                        key = packageName + "_" + userIds[j];
                        if (hiddenAppMap.containsKey(key)) {
                            appInfo2.setHidden(true);
                        }
                        appInfoList.add(appInfo2);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Each holder is filled and read only inside its own installed-package block below.
        AppInformation appInformation1 = null;
        AppInformation appInformation2 = null;
        AppInformation appInformation3 = null;
        AppInformation appInformation4 = null;
        AppInformation appInformation6 = null;
        AppInformation appInformation7 = null;
        String key;

        // 流量助手
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.trafficapply")) {
            // Each of these blocks adds one user-0 entry with a preset name_py string instead of a
            // pinyin letter. These entries skip the whitelist filter and take their hidden flag
            // from the "_0" key.
            appInformation1 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.trafficapply");
            AppInfo appInfo3 = new AppInfo(appInformation1.getAppName(), appInformation1.getPackageName(), 0, appInformation1.getDrawable(), false);
            appInfo3.setName_py("llyz");
            key = "com.torvetra.trafficapply_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo3.setHidden(true);
            }
            appInfoList.add(appInfo3);
        }
        // 微信隐藏设置
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.wechathiddenset")) {
            appInformation2 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.wechathiddenset");
            AppInfo appInfo4 = new AppInfo(appInformation2.getAppName(), appInformation2.getPackageName(), 0, appInformation2.getDrawable(), false);
            appInfo4.setName_py("wxwz");
            key = "com.torvetra.wechathiddenset_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo4.setHidden(true);
            }
            appInfoList.add(appInfo4);
        }
        // 微信红包助手
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.redwars.wxredwarsplug")) {
            appInformation3 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.redwars.wxredwarsplug");
            // This entry uses the AppInfo constructor without a user id argument, unlike the other
            // blocks.
            AppInfo appInfo5 = new AppInfo(appInformation3.getAppName(), appInformation3.getPackageName(), appInformation3.getDrawable(), false);
            appInfo5.setName_py("hb");
            key = "com.torvetra.redwars.wxredwarsplug_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo5.setHidden(true);
            }
            appInfoList.add(appInfo5);
        }
        // 通讯录
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.contacts")) {
            appInformation4 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.contacts");
            AppInfo appInfo6 = new AppInfo(appInformation4.getAppName(), appInformation4.getPackageName(), 0, appInformation4.getDrawable(), false);
            appInfo6.setName_py("my");
            key = "com.torvetra.contacts_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo6.setHidden(true);
            }
            appInfoList.add(appInfo6);
        }
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.xavatarplus")) {
            appInformation6 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.xavatarplus");
            AppInfo appInfo8 = new AppInfo(appInformation6.getAppName(), appInformation6.getPackageName(), 0, appInformation6.getDrawable(), false);
            appInfo8.setName_py("bs");
            key = "com.torvetra.xavatarplus_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo8.setHidden(true);
            }
            appInfoList.add(appInfo8);
        }
        // 优化加速
        if (AppUtils.isInstalled(SettingsApplication.getInstance(), "com.torvetra.optimize")) {
            appInformation7 = AppUtils.getAppInformation(SettingsApplication.getInstance(), "com.torvetra.optimize");
            AppInfo appInfo9 = new AppInfo(appInformation7.getAppName(), appInformation7.getPackageName(), 0, appInformation7.getDrawable(), false);
            appInfo9.setName_py("yhjs");
            key = "com.torvetra.optimize_0";
            if (hiddenAppMap.containsKey(key)) {
                appInfo9.setHidden(true);
            }
            appInfoList.add(appInfo9);
        }
        // The list is emitted in build order; the main-thread observer does the split and the
        // sort.
        subscriber.onNext(appInfoList);
    }

    /**
     * 切换应用显示/隐藏状态
     */
    @Override
    public void toggleAppVisibility(final AppListCallback callback, final AppInfo item, final List<AppInfo> itemsList1, final List<AppInfo> itemsList2) {
        // One Intent instance is shared by both anonymous classes. Its extras are filled on the IO
        // thread, and it is sent from the main-thread onNext after that step finishes.
        final Intent intent = new Intent("com.torvetra.installShorcut");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                applyVisibilityChange(subscriber);
            }

            // The item's current hidden flag picks the direction. A hidden item leaves itemsList2,
            // joins itemsList1 and is stored with is_show 1 and isshow "1". A visible item goes
            // the other way with 2. So itemsList1 holds the visible entries and itemsList2 the
            // hidden ones.
            private void applyVisibilityChange(Subscriber<? super String> subscriber) {
                intent.putExtra("shortcutPck", item.getAppPackage());
                intent.putExtra("userId", item.getUserId());
                ContentValues values = new ContentValues();
                values.put("package", item.getAppPackage());
                values.put("user_id", item.getUserId());
                // List.remove(Object) finds the item through equals, so the item must already be
                // in the list that its hidden flag implies.
                if (item.isHidden()) {
                    itemsList2.remove(item);
                    item.setHidden(false);
                    itemsList1.add(item);
                    values.put("is_show", 1);
                    // 更新数据库
                    UserSession.getInstance().updateAppVisibility(values);
                    intent.putExtra("isshow", "1");
                } else {
                    itemsList1.remove(item);
                    item.setHidden(true);
                    itemsList2.add(item);
                    values.put("is_show", 2);
                    // 更新数据库
                    UserSession.getInstance().updateAppVisibility(values);
                    intent.putExtra("isshow", "2");
                }
                // Both lists are re-sorted so the moved item sits in comparator order before the
                // main thread reads them.
                Collections.sort(itemsList1, comparator);
                Collections.sort(itemsList2, comparator);
                // This emission triggers the broadcast and the callback on the main thread.
                subscriber.onNext("1");
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                // The broadcast goes out before the callback. The callback gets the hidden list
                // first, the same order onAppListLoaded uses.
                SettingsApplication.getInstance().sendBroadcast(intent);
                callback.onAppListChanged(itemsList2, itemsList1);
            }
        });

    }


}
