/*
 * Builds a two-part app list from VirtualClient: packages from getKeys become visible entries and
 * packages from getNames become hidden ones. Each package is kept only if SettingsUtils returns
 * information for it. The combined list is split by the hidden flag and sorted on the main thread
 * before the listener gets the hidden and visible lists. toggleWhiteList moves one entry between
 * the caller's two lists, passes the new hidden state to VirtualClient.hasSetting and re-sorts
 * both lists with the shared comparator. It then notifies the listener on the main thread.
 */
package app.core;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.AppInformation;
import com.torvetra.settings.utils.AppInfoNameComparator;
import com.torvetra.settings.utils.PinyinHelper;
import com.torvetra.settings.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WhiteListInteractor implements WhiteListModel{

    private static final String LOG_TAG = "WhiteListGetDataInterac";
    /**
     * Used by both loadWhiteList and toggleWhiteList, which sort on different threads: the main
     * thread in the first, the io thread in the second.
     */
    private AppInfoNameComparator pinyinComparator = new AppInfoNameComparator();

    @Override
    public void loadWhiteList(final WhiteListModelListener listener) {
        Observable.create(new Observable.OnSubscribe<List<AppInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppInfo>> subscriber) {
                List<AppInfo> appList=new ArrayList<>();

                // Keys give the visible entries and names the hidden ones; a package in both lists
                // yields two entries, one in each half.
                List<String> packages = VirtualClient.getInstance(SettingsApplication.getInstance()).getKeys();
                List<String> names = VirtualClient.getInstance(SettingsApplication.getInstance()).getNames();
                String packageName;
                String appName;
                AppInformation appInformation;
                int packagesSize=packages.size();
                int namesSize=names.size();
                AppInfo appInfo;
                String name_py;
                for (int i=0;i<packagesSize;i++){
                    packageName=packages.get(i);
                    // A null result skips the package without any report.
                    appInformation=SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(), packageName);
                    if(appInformation!=null) {
                        appName = appInformation.getAppName();
                        // false marks the entry visible; the second loop passes true.
                        appInfo=new AppInfo(appName, appInformation.getPackageName(),
                                appInformation.getDrawable(),false);
                        // Same initial rule as the app list: a name whose pinyin starts with 'q'
                        // sorts under 'Q', and one starting with '5' falls under '#'. An empty
                        // pinyin string makes substring throw.
                        name_py = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                        if (name_py.matches("[A-Z]")) {
                            appInfo.setName_py(name_py.toUpperCase());
                        } else {
                            appInfo.setName_py("#");
                        }
                        appList.add(appInfo);
                    }
                }
                // Same steps as the first loop, except every resolved entry starts hidden.
                for (int i=0;i<namesSize;i++){
                    packageName=names.get(i);
                    appInformation=SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(), packageName);
                    if(appInformation!=null) {
                        appName = appInformation.getAppName();
                        appInfo=new AppInfo(appName, appInformation.getPackageName(),
                                appInformation.getDrawable(),true);
                        name_py = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                        if (name_py.matches("[A-Z]")) {
                            appInfo.setName_py(name_py.toUpperCase());
                        } else {
                            appInfo.setName_py("#");
                        }
                        appList.add(appInfo);
                    }
                }

                // Emits one list and never completes; an exception thrown before this point ends
                // in the empty onError, so the listener is not called.
                subscriber.onNext(appList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AppInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<AppInfo> list) {
                        if (list != null) {
                            List<AppInfo> sourceHiddenDateList = new ArrayList<AppInfo>();
                            List<AppInfo> sourceVisibleDateList = new ArrayList<AppInfo>();
                            if (list != null) {
                                // Hidden and visible entries are sorted separately, so each half
                                // follows the comparator rather than the VirtualClient order.
                                int size = list.size();
                                AppInfo mAppInfo;
                                for (int i = 0; i < size; i++) {
                                    mAppInfo=list.get(i);
                                    if (mAppInfo.isHidden()) {
                                        sourceHiddenDateList.add(mAppInfo);
                                    } else {
                                        sourceVisibleDateList.add(mAppInfo);
                                    }
                                }
                                Collections.sort(sourceVisibleDateList, pinyinComparator);
                                Collections.sort(sourceHiddenDateList, pinyinComparator);
                            }
                            // Hidden list first, then visible, the same order onWhiteListToggled
                            // receives.
                            listener.onWhiteListLoaded(sourceHiddenDateList,sourceVisibleDateList);
                        }
                    }
                });
    }

    /**
     * Changes the caller's lists in place on the io thread, then hands the same references to the
     * listener on the main thread.
     */
    @Override
    public void toggleWhiteList(final WhiteListModelListener listener, final AppInfo info,
                                final List<AppInfo> sourceVisibleDateList, final List<AppInfo> sourceHiddenDateList) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The current flag decides the move; remove finds the entry by equals, and the
                // entry is added to the other list even if it was not found.
                if (info.isHidden()) {
                    sourceHiddenDateList.remove(info);
                    info.setHidden(false);
                    sourceVisibleDateList.add(info);
                    // The boolean mirrors the entry's new hidden state: false when it moves to the
                    // visible list, true in the other branch.
                    VirtualClient.getInstance(SettingsApplication.getInstance()).hasSetting(info.getAppPackage(),
                            false);
                } else {
                    sourceVisibleDateList.remove(info);
                    info.setHidden(true);
                    sourceHiddenDateList.add(info);
                    VirtualClient.getInstance(SettingsApplication.getInstance()).hasSetting(info.getAppPackage(),
                            true);
                }
                // Re-sorting is needed because add put the moved entry at the end of its new list.
                Collections.sort(sourceVisibleDateList, pinyinComparator);
                Collections.sort(sourceHiddenDateList, pinyinComparator);

                // The value "1" is never read; it only triggers the main-thread callback.
                subscriber.onNext("1");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        listener.onWhiteListToggled(sourceHiddenDateList, sourceVisibleDateList);
                    }
                });
    }
}
