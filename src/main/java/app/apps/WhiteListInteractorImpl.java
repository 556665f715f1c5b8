/*
 * Loads the app records that AppDataManager reports as visible and hidden on an IO thread, one
 * entry per record. Records from getHiddenApps are marked hidden. On the main thread the entries
 * are split into a hidden list (blackList) and a visible list (whiteList), each sorted with the
 * shared comparator. Toggling moves one item between the caller's two lists on the IO thread,
 * writes the new state through AppDataManager.setAppHidden and re-sorts both lists. It then
 * notifies the callback on the main thread.
 */
package app.apps;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.AppInformation;
import com.torvetra.settings.utils.AppComparator;
import com.torvetra.settings.utils.AppUtils;
import com.torvetra.settings.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 白名单应用列表数据获取Interactor实现类
 */
public class WhiteListInteractorImpl implements WhiteListInteractor {

    private static final String TAG = "WhiteListGetDataInterac";
    /**
     * Shared by the load path and the toggle path, so both order entries the same way.
     */
    private AppComparator comparator = new AppComparator();

    /**
     * 获取白名单应用列表数据
     */
    @Override
    public void loadWhiteList(final WhiteListCallback callback) {
        // buildWhiteList runs on Schedulers.io(), and observeOn moves its single emission to the
        // main thread.
        Observable.create(new Observable.OnSubscribe<List<AppInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppInfo>> subscriber) {
                buildWhiteList(subscriber);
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
                onWhiteListReady(appInfos);
            }

            // Nothing reaches the callback when items is null. Otherwise hidden entries go to
            // blackList and the rest to whiteList, both are sorted, and blackList is passed first.
            private void onWhiteListReady(List<AppInfo> items) {
                if (items != null) {
                    List<AppInfo> blackList = new ArrayList<>();
                    List<AppInfo> whiteList = new ArrayList<>();

                    if (items != null) {
                        for (int i = 0, len = items.size(); i < len; i++) {
                            AppInfo item = items.get(i);
                            if (item.isHidden()) {
                                blackList.add(item);
                            } else {
                                whiteList.add(item);
                            }
                        }
                        Collections.sort(whiteList, comparator);
                        Collections.sort(blackList, comparator);
                    }
                    callback.onWhiteListLoaded(blackList, whiteList);
                }
            }
        });
    }

    /**
     * Records from getVisibleApps, stored in needHideList, become entries with hidden false.
     * Records from getHiddenApps, stored in needShowList, become entries with hidden true. Both
     * loops build entries in the same way, and the combined list is emitted once with no sorting.
     */
    private void buildWhiteList(Subscriber<? super List<AppInfo>> subscriber) {
        List<AppInfo> itemList = new ArrayList<>();
        List<AppRecord> needHideList = AppDataManager.from(SettingsApplication.getInstance()).getVisibleApps();
        List<AppRecord> needShowList = AppDataManager.from(SettingsApplication.getInstance()).getHiddenApps();
        int needHideSize = needHideList.size();
        int needShowSize = needShowList.size();
        for (int i = 0; i < needHideSize; i++) {
            // A record whose package gives a null AppInformation is dropped without any entry
            // being created.
            AppInformation appInformation = AppUtils.getAppInformation(SettingsApplication.getInstance(), needHideList.get(i).getPackageName());
            int userId = needHideList.get(i).getUserId();
            if (appInformation != null) {
                String appName = appInformation.getAppName();
                // Entries for users other than 0 get the id appended, so "Notes" for user 10
                // becomes "Notes10".
                if (userId != 0) {
                    appName += userId;
                }
                AppInfo item = new AppInfo(appName,
                        appInformation.getPackageName(),
                        userId,
                        appInformation.getDrawable(),
                        false);
                // The letter is taken from the name after the suffix is added. A name whose pinyin
                // starts with a letter keeps it, such as "N" for "Notes10", while any other first
                // character, including a digit, falls to "#".
                String firstWord = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                if (firstWord.matches("[A-Z]")) {
                    item.setName_py(firstWord.toUpperCase());
                } else {
                    item.setName_py("#");
                }
                itemList.add(item);
            }
        }

        for (int i = 0; i < needShowSize; i++) {
            // Same steps as the loop above; the only difference is that these entries are created
            // with hidden set to true.
            AppInformation appInformation = AppUtils.getAppInformation(SettingsApplication.getInstance(), needShowList.get(i).getPackageName());
            int userId = needShowList.get(i).getUserId();
            if (appInformation != null) {
                String appName = appInformation.getAppName();
                if (userId != 0) {
                    appName += userId;
                }
                AppInfo item = new AppInfo(appName,
                        appInformation.getPackageName(),
                        userId,
                        appInformation.getDrawable(),
                        true);
                String firstWord = PinyinHelper.getInstance().toPinyin(appName).substring(0, 1).toUpperCase();
                if (firstWord.matches("[A-Z]")) {
                    item.setName_py(firstWord.toUpperCase());
                } else {
                    item.setName_py("#");
                }
                itemList.add(item);
            }
        }
        // The whole unsorted list goes out in one onNext; splitting and sorting happen on the main
        // thread.
        subscriber.onNext(itemList);
    }

    /**
     * 切换白名单应用显示/隐藏状态
     *
     * @param blackList 隐形列表
     * @param whiteList 显示列表
     */
    @Override
    public void toggleWhiteListVisibility(final WhiteListCallback callback, final AppInfo item, final List<AppInfo> whiteList, final List<AppInfo> blackList) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                applyWhiteListChange(subscriber);
            }

            // The item's current hidden flag picks the direction. A hidden item leaves blackList,
            // joins whiteList and is stored with setAppHidden(false); a visible one goes the other
            // way with true. Both lists are changed in place on the IO thread.
            private void applyWhiteListChange(Subscriber<? super String> subscriber) {
                if (item.isHidden()) {
                    blackList.remove(item);
                    item.setHidden(false);
                    whiteList.add(item);
                    // The store call gets the package and user id, so each user's entry for a
                    // package is kept separately.
                    AppDataManager.from(SettingsApplication.getInstance()).setAppHidden(item.getAppPackage(), item.getUserId(), false);
                } else {
                    whiteList.remove(item);
                    item.setHidden(true);
                    blackList.add(item);
                    AppDataManager.from(SettingsApplication.getInstance()).setAppHidden(item.getAppPackage(), item.getUserId(), true);
                }
                // Both lists are re-sorted so the moved item lands in comparator order before the
                // callback reads them.
                Collections.sort(whiteList, comparator);
                Collections.sort(blackList, comparator);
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
                // The method takes whiteList before blackList, but the callback receives blackList
                // first.
                callback.onWhiteListChanged(blackList, whiteList);
            }
        });
    }

}
