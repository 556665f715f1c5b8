/*
 * Screen of message switches. onCreate reads each launchable app's enabled state from
 * VirtualClient once, builds one bean per app and shows the beans with a switch each. Flipping a
 * switch writes the new state to the bean, so a redrawn row stays correct, and to the client, so
 * the change is kept beyond this screen.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.InfomationManageBean;

import java.util.ArrayList;
import java.util.List;

import app.core.VirtualClient;

/**
 * Information manager: the apps of the space, each with a switch for its messages, kept by the
 * host's vclient_interface service per package (isEnabledFor / checkEnabled, user 0).
 */
public class InfomationManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_size_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.infomation_manager);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The client is obtained from the application rather than from this activity.
        final VirtualClient client = VirtualClient.getInstance(SettingsApplication.getInstance());
        PackageManager pm = getPackageManager();
        List<InfomationManageBean> apps = new ArrayList<InfomationManageBean>();
        for (ApplicationInfo info : AppSizeAdapter.launchableApps(this)) {
            apps.add(new InfomationManageBean(info.loadIcon(pm), String.valueOf(info.loadLabel(pm)),
                    info.packageName, client.isEnabledFor(info.packageName, 0)));
        }
        ((ListView) findViewById(R.id.app_list)).setAdapter(new ArrayAdapter<InfomationManageBean>(this, R.layout.item_app_switch, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_app_switch, parent, false);
                final InfomationManageBean app = getItem(position);
                ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
                ((TextView) row.findViewById(R.id.app_label)).setText(app.getLabel());
                Switch toggle = (Switch) row.findViewById(R.id.app_switch);
                // The listener is removed before setChecked. A recycled row still holds the
                // previous app's listener, which would otherwise fire and write a state under that
                // other package.
                toggle.setOnCheckedChangeListener(null);
                toggle.setChecked(app.isStatus());
                toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Updating the bean keeps the state that getView reapplies when the row
                        // scrolls back into view.
                        app.setStatus(checked);
                        client.checkEnabled(app.getAppPackName(), 0, checked);
                    }
                });
                return row;
            }
        });
    }
}
