/*
 * Storage screen. onCreate wires the back button, the list and the row tap, and onResume refills
 * the AppSizeAdapter with each app's app size plus data size from MemoryClient. The adapter is
 * built in onCreate, which always runs before onResume, so it exists when the reload starts.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.ui.DiskAppInfoActivity;

import app.core.MemoryClient;
import app.core.PackageSize;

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
                // The tapped row's package goes to the storage page under the extra key
                // "packageName".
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
        // The client is fetched again on each resume, and the anonymous SizeOf captures it, so it
        // must be final.
        final MemoryClient memory = MemoryClient.getInstance(this);
        adapter.showApps(new AppSizeAdapter.SizeOf() {
            @Override
            public long bytes(String packageName) {
                PackageSize size = memory.getPackageMemory(packageName);
                // A package the service has no record for counts as 0 bytes. Otherwise, for
                // example, 2048 data bytes plus 1024 app bytes give 3072, which shows as 3 kB.
                return size == null ? 0 : size.getDataSize() + size.getAppSize();
            }
        });
    }
}
