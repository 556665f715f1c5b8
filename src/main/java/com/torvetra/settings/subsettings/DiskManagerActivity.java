package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.MemoryManageBean;
import com.torvetra.settings.ui.DiskAppInfoActivity;
import com.torvetra.settings.utils.MemoryManageLabelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.MemoryClient;
import app.core.TimeSpan;

/**
 * Storage: the apps of the space with the space each takes (app and data, from the host's memory
 * service), sorted by name. A tap opens the app's storage page.
 */
public class DiskManagerActivity extends Activity {
    private AppSizeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_size_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.disk_manager);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new AppSizeAdapter(this);
        ListView list = (ListView) findViewById(R.id.app_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DiskManagerActivity.this, DiskAppInfoActivity.class);
                intent.putExtra("packageName", adapter.getItem(position).getPkgName());
                startActivity(intent);
            }
        });
    }

    /**
     * Reloaded on every return, so a cleared or removed app shows its new state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PackageManager pm = getPackageManager();
        MemoryClient memory = MemoryClient.getInstance(this);
        List<MemoryManageBean> apps = new ArrayList<MemoryManageBean>();
        for (ApplicationInfo info : AppSizeAdapter.launchableApps(this)) {
            TimeSpan size = memory.getPackageMemory(info.packageName);
            int kb = size == null ? 0 : (int) ((size.getStart() + size.getOffset()) / 1024);
            int flag = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            apps.add(new MemoryManageBean(info.loadIcon(pm), String.valueOf(info.loadLabel(pm)), flag, info.packageName, kb));
        }
        Collections.sort(apps, new MemoryManageLabelComparator());
        adapter.setApps(apps);
    }
}
