/*
 * Memory screen. It uses the same list layout and adapter as the storage screen and refills them
 * on each onResume with the process memory MemoryClient reports for each package. Tapping a row
 * opens nothing.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torvetra.settings.R;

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
        // The list reloads on every resume, so the figures match the moment the user returns to
        // the screen.
        super.onResume();
        final MemoryClient memory = MemoryClient.getInstance(this);
        adapter.showApps(new AppSizeAdapter.SizeOf() {
            @Override
            public long bytes(String packageName) {
                // The value passes through unchanged as bytes. For example, 52428800 becomes 51200
                // kB in the adapter.
                return memory.getProcessMemory(packageName);
            }
        });
    }
}
