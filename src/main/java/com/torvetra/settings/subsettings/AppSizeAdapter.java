/*
 * Builds the app lists for the memory and storage screens. launchableApps picks the installed apps
 * that have a launch intent. showApps turns each one into a bean with icon, label, system flag,
 * package name and a size in kilobytes taken from the caller's SizeOf, sorts the list with
 * MemoryManageLabelComparator and tells the ListView to redraw. getView turns each kilobyte count
 * back into bytes for Formatter. Both screens call showApps from onResume on the main thread.
 */
package com.torvetra.settings.subsettings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.MemoryManageBean;

import com.torvetra.settings.utils.MemoryManageLabelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of icon, label and size (kilobytes) for the memory and storage screens, and the apps those
 * screens list.
 */
class AppSizeAdapter extends BaseAdapter {
    private final Context context;
    private final List<MemoryManageBean> apps = new ArrayList<MemoryManageBean>();

    /** The apps of the space that a user starts (those with a launcher entry), this app aside. */
    static List<ApplicationInfo> launchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Skipping apps without a launch intent leaves out packages a user cannot start, and
            // comparing with getPackageName keeps this settings app out of its own lists.
            if (pm.getLaunchIntentForPackage(info.packageName) != null && !context.getPackageName().equals(info.packageName)) {
                apps.add(info);
            }
        }
        return apps;
    }

    AppSizeAdapter(Context context) {
        this.context = context;
    }

    /** What a screen shows of a package, in bytes. */
    interface SizeOf {
        long bytes(String packageName);
    }

    /** Lists the launchable apps with their sizes, sorted by name. */
    void showApps(SizeOf sizeOf) {
        PackageManager pm = context.getPackageManager();
        // The list is cleared first, so each call replaces the rows instead of adding to them.
        apps.clear();
        for (ApplicationInfo info : launchableApps(context)) {
            // 1 marks a system app and 0 any other.
            int flag = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            // Integer division truncates, so 1536 bytes give 1 kB and anything under 1024 bytes
            // shows as 0.
            int kb = (int) (sizeOf.bytes(info.packageName) / 1024);
            apps.add(new MemoryManageBean(info.loadIcon(pm), String.valueOf(info.loadLabel(pm)), flag, info.packageName, kb));
        }
        Collections.sort(apps, new MemoryManageLabelComparator());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public MemoryManageBean getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app_size, parent, false);
        MemoryManageBean app = getItem(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
        ((TextView) row.findViewById(R.id.app_label)).setText(app.getLabel());
        ((TextView) row.findViewById(R.id.app_size)).setText(Formatter.formatFileSize(context, app.getMemorySize() * 1024L));
        return row;
    }
}
