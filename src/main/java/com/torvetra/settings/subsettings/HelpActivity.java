/*
 * Help screen. It loads the help entries once in onCreate and shows each one as a question row
 * above its answer, and the back button closes the screen.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.HelpGetUtils;
import com.torvetra.settings.bean.HelpItem;
import com.torvetra.settings.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Help: the questions and answers of assets/help_item.xml.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list starts empty, so if parsing fails the error is only logged, the adapter still
        // gets a list and the screen shows no rows instead of crashing.
        List<HelpItem> items = new ArrayList<HelpItem>();
        try {
            items = HelpGetUtils.getHelpInfo(this, "help_item");
        } catch (Exception e) {
            LogUtils.e("HelpActivity", e.toString());
        }
        ((ListView) findViewById(R.id.help_list)).setAdapter(new ArrayAdapter<HelpItem>(this, R.layout.item_help, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as it is and only its texts are replaced.
                // getLayoutInflater here resolves to the activity's inflater.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_help, parent, false);
                // getItem reads from the items list handed to the ArrayAdapter.
                HelpItem item = getItem(position);
                ((TextView) row.findViewById(R.id.help_question)).setText(item.getQuestion());
                ((TextView) row.findViewById(R.id.help_answer)).setText(item.getAnswer());
                return row;
            }
        });
    }
}
