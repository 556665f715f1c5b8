package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.MemoryManageBean;
import com.torvetra.settings.utils.MemoryManageLabelComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.MemoryClient;

/**
 * Memory: the apps of the space with the memory their processes use, as the host's memory
 * service reports it, sorted by name.
 */
public class MemoryManageActivity extends Activity {
    private AppSizeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_size_list);
        ((android.widget.TextView) findViewById(R.id.tv_title)).setText(R.string.memory_manager);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new AppSizeAdapter(this);
        ((ListView) findViewById(R.id.app_list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PackageManager pm = getPackageManager();
        MemoryClient memory = MemoryClient.getInstance(this);
        List<MemoryManageBean> apps = new ArrayList<MemoryManageBean>();
        for (ApplicationInfo info : AppSizeAdapter.launchableApps(this)) {
            int flag = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
            int kb = (int) (memory.getProcessMemory(info.packageName) / 1024);
            apps.add(new MemoryManageBean(info.loadIcon(pm), String.valueOf(info.loadLabel(pm)), flag, info.packageName, kb));
        }
        Collections.sort(apps, new MemoryManageLabelComparator());
        adapter.setApps(apps);
    }
}
